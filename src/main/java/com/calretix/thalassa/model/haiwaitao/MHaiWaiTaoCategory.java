/*
 * Holds one category entry with id, name, type, data_type and url, all strings. Because the id is
 * a string rather than a number, comparisons must use equals. Nothing here links type to
 * data_type.
 */
package com.calretix.thalassa.model.haiwaitao;

public class MHaiWaiTaoCategory {

    private String id;
    private String name;
    private String type;
    private String data_type;
    private String url;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
