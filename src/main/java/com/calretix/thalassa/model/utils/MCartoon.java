/*
 * Plain bean with a show flag and a list of image urls. The flag is false and the list null until
 * their setters run. The getter returns the stored list itself, so a caller that changes it
 * changes this object.
 */
package com.calretix.thalassa.model.utils;

import java.util.List;

/**
 * Splash advertisement: whether to show it and its image urls.
 */
public class MCartoon {
    private boolean is_cartoon;
    private List<String> cartoon_urls;

    public boolean isIs_cartoon() {
        return is_cartoon;
    }

    public void setIs_cartoon(boolean is_cartoon) {
        this.is_cartoon = is_cartoon;
    }

    public List<String> getCartoon_urls() {
        return cartoon_urls;
    }

    public void setCartoon_urls(List<String> cartoon_urls) {
        this.cartoon_urls = cartoon_urls;
    }
}
