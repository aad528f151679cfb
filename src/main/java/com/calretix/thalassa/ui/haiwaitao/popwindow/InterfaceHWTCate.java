/*
 * Callback contract taking two category strings, plus three calls that pass MHWTTag lists or a
 * refresh flag to a main view.
 */
package com.calretix.thalassa.ui.haiwaitao.popwindow;

import com.calretix.thalassa.model.haiwaitao.cate.MHWTTag;

import java.util.List;

public interface InterfaceHWTCate {
    void getHWTCate(String first_cate, String second_cate);
    void setMainDate(List<MHWTTag> tagList);
    void setMainReflush(List<MHWTTag> tagList);
    void setMainGoToTop(Boolean refresh);
}
