/*
 * Models a tracking reply: an id, an error text, status and state strings, comText and nu values,
 * and a list of MOrderLogisticsDetail steps.
 */
package com.calretix.thalassa.model.order;

import java.util.List;

public class MOrderLogistics {

    private String id;
    private String error;
    private String status;
    private String state;
    /**
     * comText is in camel case, unlike the other keys, and the field name must stay exactly as it
     * is for the key to bind.
     */
    private String comText;
    private String nu;
    /**
     * This is null when the reply has no data key. Each element is one pair of a time and a
     * context text.
     */
    private List<MOrderLogisticsDetail> data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getComText() {
        return comText;
    }

    public void setComText(String comText) {
        this.comText = comText;
    }

    public String getNu() {
        return nu;
    }

    public void setNu(String nu) {
        this.nu = nu;
    }

    public List<MOrderLogisticsDetail> getData() {
        return data;
    }

    public void setData(List<MOrderLogisticsDetail> data) {
        this.data = data;
    }
}
