/*
 * Holds one page of a user's integral records together with the total and the paging counters.
 */
package com.calretix.thalassa.model.person;

import java.util.List;

public class MPerPoints {

    /**
     * total_integral_num, current_page and pages are strings, so parse them before doing
     * arithmetic or comparing them. For example, "9".compareTo("12") is positive even though 9 is
     * less than 12.
     */
    private String total_integral_num;
    private String current_page;
    private String pages;
    private List<MPerPointInt> user_integrals;

    public String getTotal_integral_num() {
        return total_integral_num;
    }

    public void setTotal_integral_num(String total_integral_num) {
        this.total_integral_num = total_integral_num;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public List<MPerPointInt> getUser_integrals() {
        return user_integrals;
    }

    public void setUser_integrals(List<MPerPointInt> user_integrals) {
        this.user_integrals = user_integrals;
    }
}
