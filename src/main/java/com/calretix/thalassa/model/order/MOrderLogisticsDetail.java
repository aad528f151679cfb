/*
 * Holds one tracking step: a time text and a context text, both stored exactly as received.
 */
package com.calretix.thalassa.model.order;

public class MOrderLogisticsDetail {

    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
