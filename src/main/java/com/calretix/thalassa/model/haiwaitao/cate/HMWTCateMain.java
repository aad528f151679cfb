/*
 * Wraps a single list of MHaiWaiTaoContent under category_data; the getter returns the same list
 * reference the setter received, or null before any set.
 */
package com.calretix.thalassa.model.haiwaitao.cate;

import com.calretix.thalassa.model.haiwaitao.MHaiWaiTaoContent;

import java.util.List;

public class HMWTCateMain {

    private List<MHaiWaiTaoContent> category_data;

    public List<MHaiWaiTaoContent> getCategory_data() {
        return category_data;
    }

    public void setCategory_data(List<MHaiWaiTaoContent> category_data) {
        this.category_data = category_data;
    }
}
