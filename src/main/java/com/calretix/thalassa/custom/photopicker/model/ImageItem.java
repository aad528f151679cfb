package com.calretix.thalassa.custom.photopicker.model;

import java.io.Serializable;

/**
 * 一张图片：本地路径 sourcePath（拍照或相册所选），上传后的地址 url 与文件名 name。
 */
public class ImageItem implements Serializable {

    public String sourcePath;

    private String url;
    private String name;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
