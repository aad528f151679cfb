/*
 * Builds the app's HTTP API calls and hands them to a caller-supplied NetworkHelper. Most request
 * methods put their arguments into one of two containers: a Map of form fields for POST, PUT and
 * DELETE, or a NameValuePair list of query parameters for GET. The endpoint path is usually
 * appended to ComConst.SERVICE_PROTOCAL_DOMAIN, and the call passes a tag string so responses can
 * be matched later. Optional arguments are left out when null or empty, so the server sees them as
 * absent rather than blank. Callers then turn the returned MResponse into model objects with
 * ValidateResult and the fromJson helpers, which yield null when biz_action is "1". sendSetLog
 * alone skips the helper and posts straight onto the Volley-style request queue through the inner
 * NormalPostRequest, which adds version headers.
 */
package com.calretix.thalassa.volleypkg;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.talk.volley.AuthFailureError;
import com.calretix.talk.volley.NetworkResponse;
import com.calretix.talk.volley.Request;
import com.calretix.talk.volley.RequestQueue;
import com.calretix.talk.volley.Response;
import com.calretix.talk.volley.VolleyError;
import com.calretix.talk.volley.toolbox.VolleyTool;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.json.DateDeserializer;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.cusorder.CMGoods;
import com.calretix.thalassa.model.order.CGoods;
import com.calretix.thalassa.model.order.CSupplyGoodsList;
import com.calretix.thalassa.model.order.CYunfeiGoods;
import com.calretix.thalassa.model.order.CYunfeiGoodsList;
import com.calretix.thalassa.model.orderconfirm.COrderConfirmGoods;
import com.calretix.thalassa.model.orderconfirm.CResposeChangeMain;
import com.calretix.thalassa.model.person.CCoupons;
import com.calretix.thalassa.model.person.CFeedBack;
import com.calretix.thalassa.model.person.MAddressDetail;
import com.calretix.thalassa.model.person.MPerDetail;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.SharePreferenceUtil;
import com.calretix.thalassa.utils.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetWorkFun {

    // 资讯接口
    public static final String getSubPage = "getSubPage";
    // 资讯二级页面接口
    public static final String getBrands = "getBrands";
    // 一级页面名字
    public static final String getNations = "getNations";
    // 一级页面详情列表
    public static final String getNationsList = "getNationsList";
    // 海外淘首页接口
    public static final String getHaiWaiTaoHome = "getHaiWaiTaoHome";
    // 海外淘首页列表页
    public static final String getHaiWaiTaoCategories = "getHaiWaiTaoCategories";
    /**
     * Tag strings passed to NetworkHelper as the last argument of a request. They are public and
     * non-final, so assigning one anywhere changes the tag every later request using that field
     * sends. Some methods pass string literals instead; getSubPage, for example, passes
     * "getSubPage", which equals the constant declared above it.
     */
    public static String TAG_HOME = "TAG_HOME";
    public static String TAG_CART_NUM = "TAG_CART_NUM";
    public static String TAG_HOME_SHOP_INFO = "TAG_HOME_SHOP_INFO";
    public static String TAG_HOME_BESTSELLER = "TAG_HOME_BESTSELLER";
    public static String TAG_GOODS_DETAILS = "TAG_GOODS_DETAILS";
    public static String TAG_GOODS_APPRAISES = "TAG_GOODS_APPRAISES";
    public static String TAG_ADD_CART = "TAG_ADD_CART";
    public static String TAG_GET_CART = "TAG_GET_CART";
    public static String TAG_ADD_COLLECTIONS = "TAG_ADD_COLLECTIONS";
    public static String TAG_DEL_COLLECTIONS = "TAG_DEL_COLLECTIONS";
    public static String TAG_PANDUAN_COLLECTIONS = "TAG_PANDUAN_COLLECTIONS";
    public static String TAG_GET_COLLECTIONS = "TAG_GET_COLLECTIONS";
    public static String TAG_REFRESH_CART = "TAG_REFRESH_CART";
    public static String TAG_CONFIRM_ORDER = "TAG_CONFIRM_ORDER";
    public static String TAG_CALC_ORDER = "TAG_CALC_ORDER";
    public static String TAG_SEARCH = "TAG_SEARCH";
    public static String TAG_HOT_SEARCH = "TAG_HOT_SEARCH";
    public static String TAG_SYNC_CARTS = "TAG_SYNC_CARTS";
    public static String TAG_GET_OSSCONFIG = "TAG_GET_OSSCONFIG";
    public static String TAG_SEND_PIC = "TAG_SEND_PIC";
    public static String TAG_SEND_APPREISES = "TAG_SEND_APPREISES";
    public static String TAG_GET_GROUP_DETAIL = "TAG_GET_GROUP_DETAIL";
    public static String TAG_DOES_SELF_IN_GROUP = "TAG_DOES_SELF_IN_GROUP";
    public static String TAG_GROUP_NOTIFY = "TAG_GROUP_NOTIFY";
    public static String TAG_GROUP_QUIT = "TAG_GROUP_QUIT";
    public static String TAG_GET_TOKEN = "TAG_GET_TOKEN";
    public static String TAG_REGIEST_TOKEN = "TAG_REGIEST_TOKEN";
    public static String TAG_GET_HAITAO_LIST = "TAG_GET_HAITAO_LIST";
    public static String TAG_GET_CARTOON = "TAG_GET_CARTOON";
    public static String TAG_GET_MESSAGE = "TAG_GET_MESSAGE";
    public static String TAG_GET_BESTSELLER = "TAG_GET_BESTSELLER";
    public static String TAG_SENT_LOG = "TAG_SENT_LOG";
    public static String TAG_GET_ORDER = "TAG_GET_ORDER";
    public static String TAG_GET_CITYS = "TAG_GET_CITYS";
    public static String TAG_GET_ADDRESS_PARSE = "TAG_GET_ADDRESS_PARSE";
    public static String TAG_GET_GOODS_ACTIVITY = "TAG_GET_GOODS_ACTIVITY";
    /**
     * getGoodsActivity takes its tag from the caller, so this value and TAG_GET_GOODS_ACTIVITY are
     * both ways a caller can label that same request.
     */
    public static String TAG_GET_GOODS_ACTIVITY_2 = "TAG_GET_GOODS_ACTIVITY_2";
    public static String TAG_GET_GOODS_ACTIVITY_LIST = "TAG_GET_GOODS_ACTIVITY_LIST";
    public static String TAG_SEND_CREATE_ORDER = "TAG_SEND_CREATE_ORDER";
    public static String TAG_GET_YUNFEI_LIST = "TAG_GET_YUNFEI_LIST";
    public static String TAG_SEND_DUIHUAN_COUPON = "TAG_SEND_DUIHUAN_COUPON";
    public static String TAG_SEND_IDCARD_INFO = "TAG_SEND_IDCARD_INFO";
    public static String TAG_CONFIRM_IDCARD_INFO = "TAG_CONFIRM_IDCARD_INFO";
    public static String TAG_GET_TIME_LIMIT = "TAG_GET_TIME_LIMIT";
    public static String TAG_GET_CATEGORY = "TAG_GET_CATEGORY";
    public static String TAG_GET_ORDER_IDCARD_INFO = "TAG_GET_ORDER_IDCARD_INFO";
    public static String TAG_SEND_COUPONS = "TAG_SEND_COUPONS";
    public static String TAG_SEND_ORDER_CONFIRM = "TAG_SEND_ORDER_CONFIRM";
    public static String TAG_SEND_BRAGAIN = "TAG_SEND_BRAGAIN";
    public static String TAG_SEND_BRAGAIN_ORDER = "TAG_SEND_BRAGAIN_ORDER";
    public static String TAG_STEP_TIME_LIMIT = "TAG_STEP_TIME_LIMIT";
    // 上新精选列表
    public static String TAG_SHANGXIN_LIST = "TAG_SHANGXIN_LIST";
    public static String TAG_SHANGXIN_PARK_LIST = "TAG_SHANGXIN_PARK_LIST";
    public static String TAG_SHANGXIN_LIST_PARK_LIST = "TAG_SHANGXIN_LIST_PARK_LIST";
    public static String TAG_SHANGXIN_PARK_SHARE = "TAG_SHANGXIN_PARK_SHARE";

    /**
     * The single shared instance. It is created lazily by getInstance and never reset. The class
     * keeps no other mutable instance state, so all calls share only this object.
     */
    private static NetWorkFun _instance;

    /**
     * Creates the instance on the first call and returns the same object afterwards. Static
     * request methods such as getHome or getBulks can be called without it.
     */
    public static NetWorkFun getInstance() {
        if (_instance == null) {
            _instance = new NetWorkFun();
        }
        return _instance;
    }

    /**
     * Uses a fresh default Gson on every call. It turns lists and models into a JSON string that
     * is then carried inside a single form or query field. Default Gson leaves out null fields,
     * and a null argument becomes the text "null". For example, a list of two CGoods becomes
     * "[{...},{...}]".
     */
    public static String toJson(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * @Description: 校验结果，biz_action 为 "1" 时返回 false
     */
    public Boolean ValidateResult(MResponse response) {
        // Only a biz_action exactly equal to "1" fails. "0", "2" or any other text counts as
        // success. getBiz_action must return non-null, because equals is called on it directly.
        Boolean bReturn = true;
        if (response.getBiz_action().equals("1")) {
            bReturn = false;
        }
        return bReturn;
    }

    /**
     * Use this overload for generic targets such as a TypeToken's getType(), for example a list of
     * models. It registers DateDeserializer, so every Date field goes through it. When
     * ValidateResult fails it returns null without touching the data, so callers must null-check.
     * Gson parse errors propagate through the declared Exception.
     */
    public <T> T fromJson(MResponse response, Type type) throws Exception {
        GsonBuilder gsonb = new GsonBuilder();
        Class<?> c = Date.class;
        DateDeserializer dds = new DateDeserializer();
        gsonb.registerTypeAdapter(c, dds);
        Gson gson = gsonb.create();
        T obj = null;
        if (ValidateResult(response)) {
            obj = gson.fromJson(response.getData(), type);
        }
        return obj;
    }

    /**
     * When the argument's static type is Class<T>, Java picks this more specific overload over the
     * Type one. It uses plain Gson with no DateDeserializer, so Date fields fall back to Gson's
     * default date handling. A failed ValidateResult again yields null.
     */
    public <T> T fromJson(MResponse response, Class<T> type) throws Exception {
        Gson gson = new Gson();
        T obj = null;
        if (ValidateResult(response)) {
            obj = gson.fromJson(response.getData(), type);
        }
        return obj;
    }

    // 解析gson中带有时间
    public <T> T fromJsonDate(String jsonString, Class<T> type) throws Exception {
        // 处理转型
        GsonBuilder gsonb = new GsonBuilder();
        // Unlike the fromJson overloads, this one checks no biz_action and parses the raw string
        // directly. It registers the same DateDeserializer as the Type overload. Gson returns null
        // for a null or empty input string.
        Class<?> c = Date.class;
        DateDeserializer dds = new DateDeserializer();
        gsonb.registerTypeAdapter(c, dds);
        Gson gson = gsonb.create();
        T obj = null;
        obj = gson.fromJson(jsonString, type);
        // 返回转型后obj
        return obj;
    }

    /**
     * Mobile and password go as POST form fields to the sessions endpoint, with tag "login".
     */
    public void login(String user_mobile,
                      String user_password, NetworkHelper<MResponse> networkHelper) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_mobile", user_mobile);
        params.put("user_password", user_password);
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/sessions", params, "login");
    }

    /**
     * Posts with a null parameter map, so this method adds nothing that identifies the user.
     */
    public void autoLogin(NetworkHelper<MResponse> networkHelper) {
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/sessions/auto_login", null, "autoLogin");
    }

    /**
     * Sends the third-party platform code and its platform_type as form fields. mobileBindWeixin
     * posts the same pair to a different path.
     */
    public void Platformlogin(String code, String platform_type, NetworkHelper<MResponse> networkHelper) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        params.put("platform_type", platform_type);
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/sessions/platform_login", params, "Platformlogin");
    }

    // 微博登录
    public void Weibologin(String access_token, String expires_in, String uid, NetworkHelper<MResponse> networkHelper) {
        // A GET to a fixed host rather than SERVICE_PROTOCAL_DOMAIN, so changing that constant
        // does not move this call. All three values travel as query parameters in the order added.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("access_token", access_token));
        params.add(new BasicNameValuePair("expires_in", expires_in));
        params.add(new BasicNameValuePair("uid", uid));
        networkHelper.sendGETRequest("http://mall.example/api/login-for-app/weibo-login", params, "Weibologin");
    }

    // 微博绑定
    public void WeiboBind(String access_token, String expires_in, String uid, String shop_id, String sign,
                          String extra, NetworkHelper<MResponse> networkHelper) {
        // shop_id, sign and extra are each added only when BaseComFunc.isNull reports them as set.
        // The base three values are always present.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("access_token", access_token));
        params.add(new BasicNameValuePair("expires_in", expires_in));
        params.add(new BasicNameValuePair("uid", uid));
        if (!BaseComFunc.isNull(shop_id)) {
            params.add(new BasicNameValuePair("shop_id", shop_id));
        }
        if (!BaseComFunc.isNull(sign)) {
            params.add(new BasicNameValuePair("sign", sign));
        }
        if (!BaseComFunc.isNull(extra)) {
            params.add(new BasicNameValuePair("extra", extra));
        }
        networkHelper.sendGETRequest("http://mall.example/api/login-for-app/weibo-binding", params, "WeiboBind");
    }

    public void QQlogin(String access_token, String expires_in, String open_id, String type,
                        String shop_id, String sign, String extra, NetworkHelper<MResponse> networkHelper) {
        // Same pattern as WeiboBind, with open_id in place of uid and an extra optional type. The
        // request also goes to a fixed host.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("access_token", access_token));
        params.add(new BasicNameValuePair("expires_in", expires_in));
        params.add(new BasicNameValuePair("open_id", open_id));
        if (!BaseComFunc.isNull(type)) {
            params.add(new BasicNameValuePair("type", type));
        }
        if (!BaseComFunc.isNull(shop_id)) {
            params.add(new BasicNameValuePair("shop_id", shop_id));
        }
        if (!BaseComFunc.isNull(sign)) {
            params.add(new BasicNameValuePair("sign", sign));
        }
        if (!BaseComFunc.isNull(extra)) {
            params.add(new BasicNameValuePair("extra", extra));
        }
        networkHelper.sendGETRequest("http://mall.example/api/login-for-app/qq-login", params, "QQlogin");
    }

    public void checkMobileBind(String user_mobile, String platform_type, NetworkHelper<MResponse> networkHelper) {
        // A GET that passes user_mobile and platform_type as query parameters to the check_mobile
        // path.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_mobile", user_mobile));
        params.add(new BasicNameValuePair("platform_type", platform_type));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/platform_users/check_mobile", params, "checkMobileBind");
    }

    // 第三方账号绑定手机号
    public void WeixinBindMobile(String platform_token, String platform_id, String user_mobile, String user_password,
                                 String shop_id, String sign, String extra,
                                 NetworkHelper<MResponse> networkHelper) {
        // Token, platform id, mobile and password are always sent. The three trailing values are
        // sent only when BaseComFunc.isNull reports them as set. Note that this is a POST with
        // form fields, while the Weibo and QQ variants use GET.
        Map<String, String> params = new HashMap<String, String>();
        params.put("platform_token", platform_token);
        params.put("platform_id", platform_id);
        params.put("user_mobile", user_mobile);
        params.put("user_password", user_password);
        if (!BaseComFunc.isNull(shop_id)) {
            params.put("shop_id", shop_id);
        }
        if (!BaseComFunc.isNull(sign)) {
            params.put("sign", sign);
        }
        if (!BaseComFunc.isNull(extra)) {
            params.put("extra", extra);
        }
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/platform_users/binding", params, "WeixinBindMobile");
    }

    public void WeixinBindMobileByDetail(String user_mobile, String user_password, String sms_code,
                                         NetworkHelper<MResponse> networkHelper) {

        // Binds a mobile by posting mobile, password and SMS code together as form fields.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_mobile", user_mobile);
        params.put("user_password", user_password);
        params.put("sms_code", sms_code);
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/registrations/binding_mobile", params, "WeixinBindMobileByDetail");
    }

    public void WeiXinRegistration(String platform_token, String platform_id,
                                   String user_mobile, String user_password, String sms_code, NetworkHelper<MResponse> networkHelper) {
        // Here the skip rule is explicit: null and "" are dropped, but whitespace such as " " is
        // still sent. platform_token and platform_id are always included.
        Map<String, String> params = new HashMap<String, String>();
        params.put("platform_token", platform_token);
        params.put("platform_id", platform_id);
        if (user_mobile != null && !user_mobile.equals("")) {
            params.put("user_mobile", user_mobile);
        }
        if (user_password != null && !user_password.equals("")) {
            params.put("user_password", user_password);
        }
        if (sms_code != null && !sms_code.equals("")) {
            params.put("sms_code", sms_code);
        }
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/registrations/platform_registration", params, "WeiXinRegistration");
    }

    public void mobileBindWeixin(String code, String platform_type, String shop_id,
                                 String sign, String extra, NetworkHelper<MResponse> networkHelper) {
        // Posts code and platform_type, plus shop_id, sign and extra only when BaseComFunc.isNull
        // reports them as set.
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        params.put("platform_type", platform_type);
        if (!BaseComFunc.isNull(shop_id)) {
            params.put("shop_id", shop_id);
        }
        if (!BaseComFunc.isNull(sign)) {
            params.put("sign", sign);
        }
        if (!BaseComFunc.isNull(extra)) {
            params.put("extra", extra);
        }
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/platform_users/user_binding_platform", params, "mobileBindWeixin");
    }

    // 注册获取验证码
    public void SmsSend(String user_mobile, String auth_code, String key, String type,
                        NetworkHelper<MResponse> networkHelper) {
        // user_mobile is always sent. auth_code, key and type are each dropped when null or "". A
        // call with only a mobile therefore produces a single query parameter.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_mobile", user_mobile));
        if (auth_code != null && !"".equals(auth_code)) {
            params.add(new BasicNameValuePair("auth_code", auth_code));
        }
        if (key != null && !"".equals(key)) {
            params.add(new BasicNameValuePair("key", key));
        }
        if (type != null && !type.equals("")) {
            params.add(new BasicNameValuePair("type", type));
        }
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/v2/sms_sender/register", params, "SmsSend");
    }

    // 忘记验证码 auth_code
    public void SmsSendOther(String user_mobile, String auth_code, String key,
                             NetworkHelper<MResponse> networkHelper) {
        // Same optional handling as SmsSend but with no type parameter, and sent to the
        // forget_password path.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_mobile", user_mobile));
        if (auth_code != null && !"".equals(auth_code)) {
            params.add(new BasicNameValuePair("auth_code", auth_code));
        }
        if (key != null && !"".equals(key)) {
            params.add(new BasicNameValuePair("key", key));
        }
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/v2/sms_sender/forget_password", params, "SmsSendOther");
    }

    /**
     * 退出登录
     */
    public void LoginOut(String user_mobile,
                         NetworkHelper<MResponse> networkHelper) throws Exception {

        // Logout is a DELETE on the same sessions path that login POSTs to. The mobile goes in the
        // parameter map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_mobile", user_mobile);
        networkHelper.sendDeleteRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/sessions", params, "LoginOut");
    }

    /**
     * 个人中心 - 修改密码
     */
    public void updatePassword(String old_password, String password, String confirmation_password,
                               NetworkHelper<MResponse> networkHelper) throws Exception {

        // A PUT carrying all three passwords. Nothing here checks that password and
        // confirmation_password match.
        Map<String, String> params = new HashMap<String, String>();
        params.put("old_password", old_password);
        params.put("password", password);
        params.put("confirmation_password", confirmation_password);
        networkHelper.sendPutRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/passwords/reset", params, "updatePassword");

    }

    // 忘记密码
    public void forgetPassword(String user_mobile, String sms_code,
                               String new_password, NetworkHelper<MResponse> networkHelper)
            throws Exception {

        // A PUT that combines mobile, SMS code and the new password in one map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_mobile", user_mobile);
        params.put("new_password", new_password);
        params.put("sms_code", sms_code);
        networkHelper.sendPutRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/passwords/forget", params, "forgetPassword");
    }

    // api/registrations POST 提交手机号，密码，短信验证码
    public void regist(String user_mobile, String user_password, String sms_code, NetworkHelper<MResponse> networkHelper) throws Exception {

        // Posts mobile, password and SMS code as form fields to the registrations path.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_mobile", user_mobile);
        params.put("user_password", user_password);
        params.put("sms_code", sms_code);
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/registrations", params, "regist");
    }

    // GET 刷新图形验证码
    public void getRefreshAuthCode(NetworkHelper<MResponse> networkHelper) {

        // A GET with no parameters and tag "getRefreshAuthCode".
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/v2/auth_coder/refresh", null, "getRefreshAuthCode");
    }

    /**
     * 根据 shop_token 获取店铺名称
     */
    public void getShopName(String shop_token, NetworkHelper<MResponse> networkHelper) throws Exception {
        // Looks up a shop by passing shop_token as a query parameter.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("shop_token", shop_token));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/registrations/shop_name", params, "getShopName");
    }

    /**
     * 确认绑定店铺
     **/
    public void bindingShop(String shop_token, NetworkHelper<MResponse> networkHelper) throws Exception {

        // Posts the same shop_token that getShopName queries with.
        Map<String, String> params = new HashMap<String, String>();
        params.put("shop_token", shop_token);
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/registrations/binding_shop", params, "bindingShop");

    }

    /**
     * 获取个人中心信息
     */
    public void PersonProfile(NetworkHelper<MResponse> networkHelper) throws Exception {

        // A parameterless GET of the profile path; PersonProfileUpdate PUTs to that same path.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/profile", null, "PersonProfile");
    }

    /**
     * 修改个人信息 ：个人中心
     */
    public void PersonProfileUpdate(MPerDetail detail,
                                    NetworkHelper<MResponse> networkHelper) throws Exception {
        // The six basic fields are put even when their getters return null, since HashMap accepts
        // null values. Only user_big_face is guarded, so a null face leaves that key out entirely.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_email", detail.getUser_email());
        params.put("user_mobile", detail.getUser_mobile());
        params.put("real_name", detail.getReal_name());
        params.put("nick_name", detail.getNick_name());
        params.put("weixinhao", detail.getWeixinhao());
        params.put("user_gender", detail.getUser_gender());
        if (detail.getUser_big_face() != null) {
            params.put("user_big_face", detail.getUser_big_face());
        }
        networkHelper.sendPutRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/profile", params, "PersonProfileUpdate");
    }

    /**
     * 获取积分列表 ：个人中心
     */
    public void GetPoint(String page, String per_page, NetworkHelper<MResponse> networkHelper)
            throws Exception {
        // page and per_page are passed through as the caller's strings without any numeric check.
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("page", page));
        params.add(new BasicNameValuePair("per_page", per_page));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/profile/integral_num", params, "GetPoint");
    }

    // 意见反馈
    public void submitFeedBack(CFeedBack cfeedback,
                               NetworkHelper<MResponse> networkHelper) throws Exception {
        // images is the only field serialized with toJson. A null image list is therefore sent as
        // "null", while the other fields are passed as-is.
        Map<String, String> params = new HashMap<String, String>();
        params.put("record_type", cfeedback.getRecord_type());
        params.put("content", cfeedback.getContent());
        params.put("klm_version", cfeedback.getKlm_version());
        params.put("images", toJson(cfeedback.getImages()));
        params.put("device_id", cfeedback.getDevice_id());
        params.put("device_os", cfeedback.getDevice_os());
        params.put("device_os_version", cfeedback.getDevice_os_version());
        params.put("device_brand", cfeedback.getDevice_brand());
        params.put("device_version", cfeedback.getDevice_version());
        params.put("browser", cfeedback.getBrowser());
        params.put("browser_version", cfeedback.getBrowser_version());
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/feedback", params, "submitFeedBack");
    }

    /**
     * 接口：地址 GET /api/addresses 获取地址列表
     */

    public void GetAddressList(NetworkHelper<MResponse> networkHelper)
            throws Exception {
        // Lists addresses with a GET and no parameters. AddAddress POSTs to the same path.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/addresses", null, "GetAddressList");
    }


    /**
     * 接口：验证收货
     */
    public void QuickCheck(MAddressDetail detail,
                           NetworkHelper<MResponse> networkHelper) throws Exception {
        // Sends shop_token plus the nine address fields. QuickReg sends exactly these ten fields
        // plus sms_code, so a field change should be made in both.
        Map<String, String> params = new HashMap<String, String>();
        params.put("shop_token", detail.getShop_token());
        params.put("consignee", detail.getConsignee());
        params.put("mobile", detail.getMobile());
        params.put("province_id", detail.getProvince_id());
        params.put("province_name", detail.getProvince_name());
        params.put("city_id", detail.getCity_id());
        params.put("city_name", detail.getCity_name());
        params.put("district_id", detail.getDistrict_id());
        params.put("district_name", detail.getDistrict_name());
        params.put("address", detail.getAddress());
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/registrations/quick_check", params, "QuickCheck");
    }

    /**
     * 接口：登记地址
     */
    public void QuickReg(MAddressDetail detail, String sms_code,
                         NetworkHelper<MResponse> networkHelper) throws Exception {
        Map<String, String> params = new HashMap<String, String>();

        // Field set mirrors QuickCheck. sms_code is added last without any empty check.
        params.put("shop_token", detail.getShop_token());
        params.put("consignee", detail.getConsignee());
        params.put("mobile", detail.getMobile());
        params.put("province_id", detail.getProvince_id());
        params.put("province_name", detail.getProvince_name());
        params.put("city_id", detail.getCity_id());
        params.put("city_name", detail.getCity_name());
        params.put("district_id", detail.getDistrict_id());
        params.put("district_name", detail.getDistrict_name());
        params.put("address", detail.getAddress());
        params.put("sms_code", sms_code);

        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/registrations/quick", params, "QuickReg");
    }

    /**
     * 接口：添加地址
     */
    public void AddAddress(MAddressDetail detail,
                           NetworkHelper<MResponse> networkHelper) throws Exception {
        // Has no shop_token, unlike QuickCheck, and adds default_use. UpdateAddress sends the
        // identical field set.
        Map<String, String> params = new HashMap<String, String>();
        params.put("consignee", detail.getConsignee());
        params.put("mobile", detail.getMobile());
        params.put("province_id", detail.getProvince_id());
        params.put("province_name", detail.getProvince_name());
        params.put("city_id", detail.getCity_id());
        params.put("city_name", detail.getCity_name());
        params.put("district_id", detail.getDistrict_id());
        params.put("district_name", detail.getDistrict_name());
        params.put("address", detail.getAddress());
        params.put("default_use", detail.getDefault_use());
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/addresses", params, "AddAddress");
    }

    /**
     * 接口：更新地址 PUT /api/addresses/:id 更新地址
     */
    public void UpdateAddress(MAddressDetail detail,
                              NetworkHelper<MResponse> networkHelper) throws Exception {
        // The address id goes into the path, not the body. A null id concatenates into the path as
        // the text "null".
        Map<String, String> params = new HashMap<String, String>();
        params.put("consignee", detail.getConsignee());
        params.put("mobile", detail.getMobile());
        params.put("province_id", detail.getProvince_id());
        params.put("province_name", detail.getProvince_name());
        params.put("city_id", detail.getCity_id());
        params.put("city_name", detail.getCity_name());
        params.put("district_id", detail.getDistrict_id());
        params.put("district_name", detail.getDistrict_name());
        params.put("address", detail.getAddress());
        params.put("default_use", detail.getDefault_use());
        networkHelper.sendPutRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/addresses/" + detail.getAddress_id(), params,
                "UpdateAddress");
    }

    /**
     * 接口：删除地址 DELETE /api/addresses/:id
     */
    public void DelAddressList(String addressID,
                               NetworkHelper<MResponse> networkHelper) throws Exception {
        // A DELETE with no body; the address id is the last path segment.
        networkHelper.sendDeleteRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/addresses/" + addressID, null, "DelAddressList");
    }

    /**
     * 接口：设置默认地址 PUT /api/addresses/:id/set_default
     */
    public void SetAddressDefault(String addressID,
                                  NetworkHelper<MResponse> networkHelper) throws Exception {
        // A PUT with no body to the set_default sub-path of the given address.
        networkHelper.sendPutRequest(
                ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/addresses/"
                        + addressID + "/set_default", null,
                "SetAddressDefault");
    }

    /**
     * A GET to a fixed host, independent of SERVICE_PROTOCAL_DOMAIN.
     */
    public void getCityData(NetworkHelper<MResponse> networkHelper) throws Exception {
        networkHelper.sendGETRequest("http://mall.example/ajax/get-regions",
                null, "getCityData");
    }

    /**
     * 接口：订单
     */
    // 接口：获取订单列表
    public void getOrdersList(NetworkHelper<MResponse> networkHelper, String list_type, String page, String search_name) {

        // list_type and page are always sent. A non-empty search_name is sent under the key
        // goods_name, not search_name.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("list_type", list_type));
        params.add(new BasicNameValuePair("page", page));
        if (!BaseComFunc.isNull(search_name)) {
            params.add(new BasicNameValuePair("goods_name", search_name));
        }
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/orders", params, "getOrdersList");
    }

    // 获取订单列表各订单状态订单数
    public void getOrderslistCount(NetworkHelper<MResponse> networkHelper) {
        // A parameterless GET with a literal tag.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/orders/list_count", null, "getOrderslistCount");
    }

    public void getPinTuanOrderStock(String ordersn, NetworkHelper<MResponse> networkHelper) {
        // The order number is embedded in the path before the payment_check segment.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/orders/" + ordersn + "/payment_check", null, "getPinTuanOrderStock");
    }

    // 获取个人中心页面switch信息
    public void getCenterSwitch(NetworkHelper<MResponse> networkHelper) {
        // A parameterless GET of the center_switch path.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/profile/center_switch", null, "getCenterSwitch");
    }

    // 获取个人中心信息
    public void getCenterInfo(NetworkHelper<MResponse> networkHelper) {
        // A parameterless GET of the center_info path.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/profile/center_info", null, "getCenterInfo");
    }

    // 获取订单详情
    public void getOrdersDetail(String orderSn, NetworkHelper<MResponse> networkHelper) {
        // The order number forms the last path segment; no query parameters are sent.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/orders/" + orderSn, null,
                "getOrdersDetail");
    }

    // 确认订单信息
    public void OrderConfirm(List<CGoods> goods, List<String> cart_ids,
                             NetworkHelper<MResponse> networkHelper) throws Exception {
        /**
         * goods 需要确认订单的商品列表 [{goods_id: 1, goods_sn: 's', number: 2}]
         * cart_ids 多选的购物车ID
         */
        Map<String, String> params = new HashMap<String, String>();
        // Both lists are sent as JSON text inside form fields. A null cart_ids list becomes the
        // text "null" rather than being omitted.
        params.put("goods", toJson(goods));
        params.put("cart_ids", toJson(cart_ids));

        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/orders/order_confirm", params,
                "OrderConfirm");
    }

    // 订单生成，赠品不提交
    public void OrderCreate(List<CResposeChangeMain> exchange_goods, List<COrderConfirmGoods> goods,
                            String address_id, String coupon_id, String idcard, String order_options, String act_id,
                            NetworkHelper<MResponse> networkHelper) throws Exception {

        // Builds a slimmed CGoods list holding only sn, id and number. Gift items are removed from
        // the caller's own goods list as a side effect. Every item, gifts included, first has its
        // number set from goods_number.
        List<CGoods> cgoods = new ArrayList<CGoods>();
        for (int i = 0; i < goods.size(); i++) {
            COrderConfirmGoods item = goods.get(i);
            item.setNumber(item.getGoods_number());

            if (item.getIs_gift()) {
                goods.remove(item);
                // Stepping i back keeps the loop on the element that shifted into the removed
                // slot. For [A, gift, B]: i=0 keeps A, i=1 removes the gift, and i drops to 0 then
                // rises to 1, which is now B.
                i--;
            } else {
                CGoods temp = new CGoods();
                temp.setGoods_sn(item.getGoods_sn());
                temp.setGoods_id(item.getGoods_id());
                temp.setNumber(item.getGoods_number());
                cgoods.add(temp);
            }
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("goods", toJson(cgoods));
        params.put("address_id", address_id);

        // order_options must be non-null, since toString is called on it; on a String it returns
        // the same text.
        params.put("order_options", order_options.toString());

        // exchange_goods is sent only when it holds at least one entry; null and empty lists both
        // omit the key.
        if (exchange_goods != null && exchange_goods.size() > 0) {
            params.put("exchange_goods", toJson(exchange_goods));
        }

        if (coupon_id != null && !coupon_id.equals("")) {
            params.put("coupon_id", coupon_id);
        }
        if (idcard != null && !idcard.equals("")) {
            params.put("idcard", idcard);
        }
        // act_id is dropped for null, "", the literal text "null" and "-1". Both "null" and "-1"
        // are treated as meaning no activity. OrderCreateV2 and sendOrderConfirm apply the same
        // filter.
        if (act_id != null && !act_id.equals("") && !act_id.equals("null") && !act_id.equals("-1")) {
            params.put("act_id", act_id);
        }
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/orders", params, "OrderCreate");
    }

    /**
     * 生成订单：address_id 收货地址，order_options 预购商品，bucket_options 常规化商品，
     * coupon_id 使用的优惠券ID，idcard 身份证
     */
    public void OrderCreateV2(NetworkHelper<MResponse> networkHelper,
                              String address_id, String order_options, String bucket_options, String idcard,
                              String act_id, String coupon_id, String idcard_info, String maoliang_amount) {
        // address_id, order_options and bucket_options are always put, even if null. idcard and
        // coupon_id are skipped for null or "". idcard_info and maoliang_amount use
        // TextUtils.isEmpty, which treats null and zero length alike. Unlike OrderCreate, the
        // helper comes first and the tag is the TAG_SEND_CREATE_ORDER constant.
        Map<String, String> params = new HashMap<String, String>();
        params.put("address_id", address_id);
        params.put("order_options", order_options);
        params.put("bucket_options", bucket_options);
        if (idcard != null && !idcard.equals("")) {
            params.put("idcard", idcard);
        }
        if (coupon_id != null && !coupon_id.equals("")) {
            params.put("coupon_id", coupon_id);
        }
        if (act_id != null && !act_id.equals("") && !act_id.equals("null") && !act_id.equals("-1")) {
            params.put("act_id", act_id);
        }
        if (!TextUtils.isEmpty(idcard_info)) {
            params.put("idcard_info", idcard_info);
        }
        if (!TextUtils.isEmpty(maoliang_amount)) {
            params.put("maoliang_amount", maoliang_amount);
        }
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/v2/orders", params, TAG_SEND_CREATE_ORDER);
    }

    /**
     * 提交订单修改：
     */
    public void sendOrderConfirm(NetworkHelper<MResponse> networkHelper,
                                 String address_id, String order_options, String bucket_options, String act_id, String coupon_id) {

        // Every field is optional here. A call with only coupon_id set sends just coupon_id, plus
        // act_id when it passes the same filter as the order-creation methods.
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(address_id)) {
            params.put("address_id", address_id);
        }
        if (!TextUtils.isEmpty(order_options)) {
            params.put("order_options", order_options);
        }
        if (!TextUtils.isEmpty(bucket_options)) {
            params.put("bucket_options", bucket_options);
        }
        if (!TextUtils.isEmpty(coupon_id)) {
            params.put("coupon_id", coupon_id);
        }
        if (act_id != null && !act_id.equals("") && !act_id.equals("null") && !act_id.equals("-1")) {
            params.put("act_id", act_id);
        }
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/v2/orders/change_order", params, TAG_SEND_ORDER_CONFIRM);
    }

    /**
     * 接口：订单管理 PUT 确认收货
     */
    public void ConfirmShouhuo(String ordersn,
                               NetworkHelper<MResponse> networkHelper) throws Exception {
        // A PUT with no body to the confirm_receipt sub-path of the order.
        networkHelper.sendPutRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/orders/" + ordersn + "/confirm_receipt", null,
                "ConfirmShouhuo");
    }

    /**
     * 删除订单
     ***/
    public void DeleteOrder(String ordersn,
                            NetworkHelper<MResponse> networkHelper) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // A DELETE of the order path that sends no body.
        networkHelper.sendDeleteRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/orders/" + ordersn,
                null, "DeleteOrder");
    }

    /**
     * 删除已取消的订单
     ***/
    public void DestroyAllOrder(NetworkHelper<MResponse> networkHelper) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // One DELETE with no body covers every deleted order at once; no ids are passed.
        networkHelper.sendDeleteRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/orders/destroy_all_deleted_orders",
                null, "DestroyAllOrder");
    }

    /**
     * 接口：支付状态确认(由客户端调用)
     */
    public void OrderConfirmStatus(String order_sn, String order_status,
                                   NetworkHelper<MResponse> networkHelper) throws Exception {

        // order_status travels as a query parameter; the order number sits in the path before
        // confirm_status.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("order_status", order_status));
        networkHelper.sendGETRequest(
                ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/orders/" + order_sn
                        + "/confirm_status", params, "OrderConfirmStatus");
    }

    /**
     * 接口：获取消息分享信息
     */
    public void getShare(String messageID, NetworkHelper<MResponse> networkHelper)
            throws Exception {

        // The message id is embedded in the path before the share segment.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/message_details/" + messageID + "/share", null, "getShare");
    }

    /**
     * 接口：取消订单
     */
    public void OrderCancel(String orderid, String user_id,
                            NetworkHelper<MResponse> networkHelper) throws Exception {

        // sign = md5('app' + md5(orderid) + 'end')
        String orderid_md5 = ComFunc
                .md5Encode(orderid);
        // The outer hash covers the inner digest of orderid framed by the two fixed strings. The
        // same orderid therefore always produces the same sign.
        String sign = ComFunc.md5Encode("app" + orderid_md5 + "end");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderid", orderid));
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("sign", sign));

        // order_id, user_id and sign are concatenated directly into the query string of a
        // fixed-host URL, and the parameter argument is null.
        networkHelper.sendGETRequest("http://mall.example/api/order-for-app/cancel?" + "order_id=" + orderid
                + "&user_id=" + user_id + "&sign=" + sign, null, "OrderCancel");
    }

    /**
     * 获取运费
     */
    public void getYunfei(List<CYunfeiGoods> skus, String province_id, String coupon_fee,
                          String discount_amount, String order_options, NetworkHelper<MResponse> networkHelper) throws Exception {
        // skus is sent as JSON text. order_options must be non-null because toString is called on
        // it. The coupon and discount strings are sent as given, including null.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("skus", toJson(skus)));
        params.add(new BasicNameValuePair("province_id", province_id));
        params.add(new BasicNameValuePair("coupon_fee", coupon_fee));
        params.add(new BasicNameValuePair("discount_amount", discount_amount));
        params.add(new BasicNameValuePair("order_options", order_options.toString()));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/orders/calculation_shipping_fee",
                params, "getYunfei");
    }

    public void getYunfeiList(NetworkHelper<MResponse> networkHelper,
                              List<CYunfeiGoodsList> skus, String province_id) throws Exception {
        // The SKU groups are sent as JSON under the key shipping_fee, and province_id is always
        // included.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("shipping_fee", toJson(skus)));
        params.add(new BasicNameValuePair("province_id", province_id));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN +
                "/api/v2/orders/batch_calculation_shipping_fee", params, TAG_GET_YUNFEI_LIST);
    }

    // 支付宝获取签名
    public void getAlipay(String order_sn, NetworkHelper<MResponse> networkHelper, boolean is_merge)
            throws Exception {
        // is_merge is sent as the text "true" or "false" via String.valueOf.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("order_sn", order_sn));
        params.add(new BasicNameValuePair("is_merge", String.valueOf(is_merge)));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/v2/payments/alipay_app",
                params, "getAlipay");
    }

    // 微信获取签名
    public void getWXpay(String order_sn, NetworkHelper<MResponse> networkHelper, boolean is_merge) throws Exception {
        // Same parameters as getAlipay, sent to the wxpay_app path.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("order_sn", order_sn));
        params.add(new BasicNameValuePair("is_merge", String.valueOf(is_merge)));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/v2/payments/wxpay_app",
                params, "getWXpay");
    }

    /**
     * 获取优惠券
     */
    public void getCoupons(String data_type, List<CCoupons> coupons, String order_options,
                           NetworkHelper<MResponse> networkHelper) {
        // data_type must be non-null. Only the value "available" adds spus and order_options, and
        // order_options must then be non-null. Any other data_type, for example "used", sends
        // data_type alone, so coupons and order_options may be null in that case.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data_type", data_type));

        if (data_type.equals("available")) {
            params.add(new BasicNameValuePair("spus", toJson(coupons)));
            params.add(new BasicNameValuePair("order_options", order_options.toString()));
        }
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/coupons",
                params, "getCoupons");
    }

    // 优惠券兑换
    public void ChangeCoupon(NetworkHelper<MResponse> networkHelper, String redeem_code) {

        // The current token from the User singleton is sent as a query parameter to a fixed host.
        // sendDuihuanCoupon calls a sub-path of the same service.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("redeem_code", redeem_code));
        params.add(new BasicNameValuePair("token", User.getInstance().getToken()));
        networkHelper.sendGETRequest("http://mall.example/api/coupons-obtain",
                params, "ChangeCoupon");
    }

    // api/registrations/invite_token

    public void getinviteToken(NetworkHelper<MResponse> networkHelper) throws Exception {
        // A parameterless GET of the invite_token path.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/registrations/invite_token", null,
                "getinviteToken");
    }

    /***
     * 优惠券个数
     ***/
    public void getCouponsCount(NetworkHelper<MResponse> networkHelper) throws Exception {

        // A parameterless GET of the coupons count path.
        networkHelper.sendGETRequest(
                ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/coupons/count", null,
                "getCouponsCount");
    }

    /**
     * 获取拆单信息
     */
    public void getPackAgesInfo(String order_sn, NetworkHelper<MResponse> networkHelper) throws Exception {

        // The order number is embedded in the path before packages_info.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/orders/" + order_sn + "/packages_info", null,
                "getPackAgesInfo");
    }


    /**
     * 获取物流信息 : 个人中心
     */
    public void getWuliuDetail(String type, String postid,
                               NetworkHelper<MResponse> networkHelper) throws Exception {

        // type and postid are concatenated into the query of a fixed logistics host, and no
        // parameter list is passed.
        networkHelper.sendGETRequest("http://logistics.example/logistics/index/get?type=" + type + "&postid=" + postid,
                null, "getWuliuDetail");
    }

    /**
     * @Title: getMyBulks
     * @Description: 查看我的拼团
     */

    public static void getMyBulks(String page,
                                  NetworkHelper<MResponse> networkHelper) throws Exception {
        // Static; only the page number is sent.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", page));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/spell_bulks",
                params, "getMyBulks");
    }

    /**
     * @Title: getBulks
     * @Description: 获取拼团信息
     */

    public static void getBulks(String page, NetworkHelper<MResponse> networkHelper, String scope, String city_id, String coupon_id) {
        // scope is always sent. city_id is skipped only when null, so "" still goes out as an
        // empty value. coupon_id is skipped for both null and "".
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", page));
        params.add(new BasicNameValuePair("scope", scope));
        if (city_id != null) {
            params.add(new BasicNameValuePair("city_id", city_id));
        }
        if (coupon_id != null && !coupon_id.equals("")) {
            params.add(new BasicNameValuePair("coupon_id", coupon_id));
        }
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/goods_activities/spell_bulks",
                params, "getBulks");
    }

    public static void getBulksDetail(boolean doesPayFrom, String spell_id, String page,
                                      NetworkHelper<MResponse> networkHelper) throws Exception {
        // doesPayFrom=true adds the fixed pair from=order. The bulk id forms the last path
        // segment.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", page));
        if (doesPayFrom) {
            params.add(new BasicNameValuePair("from", "order"));
        }
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/spell_bulks/" + spell_id, params,
                "getBulksDetail");
    }

    public static void getBulksV2Nav(NetworkHelper<MResponse> networkHelper) {
        // Passes an empty list rather than null, so the request carries no query parameters.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/v2/goods_activities/spell_bulk_nav", params,
                "getBulksV2Nav");
    }


    public static void getSpellBulksV2(String category_id, String scope_name, String city_id, String page,
                                       NetworkHelper<MResponse> networkHelper) {
        // scope_name is always sent. category_id, city_id and page are added only when
        // ComFunc.isNull reports them as set; that is ComFunc here, not the BaseComFunc used
        // elsewhere.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("scope_name", scope_name));
        if (!ComFunc.isNull(category_id)) {
            params.add(new BasicNameValuePair("category_id", category_id));
        }
        if (!ComFunc.isNull(city_id)) {
            params.add(new BasicNameValuePair("city_id", city_id));
        }
        if (!ComFunc.isNull(page)) {
            params.add(new BasicNameValuePair("page", page));
        }
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/v2/goods_activities/spell_bulks", params,
                "getSpellBulksV2");
    }

    public static void getHome(NetworkHelper<MResponse> networkHelper, int page, int per_page) {
        // Reads last_readed_time from SharePreferenceUtil through AppData's application context,
        // so AppData must already be initialised. getHomeBestSeller hits the same path without
        // this time and with its own tag.
        String time = SharePreferenceUtil.getInstance(AppData.getInstance().getApplicationContext()).getLastGetPintuanTime();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("last_readed_time", time));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("per_page", String.valueOf(per_page)));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/v2/home",
                params, TAG_HOME);
    }

    public static void getHomeStepTimeLimit(NetworkHelper<MResponse> networkHelper, String type) {
        SharePreferenceUtil.getInstance(AppData.getInstance().getApplicationContext()).getLastGetPintuanTime();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // String.valueOf leaves a String unchanged, but a null type becomes the text "null".
        params.add(new BasicNameValuePair("time_type", String.valueOf(type)));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/home/step_time_limit",
                params, TAG_STEP_TIME_LIMIT);
    }

    public static void getCartNum(NetworkHelper<MResponse> networkHelper) {
        // A parameterless GET of the cart count path.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/carts/count", null, TAG_CART_NUM);
    }

    public static void getHomeShopInfo(NetworkHelper<MResponse> networkHelper) {
        // A parameterless GET of the home shop_info path.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/home/shop_info", null,
                TAG_HOME_SHOP_INFO);
    }

    public static void getHomeBestSeller(NetworkHelper<MResponse> networkHelper, int page, int per_page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Logs the requested page and size before building the query. Apart from the missing
        // last_readed_time, the request matches getHome.
        LogUtils.i("cccc", "获取首页分页数据 page = " + page + ",per_page = " + per_page);
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("per_page", String.valueOf(per_page)));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/v2/home",
                params, TAG_HOME_BESTSELLER);
    }

    public static void getGoodsDetails(NetworkHelper<MResponse> networkHelper, String spu_id, String spell_bulk_id, String from) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // spu_id is the path segment. spell_bulk_id and from are each added only when non-null and
        // non-empty.
        if (spell_bulk_id != null && !"".equals(spell_bulk_id)) {
            params.add(new BasicNameValuePair("spell_bulk_id", String.valueOf(spell_bulk_id)));
        }
        if (from != null && !from.equals("")) {
            params.add(new BasicNameValuePair("from", String.valueOf(from)));
        }
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/goods/" + spu_id, params,
                TAG_GOODS_DETAILS);
    }

    public static void getGoodsAppraises(NetworkHelper<MResponse> networkHelper, String spu_sn, String scope, int page,
                                         int per_page) {
        // String.valueOf turns a null spu_sn or scope into the text "null" rather than leaving the
        // key out.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("spu_sn", String.valueOf(spu_sn)));
        params.add(new BasicNameValuePair("scope", String.valueOf(scope)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("per_page", String.valueOf(per_page)));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/appraises", params,
                TAG_GOODS_APPRAISES);
    }

    public void addCart(NetworkHelper<MResponse> networkHelper, String goods_id, int goods_number, String goods_sn) {
        // goods_number arrives as an int and is sent as its decimal text. A null goods_id or
        // goods_sn becomes "null".
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", String.valueOf(goods_id));
        params.put("goods_sn", String.valueOf(goods_sn));
        params.put("goods_number", String.valueOf(goods_number));
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/carts", params, TAG_ADD_CART);
    }

    public void addCartBatch(List<CGoods> goods, NetworkHelper<MResponse> networkHelper) {
        // The whole goods list is sent as one JSON string under add_goods.
        Map<String, String> params = new HashMap<String, String>();
        params.put("add_goods", toJson(goods));
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/carts/batch_create", params,
                "addCartBatch");
    }

    public static void getCarts(NetworkHelper<MResponse> networkHelper) {
        // Static parameterless GET of the carts path.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/carts", null, TAG_GET_CART);
    }

    public void addGoodsCollections(NetworkHelper<MResponse> networkHelper, String spu_sn, String spu_id) {
        // Both spu_sn and spu_id are posted. getIsCollections checks by spu_sn only.
        Map<String, String> params = new HashMap<String, String>();
        params.put("spu_sn", spu_sn);
        params.put("spu_id", spu_id);
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/goods_collections", params,
                TAG_ADD_COLLECTIONS);
    }

    public void getIsCollections(NetworkHelper<MResponse> networkHelper, String spu_sn) {
        // spu_sn goes into the goods path before is_collected.
        networkHelper.sendGETRequest(
                ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/goods/" + spu_sn + "/is_collected", null, TAG_PANDUAN_COLLECTIONS);
    }

    public static void getCollectionsList(NetworkHelper<MResponse> networkHelper, int page, int per_page) {
        // page and per_page ints become their decimal text.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("per_page", String.valueOf(per_page)));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/goods_collections", params,
                TAG_GET_COLLECTIONS);
    }

    public void updateCart(NetworkHelper<MResponse> networkHelper, String carts_json) {
        // carts_json must already be JSON text; it is sent untouched in a PUT.
        Map<String, String> params = new HashMap<String, String>();
        params.put("carts_json", carts_json);
        networkHelper.sendPutRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/carts/batch_update", params,
                TAG_REFRESH_CART);
    }

    public void confirmOrder(NetworkHelper<MResponse> networkHelper, String goods, String cart_ids, String act_id, String spell_bulk_id,
                             String shop_token, int spellNum) {
        // goods is always sent as given. The four string extras are skipped for null or "".
        // spell_num is sent only when spellNum is positive: 0 omits it, 3 sends "3".
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods", goods);
        if (cart_ids != null && !"".equals(cart_ids)) {
            params.put("cart_ids", cart_ids);
        }
        if (act_id != null && !"".equals(act_id)) {
            params.put("act_id", act_id);
        }
        if (spell_bulk_id != null && !"".equals(spell_bulk_id)) {
            params.put("spell_bulk_id", spell_bulk_id);
        }
        if (shop_token != null && !"".equals(shop_token)) {
            params.put("shop_token", shop_token);
        }
        if (spellNum > 0) {
            params.put("spell_num", String.valueOf(spellNum));
        }

        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/v2/orders/order_confirm", params,
                TAG_CONFIRM_ORDER);
    }

    public void cartCalcAmount(NetworkHelper<MResponse> networkHelper, String goods) {
        // goods is forwarded as a single form field without conversion.
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods", goods);

        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/carts/calc_amount", params,
                TAG_CALC_ORDER);
    }

    /**
     * @Description: 订单申诉
     */
    public void appealOrder(NetworkHelper<MResponse> networkHelper, String id, String appeal_memo,
                            List<String> appeal_img_text) {
        // The appeal images are sent as JSON text. The after-sale id is placed in the path before
        // appeal.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appeal_memo", appeal_memo);
        params.put("appeal_img_text", toJson(appeal_img_text));
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/after_sales/" + id + "/appeal", params,
                "appealOrder");
    }

    /***
     * @Description: 获取订单退货原因
     */
    public void getAfterSalesReasons(NetworkHelper<MResponse> networkHelper, String order_sn) {

        // Sends order_sn as a query parameter to the after_sales new path.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("order_sn", order_sn));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/after_sales/new", params,
                "getAfterSalesReasons");
    }

    /***
     * @Description: 获取退款代金券
     */
    public void getAfterVoucher(NetworkHelper<MResponse> networkHelper,
                                String order_sn) {

        // Same order_sn query as getAfterSalesReasons, sent to the voucher path.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("order_sn", order_sn));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/after_sale_user_vouchers/new", params,
                "getAfterVoucher");
    }

    /***
     * @Description: 客服售后
     */
    public void afterSalesOrder(NetworkHelper<MResponse> networkHelper, String order_id,
                                String mobile, String reason, String memo, List<String> img_text, List<CMGoods> order_goods) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", order_id);// 订单id
        params.put("mobile", mobile);// 手机号码
        params.put("reason", reason);// 售后类型
        params.put("memo", memo);// 售后备注
        // Images are sent only for a non-empty list. order_goods below is always serialized, so a
        // null list is sent as "null".
        if (img_text != null && img_text.size() > 0) {
            params.put("img_text", toJson(img_text));// 售后出错图片
        }
        // 不是全退的时候，需要选择商品
        params.put("order_goods", toJson(order_goods));

        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/after_sales", params,
                "afterSalesOrder");
    }

    /**
     * @Description: 重新上传售后凭证
     */
    public void afterSalesUploadAgain(NetworkHelper<MResponse> networkHelper, String id, String voucher_describe,
                                      List<String> img_text) {
        Map<String, String> params = new HashMap<String, String>();

        // The same id goes both into the path and into the form body.
        params.put("id", id);
        params.put("voucher_describe", voucher_describe);
        params.put("img_text", toJson(img_text));

        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/after_sales/" + id + "/upload_voucher",
                params, "afterSalesUploadAgain");
    }

    public void getCategorySearch(NetworkHelper<MResponse> networkHelper, int page, int per_page,
                                  int category_id, String brand_id, String spn_name, String order, String couponsID) {
        // page and per_page are always sent. category_id is sent only when positive, so 0 means no
        // category filter. spn_name is sent under the key search.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("per_page", String.valueOf(per_page)));
        if (category_id > 0) {
            params.add(new BasicNameValuePair("category_id", String.valueOf(category_id)));
        }
        if (spn_name != null && !"".equals(spn_name)) {
            params.add(new BasicNameValuePair("search", spn_name));
        }
        if (brand_id != null && !"".equals(brand_id)) {
            params.add(new BasicNameValuePair("brand_id", brand_id));
        }
        if (order != null && !"".equals(order)) {
            params.add(new BasicNameValuePair("order", order));
        }
        // A non-empty couponsID switches the request to that coupon's path with the same
        // parameters. Otherwise it goes to the general goods path. Both branches use TAG_SEARCH.
        if (couponsID != null && !"".equals(couponsID)) {
            // 用于优惠券内的商品查询
            networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/coupons/" + couponsID, params, TAG_SEARCH);

        } else {
            // 用于普通的查询
            networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/goods", params, TAG_SEARCH);
        }
    }

    // 获取单个标签名下产品
    public void getCategoryTagSearch(NetworkHelper<MResponse> networkHelper, int page, int per_page,
                                     int tag_id, String goods_type, String order) {
        // tag_id and goods_type are always sent; only order is optional. The tag is TAG_SEARCH,
        // the same one getCategorySearch uses.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("per_page", String.valueOf(per_page)));
        params.add(new BasicNameValuePair("tag_id", String.valueOf(tag_id)));
        params.add(new BasicNameValuePair("goods_type", goods_type));
        if (order != null && !"".equals(order)) {
            params.add(new BasicNameValuePair("order", order));
        }
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/goods", params, TAG_SEARCH);
    }

    public void getCategorySearchHaiTao(NetworkHelper<MResponse> networkHelper, int page, int per_page,
                                        String category_id, String spn_name, String order, String tag_id, String brand_id,
                                        String goods_type) {
        // category_id, search, order and brand_id are each optional on null or "". tag_id is also
        // dropped when it is "-1".
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("per_page", String.valueOf(per_page)));
        if (category_id != null && !"".equals(category_id)) {
            params.add(new BasicNameValuePair("category_id", String.valueOf(category_id)));
        }
        if (spn_name != null && !"".equals(spn_name)) {
            params.add(new BasicNameValuePair("search", spn_name));
        }
        if (order != null && !"".equals(order)) {
            params.add(new BasicNameValuePair("order", order));
        }
        if (tag_id != null && !"".equals(tag_id) && !"-1".equals(tag_id)) {
            params.add(new BasicNameValuePair("tag_id", tag_id));
        }
        if (brand_id != null && !"".equals(brand_id)) {
            params.add(new BasicNameValuePair("brand_id", brand_id));
        }
        // Only the presence of goods_type matters; whatever non-empty value is passed, the text
        // sent is "all".
        if (goods_type != null && !"".equals(goods_type)) {
            params.add(new BasicNameValuePair("goods_type", "all"));
        }
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/goods", params, "getCategorySearchHaiTao");
    }

    /**
     * A parameterless GET of the hot_words path with TAG_HOT_SEARCH.
     */
    public void getHotWorks(NetworkHelper<MResponse> networkHelper) {
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/goods/hot_words", null, TAG_HOT_SEARCH);
    }

    public void syncCarts(NetworkHelper<MResponse> networkHelper, String carts) {
        // carts is posted as the caller's prepared string.
        Map<String, String> params = new HashMap<String, String>();
        params.put("carts", carts);
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/carts/sync", params, TAG_SYNC_CARTS);
    }

    public void getOssConfig(NetworkHelper<MResponse> networkHelper) {
        // A parameterless GET of the oss_config path with TAG_GET_OSSCONFIG.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/utils/oss_config", null, TAG_GET_OSSCONFIG);
    }

    public void getGroupDetails(NetworkHelper<MResponse> networkHelper, String groupID) {
        // The group id is the last path segment; no parameters are sent.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/chat_groups/" + groupID, null,
                TAG_GET_GROUP_DETAIL);
    }

    public void doesSelfInGroup(NetworkHelper<MResponse> networkHelper, String groupID, String userID) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", userID));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/chat_groups/" + groupID + "/is_member",
                null, TAG_DOES_SELF_IN_GROUP);
    }

    public void sendPic(NetworkHelper<MResponse> networkHelper, String OSSAccessKeyId, String policy,
                        String Signature, String key, String fileString, Bitmap mBitmap) {
        // Builds storage-upload form fields. key gets ".txt" appended, so "abc" is sent as
        // "abc.txt", and success_action_status is the fixed text "201". The post goes to a fixed
        // storage host, not SERVICE_PROTOCAL_DOMAIN.
        Map<String, String> params = new HashMap<String, String>();
        params.put("OSSAccessKeyId", OSSAccessKeyId);
        params.put("policy", policy);
        params.put("Signature", Signature);
        params.put("key", key + ".txt");
        params.put("success_action_status", "201");
        networkHelper.sendPostRequest("http://sample-bucket.oss-cn-hangzhou.aliyuncs.com", params, TAG_SYNC_CARTS, 1);
    }

    public void sendSelfAppraises(NetworkHelper<MResponse> networkHelper, String order_id, String appraises) {
        // order_id and appraises are posted as given; appraises is expected to be prepared text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", order_id);
        params.put("appraises", appraises);
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/appraises", params,
                TAG_SEND_APPREISES);
    }

    public void modifyGroupSet(String groupID, boolean new_message_alert, NetworkHelper<MResponse> networkHelper) {
        // The boolean goes as "true" or "false" in a PUT to the group's path.
        Map<String, String> params = new HashMap<String, String>();
        params.put("new_message_alert", String.valueOf(new_message_alert));
        networkHelper.sendPutRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/chat_groups/" + groupID, params,
                TAG_GROUP_NOTIFY);
    }

    public void sendGroupQuit(NetworkHelper<MResponse> networkHelper, String groupID) {
        // A POST with a null map; only the path, ending in quit, carries the group id.
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/chat_groups/" + groupID + "/quit", null,
                TAG_GROUP_QUIT);
    }

    public void sendGetToken(NetworkHelper<MResponse> networkHelper) {
        // A parameterless GET with TAG_GET_TOKEN.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/users/get_im_token", null, TAG_GET_TOKEN);
    }

    public void sendRegiestToken(NetworkHelper<MResponse> networkHelper) {
        // A POST with no body and TAG_REGIEST_TOKEN.
        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/users/register_chat_account", null,
                TAG_REGIEST_TOKEN);
    }

    public void VersionCheck(String version, String fromip, NetworkHelper<MResponse> networkHelper) {
        // system is always the fixed "android". fromip is added only when non-null and non-empty.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("system", "android"));
        params.add(new BasicNameValuePair("version", version));
        if (fromip != null && !"".equals(fromip)) {
            params.add(new BasicNameValuePair("fromip", fromip));
        }

        // The stored last version is overwritten before the request is sent, whenever it is
        // missing or differs. After this call it therefore equals version even if the request
        // later fails.
        if (SharePreferenceUtil.getInstance(AppData.getInstance().getApplicationContext()).getLastVersion() == null
                || !SharePreferenceUtil.getInstance(AppData.getInstance().getApplicationContext()).getLastVersion().equals(version)) {
            SharePreferenceUtil.getInstance(AppData.getInstance().getApplicationContext()).setLastVersion(version);
        }

        // hot_version_num is whatever SharePreferenceUtil currently holds, read at call time.
        params.add(new BasicNameValuePair("hot_version_num", SharePreferenceUtil.getInstance(AppData.getInstance().getApplicationContext()).getLastHotVersion()));

        networkHelper.sendGETRequest("http://mall.example/api/version-detect-for-app", params,
                "VersionCheck");
    }

    public void getHaitaoList(NetworkHelper<MResponse> networkHelper, int page, int per_page) {
        // A paged GET of the haitaos path with TAG_GET_HAITAO_LIST.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("per_page", String.valueOf(per_page)));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/haitaos",
                params, TAG_GET_HAITAO_LIST);
    }

    public static void getHaiWaiTaoHome(NetworkHelper<MResponse> networkHelper) {
        // The same path as getHaitaoList but with no paging and a literal tag.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/haitaos", null, "getHaiWaiTaoHome");
    }

    public static void getHaiWaiTaoHomePageList(NetworkHelper<MResponse> networkHelper, String page, String per_page) {
        // type is fixed, so only page and per_page vary between calls.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", "propaganda_four"));
        params.add(new BasicNameValuePair("page", page));
        params.add(new BasicNameValuePair("per_page", per_page));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/haitaos/propaganda_list", params, "getHaiWaiTaoHomePageList");
    }

    // 海外淘列表页
    public static void getHaiWaiTaoCategories(NetworkHelper<MResponse> networkHelper, String type, String category_id) {
        // type and category_id are both always sent, even when null.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("category_id", category_id));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN
                + "/api/haitaos/categories", params, "getHaiWaiTaoCategories");
    }

    public static void getNations(NetworkHelper<MResponse> networkHelper, String nationID) {
        // The nation id is the path segment; no parameters are sent.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/nations/"
                + nationID, null, "getNations");
    }

    public static void getNationsList(NetworkHelper<MResponse> networkHelper, String nationID, String page,
                                      String per_page) {
        // A paged request to the nation's product_list sub-path.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", page));
        params.add(new BasicNameValuePair("per_page", per_page));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/nations/"
                + nationID + "/product_list", params, "getNationsList");
    }

    public static void getBrands(NetworkHelper<MResponse> networkHelper, String brandID) {
        // Delegates to getBrandsAll, so both produce the identical request with type=all and tag
        // "getBrands".
        getBrandsAll(networkHelper, brandID);
    }

    public static void getBrandsAll(NetworkHelper<MResponse> networkHelper, String brandID) {
        // The fixed pair type=all is the only query parameter.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", "all"));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/brands/"
                + brandID, params, "getBrands");
    }

    public static void getSubPage(NetworkHelper<MResponse> networkHelper, String subPageID) {
        // The category id is the last path segment; no parameters are sent.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/categories/"
                + subPageID, null, "getSubPage");
    }

    public void getCartoon(NetworkHelper<MResponse> networkHelper) {
        // A parameterless GET of the home cartoon path with TAG_GET_CARTOON.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/home/cartoon", null, TAG_GET_CARTOON);
    }

    public void getMessage(NetworkHelper<MResponse> networkHelper, String after_time, String scope_type) {
        // after_time and scope_type are each sent only when non-null and non-empty. With neither
        // set, the request carries no parameters.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (after_time != null && !"".equals(after_time)) {
            params.add(new BasicNameValuePair("after_time", String.valueOf(after_time)));
        }
        if (scope_type != null && !"".equals(scope_type)) {
            params.add(new BasicNameValuePair("scope_type", String.valueOf(scope_type)));
        }
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/messages", params, TAG_GET_MESSAGE);
    }

    public void getV2HomeBestseller(NetworkHelper<MResponse> networkHelper) {
        // A parameterless GET of the v2 hot_list path.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/v2/home/hot_list", null, TAG_GET_BESTSELLER);
    }

    // 上报崩溃日志
    public void sendSetLog(String path, String user_id, String mobile, String extra) {
        Map<String, String> params = new HashMap<String, String>();
        // Nulls are replaced before sending. path and extra become "". A missing user_id becomes
        // "0", and a missing mobile becomes a fixed default number.
        params.put("path", (path == null ? "" : path));
        params.put("user_id", (user_id == null || user_id.equals("")) ? "0" : user_id);
        params.put("mobile", (mobile == null || mobile.equals("")) ? "13000000000" : mobile);
        params.put("extra", (extra == null ? "" : extra));

        // Bypasses NetworkHelper and adds the request directly to the shared Volley-style queue
        // from VolleyTool. Both listeners are empty, so the outcome is neither reported nor
        // retried here.
        RequestQueue requestQueue = VolleyTool.getInstance(AppData.getInstance().getApplicationContext()).getmRequestQueue();
        Request<JsonObject> request = new NormalPostRequest("http://log.example/api/oprate/app-crash-log",
                new com.calretix.talk.volley.Response.Listener<JsonObject>() {

                    @Override
                    public void onResponse(JsonObject response, Object tag) {

                    }
                }, new com.calretix.talk.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, Object tag) {
            }
        }, params);

        // Adding to the queue is the only dispatch step; the method returns at once.
        requestQueue.add(request);

    }

    // 获取请求的version
    private String getVersion() {
        // Reads the LOACL_VERSION key from the preferences file of the same name. It returns ""
        // when the key was never stored. NormalPostRequest uses it as the fallback app version.
        SharedPreferences mPrefs = AppData.getInstance().getSharedPreferences("LOACL_VERSION", Context.MODE_PRIVATE);
        String version = mPrefs.getString("LOACL_VERSION", "");
        return version;
    }

    public void getHotfix(NetworkHelper<MResponse> networkHelper) {
        // A parameterless GET to a fixed host with tag "hotfix".
        networkHelper.sendGETRequest("http://hotfix.example/api/needhotfix", null, "hotfix");
    }

    /**
     * A POST request whose form body is the supplied map. It is an inner, non-static class so its
     * header code can reach NetWorkFun.this.getVersion.
     */
    private class NormalPostRequest extends Request<JsonObject> {

        private Response.Listener<JsonObject> mListener;
        private Map<String, String> mMap;

        public NormalPostRequest(String url, Response.Listener<JsonObject> listener,
                                 Response.ErrorListener errorListener, Map<String, String> map) {
            // The error listener goes to the base Request; the success listener is kept for
            // deliverResponse.
            super(Method.POST, url, errorListener);
            mListener = listener;
            mMap = map;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Returns the caller's map as the form parameters.
            return mMap;
        }

        @Override
        public Map<String, String> getHeaders(int headType) throws AuthFailureError {

            // Headers are rebuilt on every call.
            HashMap<String, String> head = new HashMap<String, String>();

            RunTimeData runTimeData = RunTimeData.getInstance();
            // Prefers the runtime version when RunTimeData has a non-empty one. Otherwise it falls
            // back to the stored preference, which may itself be "".
            if (runTimeData != null && runTimeData.getVersion() != null
                    && !"".equals(runTimeData.getVersion())) {
                head.put("app-version", runTimeData.getVersion());
            } else {
                head.put("app-version", NetWorkFun.this.getVersion());
            }

            // Every request of this type is labelled with the fixed app-type value.
            head.put("x-app-type", "thalassa_android");

            return head;
        }

        @Override
        protected Response<JsonObject> parseNetworkResponse(NetworkResponse response) {
            return null;
        }

        @Override
        protected void deliverResponse(JsonObject response, Object object) {
            // Forwards the parsed object and the tag object to the stored listener.
            mListener.onResponse(response, object);
        }
    }

    public static void getSpellBulksOrders(NetworkHelper<MResponse> networkHelper) {
        // A null helper returns immediately. Any exception thrown while sending is caught and
        // ignored, so callers never see a failure from this method.
        if (networkHelper == null) {
            return;
        }
        try {
            networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/spell_bulks/order",
                    null, TAG_GET_ORDER);
        } catch (Exception e) {

        }
    }

    public void getGoodsActivty(NetworkHelper<MResponse> networkHelper, String activtyID) {
        // Sends an empty parameter list; only the activity id in the path varies.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/goods_activities/"
                + activtyID, params, "getGoodsActivty");
    }

    public void getOrderComplete(NetworkHelper<MResponse> networkHelper, String order_sn) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // String.valueOf turns a null order_sn into the text "null".
        params.add(new BasicNameValuePair("order_sn", String.valueOf(order_sn)));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/v2/orders/success",
                params, "getOrderComplete");
    }

    public void getGoodsActivtyPage(NetworkHelper<MResponse> networkHelper, String activtyID, int page, int per_page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A paged request to the activity's page sub-path.
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("per_page", String.valueOf(per_page)));
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/goods_activities/"
                + activtyID + "/page", params, "getGoodsActivtyPage");
    }

    public void getSpellBullksCitys(NetworkHelper<MResponse> networkHelper) {
        // A parameterless GET of the spell_bulks cities path with TAG_GET_CITYS.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/spell_bulks/cities",
                null, TAG_GET_CITYS);
    }

    public void getAddressParse(NetworkHelper<MResponse> networkHelper, String address) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The address text is sent as location, and location_type is always the same fixed value.
        params.add(new BasicNameValuePair("location", String.valueOf(address)));
        params.add(new BasicNameValuePair("location_type", "gaode"));

        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/addresses/address_parse",
                params, TAG_GET_ADDRESS_PARSE);
    }

    public void getGoodsActivity(NetworkHelper<MResponse> networkHelper, int id, String goods, int per, int page, String tag) {
        // id is an int placed in the path. goods is optional via TextUtils.isEmpty, and the tag
        // comes from the caller.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("per_page", String.valueOf(per)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        if (!TextUtils.isEmpty(goods)) {
            params.add(new BasicNameValuePair("goods", goods));
        }

        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/v2/goods_activities/" + id,
                params, tag);
    }


    public void getGoodsActivityList(NetworkHelper<MResponse> networkHelper, String activity_type, int activity_id) {
        // activity_type is optional; activity_id is always sent as its decimal text.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(activity_type)) {
            params.add(new BasicNameValuePair("activity_type", String.valueOf(activity_type)));
        }
        params.add(new BasicNameValuePair("activity_id", String.valueOf(activity_id)));

        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/goods_activities/activity_list",
                params, TAG_GET_GOODS_ACTIVITY_LIST);
    }

    // 兑换优惠券
    public void sendDuihuanCoupon(NetworkHelper<MResponse> networkHelper, String redeem_code) {
        // Unlike ChangeCoupon, the token goes through String.valueOf, so a null token is sent as
        // "null". The path is the index sub-path of the same service.
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("redeem_code", String.valueOf(redeem_code)));
        params.add(new BasicNameValuePair("token", String.valueOf(User.getInstance().getToken())));

        networkHelper.sendGETRequest("http://mall.example/api/coupons-obtain/index",
                params, TAG_SEND_DUIHUAN_COUPON);
    }

    // 保存身份信息 idcard_img_front/idcard_img_back,
    public void sendIDCardInfosVerify(NetworkHelper<MResponse> networkHelper, String name, String idcard
            , String idcard_img_front, String idcard_img_back) {

        // name and idcard are always sent. Each image field is added only when TextUtils.isEmpty
        // is false.
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("idcard", idcard);
        if (!TextUtils.isEmpty(idcard_img_front))
            params.put("idcard_img_front", idcard_img_front);
        if (!TextUtils.isEmpty(idcard_img_back))
            params.put("idcard_img_back", idcard_img_back);

        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/idcard_infos/verify", params,
                TAG_SEND_IDCARD_INFO);
    }

    // 发起订单（确认订单）
    public void sendCardSupply(NetworkHelper<MResponse> networkHelper, List<List<CSupplyGoodsList>> goods,
                               String idcard, String address_id) {
        // The nested list serializes to a JSON array of arrays. idcard and address_id are sent as
        // given.
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods", toJson(goods));
        params.put("idcard", idcard);
        params.put("address_id", address_id);

        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/orders/order_confirm_with_supply",
                params, TAG_CONFIRM_IDCARD_INFO);
    }

    // api/goods_activities/step_time_limit

    public void sendGetTimeLimit(NetworkHelper<MResponse> networkHelper, String time_type, String goods_type, int page, int per_page) {
        // String.valueOf turns null type strings into "null"; the ints become their decimal text.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("time_type", String.valueOf(time_type)));
        params.add(new BasicNameValuePair("goods_type", String.valueOf(goods_type)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("per_page", String.valueOf(per_page)));

        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/goods_activities/step_time_limit",
                params, TAG_GET_TIME_LIMIT);
    }


    // api/haitao/categories

    public void sendGetCategoryList(NetworkHelper<MResponse> networkHelper) {

        // A parameterless GET of the haitao categories path with TAG_GET_CATEGORY.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/haitao/categories", null,
                TAG_GET_CATEGORY);
    }

    // api/orders/:ordersn/idcard_info
    public void sendGetOrderIDCardInfo(NetworkHelper<MResponse> networkHelper, String order_sn) {

        // The order number is embedded in the path before idcard_info.
        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/orders/" + order_sn + "/idcard_info", null,
                TAG_GET_ORDER_IDCARD_INFO);
    }

    // 优惠券转赠
    public void sendCouponsSend(NetworkHelper<MResponse> networkHelper, String id, String user_mobile) {

        // The coupon id is in the path; the recipient mobile is the only form field.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_mobile", user_mobile);

        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN +
                "/api/coupons/" + id + "/present_to", params, TAG_SEND_COUPONS);
    }

    // 发起砍价申请单
    public void sendBargain(NetworkHelper<MResponse> networkHelper, String goods_sn) {

        // Posts goods_sn as the only form field. The resulting application id is what
        // sendBargainOrder later posts.
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_sn", goods_sn);

        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN +
                "/api/bargain_applications", params, TAG_SEND_BRAGAIN);
    }

    // 砍价提交
    public void sendBargainOrder(NetworkHelper<MResponse> networkHelper, String bargain_app_id) {

        // bargain_app_id is posted to the v2 bargain path with TAG_SEND_BRAGAIN_ORDER.
        Map<String, String> params = new HashMap<String, String>();
        params.put("bargain_app_id", bargain_app_id);

        networkHelper.sendPostRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/v2/orders/bargain", params, TAG_SEND_BRAGAIN_ORDER);
    }

    // 获取个人砍价列表

    public static void getPerKanJiaList(String page, String per_page, NetworkHelper<MResponse> networkHelper) {
        // Static paged GET; page and per_page are passed through as strings.
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("page", page));
        params.add(new BasicNameValuePair("per_page", per_page));

        networkHelper.sendGETRequest(ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/bargain_applications",
                params, "getPerKanJiaList");
    }

    /**
     * @Description: 获取上新精选列表
     */
    public static void getShangxinList(String page,
                                       NetworkHelper<MResponse> networkHelper, int park_type) {
        // A fixed-host GET where park_type is sent as its decimal text.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", page));
        params.add(new BasicNameValuePair("park_type", String.valueOf(park_type)));
        networkHelper.sendGETRequest("http://mall.example/shop/api/hyk/hyk_park",
                params, TAG_SHANGXIN_LIST);
    }

    /**
     * @Description: 获取上新精选-单个列表
     */
    public static void getShangxinParkList(String page, String id,
                                           NetworkHelper<MResponse> networkHelper, String page_size) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", page));
        params.add(new BasicNameValuePair("id", id));

        // isEmpty is checked first, so null or "" never reaches parseInt. A value such as "0" is
        // omitted, while "20" is sent. Non-numeric text throws NumberFormatException out of this
        // method.
        if (!TextUtils.isEmpty(page_size) && Integer.parseInt(page_size) > 0) {
            params.add(new BasicNameValuePair("page_size", page_size));
        }

        networkHelper.sendGETRequest("http://mall.example/shop/api/hyk/hyk_park_goods_list",
                params, TAG_SHANGXIN_PARK_LIST);
    }

    /**
     * @Description: 能量站 - 获取所有的页签
     */
    public static void getShangxinListParkList(
            NetworkHelper<MResponse> networkHelper) {
        // A parameterless GET to the fixed host with TAG_SHANGXIN_LIST_PARK_LIST.
        networkHelper
                .sendGETRequest("http://mall.example/shop/api/hyk/hyk_park_simple",
                        null, TAG_SHANGXIN_LIST_PARK_LIST);
    }

    /**
     * 获取小能分组设置
     */
    public static void getXiaonengSetting(NetworkHelper<MResponse> networkHelper) {
        // A parameterless GET to a fixed host with tag "xiaonengsetting".
        networkHelper.sendGETRequest("http://mall.example/shop/api/xiaoneng/group",
                null, "xiaonengsetting");
    }

    /**
     * 获取微信商城的登录信息
     */
    public static void getWSMallUpdate(NetworkHelper<MResponse> networkHelper) {
        // A parameterless GET to a fixed host with tag "wsmall_index".
        networkHelper.sendGETRequest("http://mall.example/shop/api/wsmall/index",
                null, "wsmall_index");
    }

    /**
     * post请求，升级用户等级
     */
    public static void postWsmallUpgrade(NetworkHelper<MResponse> networkHelper, String tag) {
        // Posts with a null map; the tag is supplied by the caller.
        networkHelper.sendPostRequest("http://mall.example/shop/api/wsmall/upgrade",
                null, tag);
    }

    /**
     * @Description: 批量分享
     */
    public static void getShangxinParkBatchShare(
            NetworkHelper<MResponse> networkHelper, String park_id,
            int share_type, String spu_ids) {
        // spu_ids is sent as the caller's single string, and share_type as decimal text.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("park_id", park_id));
        params.add(new BasicNameValuePair("spu_ids", spu_ids));
        params.add(new BasicNameValuePair("share_type", String
                .valueOf(share_type)));
        networkHelper.sendGETRequest("http://mall.example/shop/api/hyk/batch_share",
                params, TAG_SHANGXIN_PARK_SHARE);
    }
}
