/*
 * Converts server replies into model objects and issues the requests for login, registration,
 * logout, removing collections, file upload and identity-card recognition. Requests to the app
 * server go through JsonCommon with headers from getHeaders, and each reply passes through
 * toMResponse, which turns data into a string before Gson binds the envelope. Callers then turn
 * data into a model with fromJson or the date-aware variants, which all use a Gson with
 * DateDeserializer for Date fields. File uploads bypass the app server: readFile loads the file
 * into memory and HttpClientUploadManager posts it.
 */
package com.calretix.thalassa.json;

import android.util.Base64;

import com.calretix.thalassa.AppData;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MuserRequest;
import com.calretix.thalassa.model.order.idcard.MIdCardMain;
import com.calretix.thalassa.utils.ComConst;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * JSON 管理：解析服务器的返回，以及不经 NetWorkFun 的几个同步请求（在后台线程调用）。
 */
public class JsonFuncMgr {

    /**
     * The file store that form uploads go to; ComConst.mapUrl points it at the server.
     */
    private static final String OSS_HOST = "http://sample-bucket.oss-cn-hangzhou.aliyuncs.com";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static JsonFuncMgr _instance;

    protected JsonFuncMgr() {
    }

    public static JsonFuncMgr getInstance() {
        if (_instance == null) {
            _instance = new JsonFuncMgr();
        }
        return _instance;
    }

    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }

    /**
     * A new Gson per call with DateDeserializer registered for Date fields; every model-parsing
     * method here uses it.
     */
    private static Gson dateGson() {
        return new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();
    }

    /**
     * Turns a reply body into an MResponse: its fields as sent, except that data (an object or
     * an array) is kept as JSON text, and all_data holds the whole body. Throws
     * JsonParseException when the body is not a JSON object.
     */
    public MResponse toMResponse(String body) throws JsonParseException {
        // Malformed text makes JsonParser throw JsonParseException or a subclass of it, the type
        // this method declares.
        JsonElement element = JsonParser.parseString(body);
        if (!element.isJsonObject()) {
            throw new JsonParseException("Not a JSON object: " + body);
        }
        JsonObject json = element.getAsJsonObject();
        JsonElement data = json.get("data");
        // Objects and arrays become their JSON text as a JSON string, e.g. {"data":{"id":1}}
        // becomes {"data":"{\"id\":1}"}; primitives, null and a missing data are left to
        // MResponse's field adapter.
        if (data != null && (data.isJsonObject() || data.isJsonArray())) {
            json.addProperty("data", data.toString());
        }
        // Overwrites any all_data key the server sent with the full original body.
        json.addProperty("all_data", body);
        return new Gson().fromJson(json, MResponse.class);
    }

    /**
     * The data of response as type, or null when biz_action is "1".
     */
    public <T> T fromJson(MResponse response, Class<T> type) throws Exception {
        // A failure reply yields null instead of parsed data; other codes, including "2", are
        // parsed.
        if ("1".equals(response.getBiz_action())) {
            return null;
        }
        // A null data string makes Gson return null.
        return dateGson().fromJson(response.getData(), type);
    }

    public <T> T fromJsonDate(String jsonString, Class<T> type) throws Exception {
        return dateGson().fromJson(jsonString, type);
    }

    /**
     * For generic targets such as lists, pass a Type built with a TypeToken.
     */
    public <T> T fromJsonDateList(String jsonString, Type type) throws Exception {
        return dateGson().fromJson(jsonString, type);
    }

    // 登录
    public MResponse login(MuserRequest user) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_mobile", user.getCell_phone()));
        params.add(new BasicNameValuePair("user_password", user.getPassword()));
        // The reply text goes through toMResponse, as in the other app-server calls here.
        return toMResponse(JsonCommon.getInstance().HttpJosnPost(ComConst.SERVICE_PROTOCAL_DOMAIN,
                getHeaders(), "api/sessions", params));
    }

    // 注册
    public MResponse register(String user_mobile, String sms_code, String user_password) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_mobile", user_mobile));
        params.add(new BasicNameValuePair("user_password", user_password));
        params.add(new BasicNameValuePair("sms_code", sms_code));
        return toMResponse(JsonCommon.getInstance().HttpJosnPost(ComConst.SERVICE_PROTOCAL_DOMAIN,
                getHeaders(), "api/registrations", params));
    }

    // 退出登录
    public MResponse sendLogonOut(String user_mobile) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_mobile", user_mobile));
        // Logout is a DELETE on the same path that login POSTs to.
        return toMResponse(JsonCommon.getInstance().HttpJosnDelete(ComConst.SERVICE_PROTOCAL_DOMAIN,
                getHeaders(), "api/sessions", params));
    }

    /**
     * 取消收藏; spu_ids is a JSON array of spu ids, e.g. ["12"].
     */
    public MResponse sendDeleteCollection(String spu_ids) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The string is passed as one parameter unchanged; callers build the JSON array text
        // themselves.
        params.add(new BasicNameValuePair("spu_ids", spu_ids));
        return toMResponse(JsonCommon.getInstance().HttpJosnDelete(ComConst.SERVICE_PROTOCAL_DOMAIN,
                getHeaders(), "api/goods_collections", params));
    }

    /**
     * 上传图片到文件存储; mapParams holds the store's form fields (key, policy, ...).
     */
    public PostResponse avatarUpload(File file, HashMap<String, String> mapParams) throws Exception {
        // The whole file is read into memory first; mapParams' "key" also sets the uploaded part's
        // file name.
        return HttpClientUploadManager.upload(OSS_HOST, readFile(file), mapParams);
    }

    /**
     * 身份证识别: sends the picture to the recognition service, the front side when isFront.
     */
    public MIdCardMain HttpAliyunIdCard(File file, boolean isFront, String appCode) throws Exception {
        JsonObject image = new JsonObject();
        image.addProperty("dataType", 50);
        // NO_WRAP keeps the Base64 image on one line inside the JSON string.
        image.addProperty("dataValue", Base64.encodeToString(readFile(file), Base64.NO_WRAP));
        JsonObject side = new JsonObject();
        side.addProperty("side", isFront ? "face" : "back");
        JsonObject configure = new JsonObject();
        configure.addProperty("dataType", 50);
        // dataValue holds JSON text as a string, so the body reads
        // "dataValue":"{\"side\":\"face\"}" rather than a nested object.
        configure.addProperty("dataValue", side.toString());
        JsonObject input = new JsonObject();
        input.add("image", image);
        input.add("configure", configure);
        JsonArray inputs = new JsonArray();
        inputs.add(input);
        JsonObject body = new JsonObject();
        body.add("inputs", inputs);

        String result = JsonCommon.getInstance().HttpAliyunIdCard(body.toString(), appCode);
        // The recognition reply is parsed straight into MIdCardMain, with no MResponse envelope.
        return fromJsonDate(result, MIdCardMain.class);
    }

    /**
     * The headers JsonCommon sends: the user's token and the app type.
     */
    private HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        // Without AppData the token headers are left out and only Accept and Content-Type are
        // sent.
        if (AppData.getInstance() != null) {
            HashMap<String, String> head = AppData.getInstance().getHttpHead();
            headers.put("X-Auth-Token", head.get("X-Auth-Token"));
            headers.put("X-App-Token", head.get("x-app-type"));
        }
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        return headers;
    }

    private static byte[] readFile(File file) throws Exception {
        // Reads in 8 KB chunks until read returns -1; the stream is closed in finally even when a
        // read throws.
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
