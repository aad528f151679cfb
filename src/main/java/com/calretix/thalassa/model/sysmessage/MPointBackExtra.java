/*
 * Holds six String fields: a change type, a count with its description, a creation time with its
 * description, and a server time. Each field is stored and returned as given. Unlike
 * MAfterSaleExtra and MOrderExtra, this class does not implement Serializable.
 */
package com.calretix.thalassa.model.sysmessage;

/**
 * 云掌柜返点
 */
public class MPointBackExtra {

    private String change_type;
    /**
     * count and count_desc, like created_at and created_desc, are stored separately, and nothing
     * keeps either pair in step.
     */
    private String count;
    private String count_desc;
    private String created_at;
    private String created_desc;
    private String server_time;

    public String getChange_type() {
        return change_type;
    }

    public void setChange_type(String change_type) {
        this.change_type = change_type;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_desc() {
        return created_desc;
    }

    public void setCreated_desc(String created_desc) {
        this.created_desc = created_desc;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public String getCount_desc() {
        return count_desc;
    }

    public void setCount_desc(String count_desc) {
        this.count_desc = count_desc;
    }
}
