/*
 * Holds the signed-in account's profile and session tokens in one process-wide instance and moves
 * it between the logged-in and logged-out states. Login, LoginCommon and bindRefluse copy fields
 * from a server model. They then persist the token, id and shop token through ComFunc, set the
 * auto-login flag, raise the RunTimeData refresh flags and sign in to the chat services. LoginOut
 * and LoginOutSelf drop the shared instance, clear the fields and the persisted user entries, turn
 * auto-login off and sign out of those services. isLogin checks the in-memory id first and then
 * falls back to the persisted flag, so it can return true after a restart before any login call
 * runs.
 */
package com.calretix.thalassa.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.xiaoneng.uiapi.Ntalker;

import com.calretix.library.logutils.LogUtil;
import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.baichuan.BaichuanTools;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.model.person.MWeiboQQUser;

public class User {

    /**
     * Shared instance, created lazily by getInstance. Both logout methods set it back to null, so
     * the next getInstance call builds a fresh object.
     */
    private static User instance = null;
    private String id;

    private String user_password;

    
    private String real_name;
    private String user_name;
    private String token;
    private String user_mobile;
    private String user_big_face;
    /**
     * Defaults to "true", so a new instance reports isVip true until Login or setIs_vip replaces
     * it. Logout sets it to null, which isVip treats as false.
     */
    private String is_vip = "true";
    private String nick_name;
    //im 的 token
    private String im_token;
    private String shop_token;

    /**
     * Initialised to "" and reset to "" on logout, so getPlatfrom returns empty rather than null
     * on a fresh object.
     */
    private String platfrom = "";
    

    private String qq_code;
    private String wb_code;
    private String wx_code;

    private int cart_num;
    private boolean can_send_video;
    /**
     * Starts as "0" on every new instance, and none of the login paths here change it.
     */
    private String upgrade = "0";

    private String user_identity_type;


    //im_id
    private String im_id;
    //im_passwd
    private String im_password;
    //来源
    private String wx_login_from;
    private String platform_id;
    private String platform_token;

    private String pay_from;
    private String pay_code;

    /**
     * Falls back to "vip" when no type was set, so callers never receive null.
     */
    public String getUser_identity_type() {
        if (user_identity_type == null){
            return "vip";
        }
        return user_identity_type;
    }

    public void setUser_identity_type(String user_identity_type) {
        this.user_identity_type = user_identity_type;
    }

    public String getPlatform_token() {
        return platform_token;
    }

    public void setPlatform_token(String platform_token) {
        this.platform_token = platform_token;
    }

    public String getPlatfrom() {
        return platfrom;
    }

    public void setPlatfrom(String platfrom) {
        this.platfrom = platfrom;
    }

    public String getQq_code() {
        return qq_code;
    }

    public void setQq_code(String qq_code) {
        this.qq_code = qq_code;
    }

    public String getWb_code() {
        return wb_code;
    }

    public void setWb_code(String wb_code) {
        this.wb_code = wb_code;
    }



    public String getIm_password() {
        return im_password;
    }

    public void setIm_password(String im_password) {
        this.im_password = im_password;
    }

    public String getIm_id() {
        return im_id;
    }

    public void setIm_id(String im_id) {
        this.im_id = im_id;
    }

    /**
     * Returns "" instead of null, so callers can compare the value without a null check.
     */
    public String getWx_login_from() {
        if(wx_login_from == null){
            return "";
        }
        return wx_login_from;
    }

    public void setWx_login_from(String wx_login_from) {
        this.wx_login_from = wx_login_from;
    }

    public String getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(String platform_id) {
        this.platform_id = platform_id;
    }

    public String getShop_token() {
        return shop_token;
    }

    public void setShop_token(String shop_token) {
        this.shop_token = shop_token;
    }

    public String getWx_code() {
        return wx_code;
    }

    public void setWx_code(String wx_code) {
        this.wx_code = wx_code;
    }

    private User() {

    }

    /**
     * Lazily creates the shared object. After a logout nulls the field, the next call returns a
     * new object whose fields hold only their initialisers: is_vip "true", upgrade "0" and
     * platfrom "".
     */
    public static User getInstance() {
        if (instance == null) {
            instance = new User();

        }
        return instance;
    }

    public String getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }

    /**
     * A null id is returned as "", and that is the value the Ntalker login and the USER_INFO_ID
     * writes receive when the model had no id.
     */
    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        LogUtil.d("DIM", "setId id = " + id);
        this.id = id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public boolean isCan_send_video() {
        return can_send_video;
    }

    public void setCan_send_video(boolean can_send_video) {
        this.can_send_video = can_send_video;
    }

    /**
     * Copies the profile, session and chat credentials from the model, leaving platform_id,
     * platform_token and the social codes as they were. The id goes to the greenDAO preference
     * store and, together with the token and shop token, to ComFunc storage. The auto-login flag
     * is set so isLogin stays true across restarts. The refresh flags and setHttpHeadChanged run
     * after the token is stored. Finally Ntalker logs in with the id and with the nickname joined
     * to the mobile.
     */
    public void Login(MUser mLogin) {
        id = mLogin.getId();
        real_name = mLogin.getReal_name();
        user_name = mLogin.getUser_name();
        token = mLogin.getToken();
        user_big_face = mLogin.getUser_big_face();
        user_mobile = mLogin.getUser_mobile();
        is_vip = mLogin.getIs_vip();
        nick_name = mLogin.getNick_name();
        setIm_token(mLogin.getIm_token());
        setCart_num(mLogin.getCart_num());
        setShop_token(mLogin.getShop_token());

        setIm_id(mLogin.getIm_id());
        setIm_password(mLogin.getIm_password());

        setCan_send_video(mLogin.isCan_send_video());
        // Must follow the id assignment above, so that the stored current user id is the new one.
        SharePreferenceGreedDaoUtil.getInstance(AppData.getInstance().getApplicationContext()).setCurrentUserID(id);

        SharePreferenceUtil.getInstance(AppData.getInstance().getApplicationContext()).setDoesNeedAutoLogin(true);
                ComFunc.write("USER_INFO_TOKEN", token, RunTimeData.getInstance().getContext());
                ComFunc.write("USER_INFO_ID", id, RunTimeData.getInstance().getContext());
                ComFunc.saveCurrentShopToken(RunTimeData.getInstance().getContext(), mLogin.getShop_token());
        RunTimeData.getInstance().setRefreshHomePrice(true);
        // 从登陆到设置登陆需要更新信息
        RunTimeData.getInstance().setDoesNeedRefresh(true);
        RunTimeData.getInstance().setDoesNeedRefreshPic(true);
        AppData.getInstance().setHttpHeadChanged();

        /**
         * 登陆小能客服系统
         */
        Ntalker.getBaseInstance().login(getInstance().getId(), mLogin.getNick_name() + mLogin.getUser_mobile(),0);//作为客户登录

    }

    /**
     * Runs Login, then also stores the mobile and password passed in and logs into Baichuan with
     * the im_id and im_password that Login just copied. Any exception is caught and printed, so a
     * failure partway through leaves the earlier steps applied with no signal to the caller.
     */
    public void LoginCommon(MUser register, Context activity, String mobileString, String PassWord) {
        try {
            Login(register);
            RunTimeData.getInstance().setRefreshHomePrice(true);


            ComFunc.write("USER_INFO_MOBILE", mobileString, activity);
            ComFunc.write("USER_INFO_PASSWORD", PassWord, activity);
            ComFunc.write("USER_INFO_TOKEN", register.getToken(), activity);
            // Reads the id back through getId, which turns a null id into "".
            ComFunc.write("USER_INFO_ID", User.getInstance().getId(), activity);
            ComFunc.saveCurrentShopToken(activity, register.getShop_token());


            // 登录阿里百川
            BaichuanTools.getInstance().loginBaichuan(User.getInstance()
                    .getIm_id(), User.getInstance().getIm_password());

            RunTimeData.getInstance().setDoesNeedRefresh(true);
            RunTimeData.getInstance().setDoesNeedRefreshPic(true);
            AppData.getInstance().setHttpHeadChanged();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs out of Baichuan first, then clears this object's fields. Because instance is set to
     * null, later getInstance calls see a new object rather than these cleared fields. The
     * persisted password, token and id are overwritten with "", the greenDAO current-user entries
     * are emptied and auto-login is turned off, so isLogin returns false while the id is empty.
     * The refresh flags and the header change are raised, and Ntalker logout runs last.
     */
    public void LoginOut(Context context) {


        LogUtil.d("DIM", "LoginOut");


        BaichuanTools.getInstance().logonOutBaichuan();

        User.instance = null;
        id = null;
        real_name = null;
        user_name = null;
        token = null;
        user_mobile = null;

        user_password = null;

        user_big_face = null;
        is_vip = null;
        nick_name = null;
        im_token = null;
        // The cart count goes to 0, while im_id, im_password and platfrom become "" rather than
        // null.
        setCart_num(0);
        im_id = "";
        im_password = "";
        platfrom = "";
        can_send_video = false;


        context.getSharedPreferences("USER_INFO", 0);
        // Only the password, token and id keys are blanked here. The stored USER_INFO_MOBILE entry
        // is left in place.
        ComFunc.write("USER_INFO_PASSWORD", "", context);
        ComFunc.write("USER_INFO_TOKEN", "", context);
        ComFunc.write("USER_INFO_ID", "", context);
        SharePreferenceGreedDaoUtil.getInstance(AppData.getInstance().getApplicationContext()).setCurrentUserID("");
        SharePreferenceGreedDaoUtil.getInstance(AppData.getInstance().getApplicationContext()).setCurrentUserName("");
        SharePreferenceGreedDaoUtil.getInstance(AppData.getInstance().getApplicationContext()).setCurrentUserFace("");
        SharePreferenceGreedDaoUtil.getInstance(AppData.getInstance().getApplicationContext()).setCurrentUserType("");
        SharePreferenceUtil.getInstance(AppData.getInstance().getApplicationContext()).setDoesNeedAutoLogin(false);




        RunTimeData.getInstance().setDoesNeedRefresh(true);
        RunTimeData.getInstance().setDoesNeedRefreshPic(true);
        AppData.getInstance().setHttpHeadChanged();

        Ntalker.getBaseInstance().logout();








    }



    /**
     * Performs the same in-memory and greenDAO reset as LoginOut, with the same Baichuan and
     * Ntalker sign-outs. It takes no Context and leaves the ComFunc USER_INFO password, token and
     * id entries as they were.
     */
    public void LoginOutSelf() {

        LogUtil.d("DIM", "LoginOutSelf");


        User.instance = null;
        id = null;
        real_name = null;
        user_name = null;
        token = null;
        user_mobile = null;

        user_password = null;

        user_big_face = null;
        is_vip = null;
        nick_name = null;
        im_token = null;
        im_id = "";
        im_password = "";
        platfrom = "";
        can_send_video = false;


        setCart_num(0);


        BaichuanTools.getInstance().logonOutBaichuan();
        SharePreferenceGreedDaoUtil.getInstance(AppData.getInstance().getApplicationContext()).setCurrentUserID("");
        SharePreferenceGreedDaoUtil.getInstance(AppData.getInstance().getApplicationContext()).setCurrentUserName("");
        SharePreferenceGreedDaoUtil.getInstance(AppData.getInstance().getApplicationContext()).setCurrentUserFace("");
        SharePreferenceGreedDaoUtil.getInstance(AppData.getInstance().getApplicationContext()).setCurrentUserType("");
        SharePreferenceUtil.getInstance(AppData.getInstance().getApplicationContext()).setDoesNeedAutoLogin(false);




        RunTimeData.getInstance().setDoesNeedRefresh(true);
        RunTimeData.getInstance().setDoesNeedRefreshPic(true);
        AppData.getInstance().setHttpHeadChanged();

        Ntalker.getBaseInstance().logout();
    }

    public String getIs_vip() {

        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    /**
     * Only the exact string "true" counts. "false", null or "TRUE" all give false.
     */
    public boolean isVip() {
        return is_vip != null && is_vip.equals("true");
    }

    /**
     * A non-empty id means logged in. With no id, for example just after a restart before Login
     * runs, the persisted auto-login flag decides. Login and bindRefluse set that flag to true,
     * and both logout methods set it to false.
     */
    public boolean isLogin() {
        if (id != null && !"".equals(id)) {
            return true;
        } else {
            return SharePreferenceUtil.getInstance(AppData.getInstance().getApplicationContext()).getDoesNeedAutoLogin();
        }
    }

    /**
     * Fills the session from an MWeiboQQUser, including platform_id and platform_token, which
     * Login does not copy. The boolean VIP flag becomes "true" or "false" through String.valueOf,
     * which matches what isVip checks. The method persists the token, id and shop token and signs
     * in to Baichuan. It makes no Ntalker login and does not set the greenDAO current user id.
     */
    public void bindRefluse(MWeiboQQUser user, Context context) {
        setId(user.getId());
        setToken(user.getToken());
        setUser_big_face(user.getUser_big_face());
        setNick_name(user.getNick_name());
        setIs_vip(String.valueOf(user.isIs_vip()));
        setCan_send_video(user.isCan_send_video());
        setShop_token(user.getShop_token());
        setCart_num(user.getCart_num());

        setReal_name(user.getReal_name());
        setUser_name(user.getUser_name());
        setUser_mobile(user.getUser_mobile());



        setIm_id(user.getIm_id());
        setIm_password(user.getIm_password());

        setPlatform_id(user.getPlatform_id());
        setPlatform_token(user.getPlatform_token());
        RunTimeData.getInstance().setRefreshHomePrice(true);
        SharePreferenceUtil.getInstance(AppData.getInstance().getApplicationContext()).setDoesNeedAutoLogin(true);
        ComFunc.write("USER_INFO_TOKEN", user.getToken(), context);
        // Reads the id back through getId after setId above, so a null id is stored as "".
        ComFunc.write("USER_INFO_ID", User.getInstance().getId(), context);
        ComFunc.saveCurrentShopToken(context, user.getShop_token());

        // 登录阿里百川
        BaichuanTools.getInstance().loginBaichuan(User.getInstance()
                .getIm_id(), User.getInstance().getIm_password());

        RunTimeData.getInstance().setDoesNeedRefresh(true);
        RunTimeData.getInstance().setDoesNeedRefreshPic(true);
        AppData.getInstance().setHttpHeadChanged();
    }



    public String getUser_big_face() {
        return user_big_face;
    }

    public void setUser_big_face(String user_big_face) {
        this.user_big_face = user_big_face;
    }

    /**
     * A null value is returned as "".
     */
    public String getPay_from() {
        if(pay_from==null){
            return "";
        }
        return pay_from;
    }

    public void setPay_from(String pay_from) {
        this.pay_from = pay_from;
    }

    public String getPay_code() {
        return pay_code;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }

    /**
     * When nick_name is null or empty, a masked mobile is built and also stored in nick_name, so
     * later calls return it directly.
     */
    public String getNick_name() {
        if(TextUtils.isEmpty(nick_name)){
            return getNicknameForMobile();
        }else{
            return nick_name;
        }
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }


    public int getCart_num() {
        return cart_num;
    }

    public void setCart_num(int cart_num) {
        this.cart_num = cart_num;
    }

    /**
     * Keeps the first three and the last four digits of an 11-digit mobile, so "13812345678"
     * becomes "138****5678". The substring calls need at least 11 characters: a shorter non-empty
     * number throws StringIndexOutOfBoundsException, and any characters after the eleventh are
     * dropped. An empty or null mobile returns "" without touching nick_name.
     */
    private String getNicknameForMobile(){
        if(TextUtils.isEmpty(user_mobile)){
            return "";
        }else{
            nick_name=user_mobile.substring(0,3)+"****"+user_mobile.substring(7,11);
            return nick_name;
        }
    }


}
