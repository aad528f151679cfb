package com.calretix.thalassa.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * Envelope of every server reply: {"biz_action":"0","biz_msg":"ok","return_status":...,"data":{...}}.
 * biz_action "0" is success, "1" failure (see NetWorkFun.ValidateResult), other codes such as "2"
 * are handled by the screens.
 * <p>
 * data is kept as the JSON text of the reply's "data" value, because callers hand it on as a
 * String (NetWorkFun.fromJson, new JSONObject(getData()), getXxx(String json)). The field adapter
 * lets Gson read an object, array, number or boolean there as its JSON text, and a JSON string as
 * the string itself. all_data is the whole reply text, filled in by the network layer.
 */
public class MResponse implements Serializable {
    private String biz_action;
    private String biz_msg;
    private String return_status;
    private String server_time;
    @JsonAdapter(RawJsonStringAdapter.class)
    private String data;
    private String all_data;

    public String getBiz_action() {
        return biz_action;
    }

    public void setBiz_action(String biz_action) {
        this.biz_action = biz_action;
    }

    public String getBiz_msg() {
        return biz_msg;
    }

    public void setBiz_msg(String biz_msg) {
        this.biz_msg = biz_msg;
    }

    public String getReturn_status() {
        return return_status;
    }

    public void setReturn_status(String return_status) {
        this.return_status = return_status;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAll_data() {
        return all_data;
    }

    public void setAll_data(String all_data) {
        this.all_data = all_data;
    }

    /**
     * Reads any JSON value into a String: a JSON string as its content, anything else (object,
     * array, number, boolean) as its JSON text. Writes the String back as a JSON string.
     */
    static class RawJsonStringAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.STRING) {
                return in.nextString();
            }
            JsonElement element = JsonParser.parseReader(in);
            return element.toString();
        }
    }
}
