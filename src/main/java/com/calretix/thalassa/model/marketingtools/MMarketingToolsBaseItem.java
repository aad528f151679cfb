/*
 * Keeps paging as ints next to either a goods list or rule texts. Fields that belong to the other
 * kind stay null, or 0 for the page numbers.
 */
package com.calretix.thalassa.model.marketingtools;

import java.io.Serializable;
import java.util.List;

/**
 * The data of one content section: goods items with paging, or the rule texts of a rule_note.
 */
public class MMarketingToolsBaseItem implements Serializable {

    /**
     * Unlike MKanjiaItem, paging here is numeric. With current_page 2 and pages 5, three more
     * pages follow. Both fields read 0 when absent, which makes current_page equal to pages.
     */
    private int current_page;
    private int pages;
    private List<MMarketingToolsLineGoodsItem> items;
    private String rule_help;
    private List<String> rule_details;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<MMarketingToolsLineGoodsItem> getItems() {
        return items;
    }

    public void setItems(List<MMarketingToolsLineGoodsItem> items) {
        this.items = items;
    }

    public String getRule_help() {
        return rule_help;
    }

    public void setRule_help(String rule_help) {
        this.rule_help = rule_help;
    }

    public List<String> getRule_details() {
        return rule_details;
    }

    public void setRule_details(List<String> rule_details) {
        this.rule_details = rule_details;
    }
}
