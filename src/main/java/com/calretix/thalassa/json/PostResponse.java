package com.calretix.thalassa.json;

/**
 * The file store's answer to a form upload: where the file now is and its key.
 */
public class PostResponse {

    private String location;
    private String key;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
