/*
 * Gathers one offer's details: text fields and times as Strings, an MDetailShareConfig, a single
 * MPerfereGoods, and three lists holding rule-detail strings, MRule entries and MConcessionalGoods
 * entries. Each accessor reads or overwrites one field with no checks and no copying. Lists come
 * back as the stored instances and are null until set. Prices inside the concessional entries are
 * converted by those entries' own getters, not here.
 */
package com.calretix.thalassa.model.prefere;

import com.calretix.thalassa.model.pintuan.MDetailShareConfig;

import java.util.List;

/**
 * 特惠商品信息
 */
public class MPerfereInfo {


    private String act_type;
    private MDetailShareConfig share_config;
    private String rule_desc;
    private String rule_helper;
    /**
     * Times are Strings here, whereas MPintuanBulkGoods keeps its start and end times as ints.
     * Nothing checks their format or their order.
     */
    private String end_time;
    private String start_time;
    /**
     * goods holds a single MPerfereGoods, kept apart from the concessional_goods list.
     */
    private MPerfereGoods goods;
    private String id;
    private String title;
    private String act_desc;
    private String img_url;
    /**
     * Two rule lists coexist: rule_details holds plain strings and rule holds MRule objects. Each
     * is set and read independently, so nothing keeps their sizes or contents in step.
     */
    private List<String> rule_details;
    private List<MRule> rule;
    private List<MConcessionalGoods> concessional_goods;


    public MDetailShareConfig getShare_config() {
        return share_config;
    }

    public void setShare_config(MDetailShareConfig share_config) {
        this.share_config = share_config;
    }

    public String getAct_desc() {
        return act_desc;
    }

    public void setAct_desc(String act_desc) {
        this.act_desc = act_desc;
    }

    public String getAct_type() {
        return act_type;
    }

    public void setAct_type(String act_type) {
        this.act_type = act_type;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this object.
     */
    public List<MConcessionalGoods> getConcessional_goods() {
        return concessional_goods;
    }

    public void setConcessional_goods(List<MConcessionalGoods> concessional_goods) {
        this.concessional_goods = concessional_goods;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public MPerfereGoods getGoods() {
        return goods;
    }

    public void setGoods(MPerfereGoods goods) {
        this.goods = goods;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public List<MRule> getRule() {
        return rule;
    }

    public void setRule(List<MRule> rule) {
        this.rule = rule;
    }

    public String getRule_desc() {
        return rule_desc;
    }

    public void setRule_desc(String rule_desc) {
        this.rule_desc = rule_desc;
    }

    public List<String> getRule_details() {
        return rule_details;
    }

    public void setRule_details(List<String> rule_details) {
        this.rule_details = rule_details;
    }

    public String getRule_helper() {
        return rule_helper;
    }

    public void setRule_helper(String rule_helper) {
        this.rule_helper = rule_helper;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
