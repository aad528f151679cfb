/*
 * Holds one focus entry: the name, img_url, href_url and data_type strings, each returned exactly
 * as set.
 */
package com.calretix.thalassa.model.pintuan.pintuanmain;

public class MPintuanFocus {

    private String name;
    private String img_url;
    private String href_url;
    /**
     * data_type is free text here, and nothing limits it to known values, so code that branches on
     * it must handle unexpected or null strings.
     */
    private String data_type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getHref_url() {
        return href_url;
    }

    public void setHref_url(String href_url) {
        this.href_url = href_url;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }
}
