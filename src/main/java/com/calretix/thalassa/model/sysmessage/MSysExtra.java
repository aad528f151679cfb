/*
 * Serializable holder for two strings, detail_id and server_time, each with a plain getter and
 * setter. Both start null, and nothing here checks, parses or converts them.
 */
package com.calretix.thalassa.model.sysmessage;

import java.io.Serializable;

public class MSysExtra implements Serializable {
    private String detail_id;
    private String server_time;

    public String getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }
}
