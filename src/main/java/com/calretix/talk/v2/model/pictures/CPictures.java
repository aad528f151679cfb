/*
 * Plain holder for a picture post: a title, a text body and a list of CPicturesImage entries. Each
 * getter returns the stored reference as it was set, null included.
 */
package com.calretix.talk.v2.model.pictures;

import java.util.List;

public class CPictures {

    private String title;
    private String content;
    private List<CPicturesImage> img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<CPicturesImage> getImg() {
        return img;
    }

    public void setImg(List<CPicturesImage> img) {
        this.img = img;
    }
}
