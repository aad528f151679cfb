/*
 * Sends the app's HTTP requests with Apache HttpClient and returns each response body as a string.
 * Every request method first asks isCanConnect for the network state, which it reads through the
 * context held by RunTimeData. When networking is off or unavailable, the method returns the JSON
 * text from getReturnMsg and sends nothing. Otherwise it builds its own client, copies the token
 * and staff-id headers from the caller's map, sends the request, and shuts the client's connection
 * manager down in finally, so no connection outlives a call. GET, POST, PUT and DELETE share this
 * shape; the upload sends multipart form data, and the OCR call uses the client from
 * getNewHttpClient.
 */
package com.calretix.thalassa.json;

import android.content.Context;

import com.google.gson.JsonObject;
import com.calretix.talk.utils.BaseLogUtils;
import com.calretix.thalassa.R;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * HTTP Get,HTTP Post,HTTP PUT实现类
 *
 */
public class JsonCommon {
    // 定义一个单例
    private static JsonCommon _instance = null;

    /**
     * 得到AndroidJson通讯管理实例，单例实现类
     * @return 返回JsonCommon实例
     */
    public static JsonCommon getInstance() {
        // The instance is created on the first call, and later calls return the same object.
        if (_instance == null) {
            _instance = new JsonCommon();
        }
        return _instance;
    }

    /**
     * HTTP Get 连接
     * @param Url URL地址
     * @param strMethodName 方法名称（各方法名之间用 "/" 连接）
     * @param strGet Get变量参数与数据（变量名需UrlEncoder处理）
     * @return 请求的结果
     */
    public String HttpJosnGet(String Url, HashMap<String, String> headers, String strMethodName, String strGet) throws Exception {
        // The result takes one of three forms: the offline JSON from getReturnMsg, the raw body
        // for status 200 to 206, or, for any other status, text such as " code:404 msg: <body>"
        // with a leading space, because strReturn is empty.
        String returnMsg;
        // 判断网络状况
        if (this.isCanConnect() == 1) {
            returnMsg = getReturnMsg(1);
        } else if (this.isCanConnect() == 2) {
            returnMsg = getReturnMsg(2);
        } else {
            // 发送请求得到结果
            String strReturn = "";

            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpParams httpparams = httpclient.getParams();
                // A 5000 ms connect timeout and a 15000 ms read timeout apply; when either runs
                // out, execute throws, and the exception reaches the caller after finally has shut
                // the client down.
                HttpConnectionParams.setConnectionTimeout(httpparams, 5000);
                HttpConnectionParams.setSoTimeout(httpparams, 15000);
                // The method name follows a slash, e.g. Url "base" with "user/list" gives
                // "base/user/list", and strGet "id=3" then adds "?id=3".
                String urlString = Url + "/" + strMethodName;
                RunTimeData.getInstance();
                StringBuffer strGetLast = new StringBuffer();
                // A null or empty strGet leaves the URL without a question mark.
                if (strGet != null && !("").equals(strGet)) {
                    strGetLast.append(strGet);
                }
                if (strGetLast.length() > 0) {
                    urlString += "?" + strGetLast.toString();
                }
                //增加对空格和双引号的转换
                urlString = urlString.replaceAll(" ", "%20").replaceAll("\"", "%22");
                // Only spaces and double quotes are percent-encoded here (a b becomes a%20b), so
                // any other reserved character in strGet must already be encoded. HttpGet parses
                // the string as a URI, and headers must be non-null because each header value is
                // read from it with get.
                HttpGet httpget = new HttpGet(urlString);
                //增加 X-App-Token
                httpget.addHeader("X-App-Token", headers.get("X-App-Token"));
                //增加 X-Auth-Token
                httpget.addHeader("X-Auth-Token", headers.get("X-Auth-Token"));
                //增加 Current-Staff-Id
                httpget.addHeader("Current-Staff-Id", headers.get("Current-Staff-Id"));
                // Any status from 200 through 206 counts as success; callers tell the error form
                // apart by its " code:" prefix.
                HttpResponse response = httpclient.execute(httpget);
                int code = response.getStatusLine().getStatusCode();
                if (code >= 200 && code <= 206) {
                    returnMsg = EntityUtils.toString(response.getEntity());
                } else {
                    returnMsg = strReturn + " code:" + code + " msg: "
                            + EntityUtils.toString(response.getEntity());
                }
            } catch (Exception e) {
                throw e;
            } finally {
                // This runs on success, on an error status and on an exception, and it releases
                // the connection of this per-call client.
                httpclient.getConnectionManager().shutdown();
            }
        }
        return returnMsg;
    }

    /**
     * HTTP Post 连接
     * @param Url URL地址
     * @param strMethodName 方法名称（各方法名之间用 "/" 连接）
     * @param params Post的参数，list列表实现
     * @return 请求的结果
     */
    public String HttpJosnPost(String Url, HashMap<String, String> headers, String strMethodName, List<NameValuePair> params) throws Exception {
        // The parameters are sent as one flat JSON object, not as form fields, with a fixed UTF-8
        // JSON Content-Type; any Content-Type entry in the caller's map is not used.
        String returnMsg;
        // 判断网络状况
        if (this.isCanConnect() == 1) {
            returnMsg = getReturnMsg(1);
        } else if (this.isCanConnect() == 2) {
            returnMsg = getReturnMsg(2);
        } else {
            // 发送请求得到结果
            String strReturn = "";
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpParams httpparams = httpclient.getParams();
                HttpConnectionParams.setConnectionTimeout(httpparams, 5000);
                HttpConnectionParams.setSoTimeout(httpparams, 15000);
                // Unlike the GET path, this URL gets no space or quote encoding and no query
                // string.
                HttpPost httppost = new HttpPost(Url + "/" + strMethodName);
                //增加 X-App-Token
                httppost.addHeader("X-App-Token", headers.get("X-App-Token"));
                //增加 X-Auth-Token
                httppost.addHeader("X-Auth-Token", headers.get("X-Auth-Token"));
                //增加 Accept
                httppost.addHeader("Accept", headers.get("Accept"));
                //增加 Content-Type
                httppost.addHeader("Content-Type", "application/json; charset=UTF-8");
                //增加 Current-Staff-Id
                httppost.addHeader("Current-Staff-Id", headers.get("Current-Staff-Id"));
                // 把当前的设备标识加入到参数
                RunTimeData runtimeData = RunTimeData.getInstance();
                // A null list is replaced with an empty one so the device fields can still be
                // sent.
                if (params == null) {
                    params = new ArrayList<NameValuePair>();
                }
                // When RunTimeData returns an instance, uni_code, app and app_version are appended
                // to the caller's own list, so a list reused across calls grows by three entries
                // each time.
                if (runtimeData != null) {
                    params.add(new BasicNameValuePair("uni_code", runtimeData.getDevicedID()));
                    params.add(new BasicNameValuePair("app", "android"));
                    params.add(new BasicNameValuePair("app_version", runtimeData.getVersion()));
                }

                JSONObject param = new JSONObject();
                // Each pair becomes a string member, e.g. [(name, Ann), (age, 3)] gives
                // {"name":"Ann","age":"3",...}. Because put replaces an existing key, a repeated
                // name keeps its last value, so a caller-supplied app field ends up as "android".
                for (NameValuePair nameValuePair : params) {
                    param.put(nameValuePair.getName(), nameValuePair.getValue());
                }
                // The JSON text is encoded as UTF-8 to match the charset in the Content-Type
                // header.
                StringEntity se = new StringEntity(param.toString(), "UTF-8");
                httppost.setEntity(se);
                HttpResponse response = httpclient.execute(httppost);
                int code = response.getStatusLine().getStatusCode();
                if (code >= 200 && code <= 206) {
                    returnMsg = EntityUtils.toString(response.getEntity());
                } else {
                    returnMsg = strReturn + " code:" + code + " msg: "
                            + EntityUtils.toString(response.getEntity());
                }
            } catch (Exception e) {
                throw e;
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        }
        return returnMsg;
    }

    /**
     * HTTP PUT 连接
     * @param Url URL地址
     * @param strMethodName 方法名称（各方法名之间用 "/" 连接）
     * @param params Put的参数，list列表实现
     * @return 请求的结果
     */
    public String HttpJosnPut(String Url, HashMap<String, String> headers, String strMethodName, List<NameValuePair> params) throws Exception {
        // This follows the same flow as HttpJosnPost, except that the Content-Type header comes
        // from the caller's headers map instead of being fixed.
        String returnMsg;
        // 判断网络状况
        if (this.isCanConnect() == 1) {
            returnMsg = getReturnMsg(1);
        } else if (this.isCanConnect() == 2) {
            returnMsg = getReturnMsg(2);
        } else {
            // 发送请求得到结果
            String strReturn = "";
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpParams httpparams = httpclient.getParams();
                HttpConnectionParams.setConnectionTimeout(httpparams, 5000);
                HttpConnectionParams.setSoTimeout(httpparams, 15000);
                HttpPut httpput = new HttpPut(Url + "/" + strMethodName);
                //增加 X-App-Token
                httpput.addHeader("X-App-Token", headers.get("X-App-Token"));
                //增加 X-Auth-Token
                httpput.addHeader("X-Auth-Token", headers.get("X-Auth-Token"));
                //增加 Accept
                httpput.addHeader("Accept", headers.get("Accept"));
                //增加 Content-Type
                httpput.addHeader("Content-Type", headers.get("Content-Type"));
                //增加 Current-Staff-Id
                httpput.addHeader("Current-Staff-Id", headers.get("Current-Staff-Id"));
                // 把当前的设备标识加入到参数
                RunTimeData runtimeData = RunTimeData.getInstance();
                if (params == null) {
                    params = new ArrayList<NameValuePair>();
                }
                // The same three device fields as in the POST path are appended to the caller's
                // list.
                if (runtimeData != null) {
                    params.add(new BasicNameValuePair("uni_code", runtimeData.getDevicedID()));
                    params.add(new BasicNameValuePair("app", "android"));
                    params.add(new BasicNameValuePair("app_version", runtimeData.getVersion()));
                }

                // The pairs are flattened into string members, and a repeated name keeps its last
                // value.
                JSONObject param = new JSONObject();
                for (NameValuePair nameValuePair : params) {
                    param.put(nameValuePair.getName(), nameValuePair.getValue());
                }
                StringEntity se = new StringEntity(param.toString(), "UTF-8");
                httpput.setEntity(se);
                HttpResponse response = httpclient.execute(httpput);
                int code = response.getStatusLine().getStatusCode();
                if (code >= 200 && code <= 206) {
                    returnMsg = EntityUtils.toString(response.getEntity());
                } else {
                    returnMsg = strReturn + " code:" + code + " msg: "
                            + EntityUtils.toString(response.getEntity());
                }
            } catch (Exception e) {
                throw e;
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        }
        return returnMsg;
    }

    /**
     * HTTP DELETE 连接
     * @param Url URL地址
     * @param strMethodName 方法名称（各方法名之间用 "/" 连接）
     * @param params Delete的参数，list列表实现
     * @return 请求的结果
     */
    public String HttpJosnDelete(String Url, HashMap<String, String> headers, String strMethodName, List<NameValuePair> params) throws Exception {

        // This sends a DELETE that carries a JSON body, which the library's plain delete request
        // cannot hold; the inner HttpDeleteWithBody class exists for that.
        String returnMsg;
        // 判断网络状况
        if (this.isCanConnect() == 1) {
            returnMsg = getReturnMsg(1);
        } else if (this.isCanConnect() == 2) {
            returnMsg = getReturnMsg(2);
        } else {
            // 发送请求得到结果
            String strReturn = "";
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpParams httpparams = httpclient.getParams();
                HttpConnectionParams.setConnectionTimeout(httpparams, 5000);
                HttpConnectionParams.setSoTimeout(httpparams, 15000);
                // The constructor passes the URL to URI.create, so a space or any other illegal
                // character throws IllegalArgumentException before anything is sent; no encoding
                // is applied first.
                HttpDeleteWithBody httpdel = new HttpDeleteWithBody(Url + "/" + strMethodName);
                //增加 X-App-Token
                httpdel.addHeader("X-App-Token", headers.get("X-App-Token"));
                //增加 X-Auth-Token
                httpdel.addHeader("X-Auth-Token", headers.get("X-Auth-Token"));
                //增加 Accept
                httpdel.addHeader("Accept", headers.get("Accept"));
                //增加 Content-Type
                httpdel.addHeader("Content-Type", headers.get("Content-Type"));
                //增加 Current-Staff-Id
                httpdel.addHeader("Current-Staff-Id", headers.get("Current-Staff-Id"));
                // 把当前的设备标识加入到参数
                RunTimeData runtimeData = RunTimeData.getInstance();
                if (params == null) {
                    params = new ArrayList<NameValuePair>();
                }
                // The device fields are appended to the caller's list, as in the POST and PUT
                // paths.
                if (runtimeData != null) {
                    params.add(new BasicNameValuePair("uni_code", runtimeData.getDevicedID()));
                    params.add(new BasicNameValuePair("app", "android"));
                    params.add(new BasicNameValuePair("app_version", runtimeData.getVersion()));
                }

                JSONObject param = new JSONObject();
                for (NameValuePair nameValuePair : params) {
                    param.put(nameValuePair.getName(), nameValuePair.getValue());
                }
                StringEntity se = new StringEntity(param.toString(), "UTF-8");
                httpdel.setEntity(se);

                BaseLogUtils.e("test", "uri 3333333 = " + httpdel.getURI().toString());

                // Status handling matches the other JSON calls: 200 to 206 returns the body, and
                // anything else returns the " code:... msg: ..." text.
                HttpResponse response = httpclient.execute(httpdel);
                int code = response.getStatusLine().getStatusCode();
                if (code >= 200 && code <= 206) {
                    returnMsg = EntityUtils.toString(response.getEntity());
                } else {
                    returnMsg = strReturn + " code:" + code + " msg: "
                            + EntityUtils.toString(response.getEntity());
                }
            } catch (Exception e) {
                throw e;
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        }
        return returnMsg;
    }

    /**
     * HTTP Post 上传文件
     * @param Url URL地址
     * @param strMethodName 方法名称（各方法名之间用 "/" 连接）
     * @param file 上传的文件
     * @return 请求的结果
     */
    public String HttpUpdateFile(String Url, HashMap<String, String> headers, String strMethodName, File file, HashMap<String, String> mapParams) throws Exception {
        // Posts one file plus optional text fields as multipart form data. A status outside 200 to
        // 206 returns only " code:" and the number, with no body.
        String returnMsg;
        // 判断网络状况
        if (this.isCanConnect() == 1) {
            returnMsg = getReturnMsg(1);
        } else if (this.isCanConnect() == 2) {
            returnMsg = getReturnMsg(2);
        } else {
            // 发送请求得到结果
            String strReturn = "";
            // No timeouts are set on this client, so the library defaults apply to the upload.
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = null;
                // With a null or empty method name, the request goes to Url unchanged rather than
                // to Url plus a slash.
                if (strMethodName != null && !("").equals(strMethodName)) {
                    httppost = new HttpPost(Url + "/" + strMethodName);
                } else {
                    httppost = new HttpPost(Url);
                }
                // The same tokens as the other calls; the multipart entity sets its own Content-Type.
                httppost.addHeader("X-App-Token", headers.get("X-App-Token"));
                httppost.addHeader("X-Auth-Token", headers.get("X-Auth-Token"));
                httppost.addHeader("Accept", headers.get("Accept"));
                httppost.addHeader("Current-Staff-Id", headers.get("Current-Staff-Id"));

                MultipartEntity mpEntity = new MultipartEntity();

                // Map entries are copied in the map's key iteration order, which a HashMap does
                // not fix, so the order of the text parts may vary between runs.
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                if (mapParams != null) {
                    Set<String> set = mapParams.keySet();
                    for (String key : set) {
                        params.add(new BasicNameValuePair(key, mapParams.get(key)));
                    }
                }

                JSONObject param = new JSONObject();
                for (NameValuePair nameValuePair : params) {
                    param.put(nameValuePair.getName(), nameValuePair.getValue());
                    // A null value gets no text part, because StringBody needs a string; every
                    // other value becomes a UTF-8 text part named by its key.
                    if (nameValuePair.getValue() != null) {
                        mpEntity.addPart(nameValuePair.getName(), new StringBody(nameValuePair.getValue(), Charset.forName("UTF-8")));
                    }
                }
                // The file always goes in a part named file, after the text parts; FileBody reads
                // it while the request is written, so the file must still exist when execute runs.
                ContentBody cbFile = new FileBody(file);
                mpEntity.addPart("file", cbFile);

                httppost.setEntity(mpEntity);
                System.out.println("executing request " + httppost.getRequestLine());
                HttpResponse response = httpclient.execute(httppost);
                int code = response.getStatusLine().getStatusCode();
                if (code >= 200 && code <= 206) {
                    returnMsg = EntityUtils.toString(response.getEntity());
                } else {
                    returnMsg = strReturn + " code:" + code;
                }
            } catch (Exception e) {
                throw e;
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        }
        return returnMsg;
    }

    /**
     * 检查网络链接状况
     * @return 0 成功;1网路未开启;2 网络未连接
     */
    private int isCanConnect() {
        // The result defaults to 0, so if RunTimeData holds no context the check passes and the
        // request is attempted.
        int i = 0;
        Context context = RunTimeData.getInstance().getContext();
        if (context != null) {
            // The open check runs first, so a device with networking switched off reports 1 even
            // if the availability check would also fail.
            if (!ComFunc.isOpenNetwork(context)) {
                i = 1;
            } else if (!ComFunc.isNetworkAvailable(context)) {
                i = 2;
            }
        }
        return i;
    }

    /**
     * 当断网等状况出现时，返回信息的组合
     * @return 返回joson对象
     */
    private String getReturnMsg(int type) {
        // This is reached only after isCanConnect returned 1 or 2, which requires a non-null
        // context, so getString has a context to use.
        Context context = RunTimeData.getInstance().getContext();
        JsonObject json = new JsonObject();
        // biz_action 1 and return_status 1002 mark the offline reply, which the request methods
        // return in place of a response body; a type other than 1 or 2 leaves out biz_msg.
        json.addProperty("biz_action", 1);
        if (type == 1) {
            json.addProperty("biz_msg", context.getString(R.string.toast_no_net));
        } else if (type == 2) {
            json.addProperty("biz_msg", context.getString(R.string.toast_net_not_ok));
        }
        json.addProperty("return_status", 1002);
        json.addProperty("data", "{}");
        // Gson writes data as the quoted string "{}", e.g. ..."data":"{}"}. The replacements drop
        // those quotes, so the text ends as ..."data":{}} and data reads as an empty object.
        return json.toString().replace("\":\"", "\":").replace("\",\"", ",\"").replace("}\"}", "}}");
    }

    //使用SSLSocketFactory的HttpClient
    public static HttpClient getNewHttpClient() {
        try {
            // Plain sockets are registered on port 80 for http and the library's default SSL
            // factory on port 443 for https, with browser-compatible host name checks. Both sit
            // under a thread-safe connection manager set to HTTP/1.1 and UTF-8 content.
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // If any setup step throws, a default client is returned instead, so callers always
            // get a client.
            return new DefaultHttpClient();
        }
    }

    /**
     * Posts a caller-built body to a fixed ID-card OCR endpoint with the header Authorization:
     * APPCODE followed by appCode, e.g. appCode abc gives "APPCODE abc". The reply goes through
     * the same offline check and status handling as the JSON calls.
     */
    public String HttpAliyunIdCard(String bodys, String appCode) throws IOException {
        String host = "https://dm-51.data.aliyun.com";
        String path = "/rest/160601/ocr/ocr_idcard.json";

        Map<String, String> headers = new HashMap<String, String>();
        //最后在header中的格式(中间是英文空格)为Authorization:APPCODE 加上appCode
        headers.put("Authorization", "APPCODE " + appCode);

        Map<String, String> querys = new HashMap<String, String>();


        String returnMsg;
        // 判断网络状况
        if (this.isCanConnect() == 1) {
            returnMsg = getReturnMsg(1);
        } else if (this.isCanConnect() == 2) {
            returnMsg = getReturnMsg(2);
        } else {
            // 发送请求得到结果
            String strReturn = "";

            // The client comes from getNewHttpClient, and the same 5 s connect and 15 s read
            // timeouts are then set on its parameters.
            HttpClient httpclient = getNewHttpClient();

            try {
                HttpParams httpparams = httpclient.getParams();
                HttpConnectionParams.setConnectionTimeout(httpparams, 5000);
                HttpConnectionParams.setSoTimeout(httpparams, 15000);

                // The fixed host and path are joined and passed through ComConst.mapUrl before the
                // request is built.
                HttpPost httppost = new HttpPost(com.calretix.thalassa.utils.ComConst.mapUrl(host + path));

                //增加 Authorization
                httppost.addHeader("Authorization", "APPCODE " + appCode);

                // A null body sends the POST with no entity; otherwise StringEntity(String)
                // encodes the text with the library's default charset, not the explicit UTF-8 used
                // by the JSON calls.
                if (bodys != null) {
                    httppost.setEntity(new StringEntity(bodys));
                }

                HttpResponse response = httpclient.execute(httppost);
                int code = response.getStatusLine().getStatusCode();
                if (code >= 200 && code <= 206) {
                    returnMsg = EntityUtils.toString(response.getEntity());
                } else {
                    returnMsg = strReturn + " code:" + code + " msg: "
                            + EntityUtils.toString(response.getEntity());
                }
            } catch (Exception e) {
                throw e;
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        }
        return returnMsg;
    }

    /**
     * A DELETE request that can carry an entity: extending HttpEntityEnclosingRequestBase gives it
     * setEntity, and getMethod reports DELETE. As an inner class it needs a JsonCommon instance,
     * which HttpJosnDelete supplies.
     */
    public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
        public static final String METHOD_NAME = "DELETE";

        public String getMethod() {
            return METHOD_NAME;
        }

        /**
         * URI.create throws IllegalArgumentException on text that is not a valid URI, and the
         * string is not encoded first.
         */
        public HttpDeleteWithBody(final String uri) {
            super();
            setURI(URI.create(uri));
            BaseLogUtils.e("test", "uri 1111111 == " + uri);
        }

        /**
         * The URI is taken as already parsed, so no parsing error can occur here.
         */
        public HttpDeleteWithBody(final URI uri) {
            super();
            setURI(uri);
            BaseLogUtils.e("test", "uri 22222222 == " + uri);
        }

        /**
         * This leaves the URI unset, so setURI must be called before the request is executed.
         */
        public HttpDeleteWithBody() {
            super();
        }
    }
}
