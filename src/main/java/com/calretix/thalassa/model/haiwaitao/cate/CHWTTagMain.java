/*
 * Holds a list of MHWTTag entries together with the selected tag id and the selected ordering as
 * an int. All accessors store and return values directly.
 */
package com.calretix.thalassa.model.haiwaitao.cate;

import java.util.List;

public class CHWTTagMain {
    private int order_by_selected;
    private List<MHWTTag> tags;
    private String tag_id_selected;
    /**
     * Starts as true, so getIs_refulsh returns true until a setter changes it; the int ordering
     * starts at 0 and the selected tag id at null.
     */
    private Boolean is_refulsh = true;

    public String getTag_id_selected() {
        return tag_id_selected;
    }

    public void setTag_id_selected(String tag_id_selected) {
        this.tag_id_selected = tag_id_selected;
    }

    public int getOrder_by_selected() {
        return order_by_selected;
    }

    public void setOrder_by_selected(int order_by_selected) {
        this.order_by_selected = order_by_selected;
    }

    public List<MHWTTag> getTags() {
        return tags;
    }

    public void setTags(List<MHWTTag> tags) {
        this.tags = tags;
    }

    public Boolean getIs_refulsh() {
        return is_refulsh;
    }

    public void setIs_refulsh(Boolean is_refulsh) {
        this.is_refulsh = is_refulsh;
    }
}
