package com.calretix.thalassa.model.pintuan;

import java.util.List;

/**
 * Paged list of group members. The page numbers are Integer objects, so compare them with
 * equals, as the callers do.
 */
public class MDetailPeopleMain {

    private Integer current_page;
    private Integer pages;
    private List<MDetailPeople> data;

    public Integer getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(Integer current_page) {
        this.current_page = current_page;
    }

    public Integer getPages() {
        return pages;
    }

    public void setPages(Integer pages) {
        this.pages = pages;
    }

    public List<MDetailPeople> getData() {
        return data;
    }

    public void setData(List<MDetailPeople> data) {
        this.data = data;
    }
}
