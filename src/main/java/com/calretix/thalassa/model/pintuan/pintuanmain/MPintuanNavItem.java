/*
 * Holds one navigation item: the id, name, data_type and href_url strings, plus an
 * MPinTuanBulkShareConfig.
 */
package com.calretix.thalassa.model.pintuan.pintuanmain;

import java.io.Serializable;

/**
 * Both this class and its share_config type are Serializable, so a whole item, nested config
 * included, can be written through Java serialization.
 */
public class MPintuanNavItem implements Serializable {

    private String id;
    private String name;
    private String data_type;
    private String href_url;
    /**
     * Stays null until set, so call getShare_config() only after a null check.
     */
    private MPinTuanBulkShareConfig share_config;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getHref_url() {
        return href_url;
    }

    public void setHref_url(String href_url) {
        this.href_url = href_url;
    }

    public MPinTuanBulkShareConfig getShare_config() {
        return share_config;
    }

    public void setShare_config(MPinTuanBulkShareConfig share_config) {
        this.share_config = share_config;
    }
}
