/*
 * A Serializable holder of a url and an int pagetype with plain accessors, so it can be put into
 * an Intent or Bundle extra.
 */
package com.calretix.talk.model.miaomi;

import java.io.Serializable;

public class CHtmlData implements Serializable {
    private String url;
    private int pagetype;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPagetype() {
        return pagetype;
    }

    public void setPagetype(int pagetype) {
        this.pagetype = pagetype;
    }
}
