/*
 * Describes one entry with a numeric id, a short name, a full name, an icon reference and a
 * data_type string, each filled from the reply key of the same name.
 */
package com.calretix.thalassa.model.home;

public class HomeCatogeries {

    /**
     * This is an int, so it reads 0 when the reply has no id key, and that cannot be told apart
     * from a real id of 0.
     */
    private int id;
    private String name;
    private String full_name;
    private String icon;
    private String data_type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }
}
