/*
 * Holds the hot_words list of strings, which stays null when the reply omits the key.
 */
package com.calretix.thalassa.model.hotworks;

import java.util.List;

public class MHotWorks {
    private List<String> hot_words;

    public List<String> getHot_words() {
        return hot_words;
    }

    public void setHot_words(List<String> hot_words) {
        this.hot_words = hot_words;
    }
}
