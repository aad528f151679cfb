/*
 * Sends a byte array as a multipart form POST and turns the reply into a PostResponse. upload adds
 * every non-null field of params, then the file part, runs the request with fixed timeouts and
 * throws on any non-2xx status. A non-empty body goes to readXml, which fills Location and Key;
 * whichever it leaves null is derived from the form key and the URL.
 */
package com.calretix.thalassa.json;

import android.util.Xml;

import com.calretix.thalassa.utils.ComConst;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Form upload (multipart POST) to the file store: the form fields first, the file last in the
 * part "file", as the store expects.
 */
public class HttpClientUploadManager {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Uploads data to host with the form fields params ("key" names the file). The store's XML
     * answer gives Location and Key; an empty answer gives host/key. Throws on an error status.
     */
    public static PostResponse upload(String host, byte[] data, HashMap<String, String> params) throws Exception {
        // The mapped URL is also the base of the fallback location below.
        String url = ComConst.mapUrl(host);
        String key = params == null ? null : params.get("key");
        HttpClient httpclient = new DefaultHttpClient();
        try {
            // 5 s to connect and 30 s between reads of the response.
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 5000);
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), 30000);
            HttpPost httppost = new HttpPost(url);
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, UTF_8);
            if (params != null) {
                // HashMap iteration order is unspecified, so the fields have no set order among
                // themselves; only the file part is sure to come last.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        entity.addPart(entry.getKey(), new StringBody(entry.getValue(), UTF_8));
                    }
                }
            }
            // The file name is the key's last path segment: "img/7/a.png" gives "a.png"; a key
            // with no '/' gives lastIndexOf -1 + 1 = 0, the whole key.
            String fileName = key == null ? "upload.png" : key.substring(key.lastIndexOf('/') + 1);
            entity.addPart("file", new ByteArrayBody(data, "application/octet-stream", fileName));
            httppost.setEntity(entity);

            HttpResponse response = httpclient.execute(httppost);
            int code = response.getStatusLine().getStatusCode();
            // The body is read before the status check so an error reply's text goes into the
            // exception message.
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            if (code < 200 || code > 299) {
                throw new IOException("upload failed: HTTP " + code + " " + body);
            }

            PostResponse result = new PostResponse();
            // A blank body skips parsing and leaves both fields to the fallbacks below.
            if (body.trim().length() > 0) {
                readXml(body, result);
            }
            if (result.getKey() == null) {
                result.setKey(key);
            }
            if (result.getLocation() == null) {
                // E.g. url "U" and key "img/a.png" give "U/img/a.png".
                result.setLocation(url + "/" + key);
            }
            return result;
        } finally {
            // Releases the connection whether the upload returned or threw.
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * Reads Location and Key from the store's &lt;PostResponse&gt; answer.
     */
    private static void readXml(String xml, PostResponse result) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Name of the open element; cleared at each end tag so whitespace text between tags is not
        // taken as the last element's value.
        String current = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                current = parser.getName();
            } else if (event == XmlPullParser.END_TAG) {
                current = null;
            } else if (event == XmlPullParser.TEXT && current != null) {
                // Only text directly inside Location or Key is kept, trimmed; a later duplicate
                // element overwrites an earlier one.
                if ("Location".equals(current)) {
                    result.setLocation(parser.getText().trim());
                } else if ("Key".equals(current)) {
                    result.setKey(parser.getText().trim());
                }
            }
        }
    }
}
