/*
 * Holds one page of an order list with its page counters. current_page and pages are Strings, so
 * compare them only after parsing: as text, "10".compareTo("9") is negative, which would put page
 * 10 before page 9.
 */
package com.calretix.thalassa.model.order.orderv2;

import java.util.List;

public class MOrderListNew {

    private String current_page;
    private String pages;
    private List<MOrderListDetail> orders;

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

    public List<MOrderListDetail> getOrders() {
        return orders;
    }

    public void setOrders(List<MOrderListDetail> orders) {
        this.orders = orders;
    }
}
