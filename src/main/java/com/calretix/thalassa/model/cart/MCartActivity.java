/*
 * Serializable description of one cart activity: titles, type codes, a rule description and a list
 * of MRule entries. Two getters replace a null value with a default, so callers can read them
 * without null checks. The other fields are returned exactly as stored.
 */
package com.calretix.thalassa.model.cart;

import com.calretix.thalassa.model.prefere.MRule;

import java.io.Serializable;
import java.util.List;

public class MCartActivity implements Serializable {
    private String title;
    private String rule_desc;
    private String act_type;
    private String id;
    private String act_type_cn;
    private String upTitle;
    private String myTitle;
    private Boolean can_cumulative;
    /**
     * Shares MRule with the prefere package and stays null until setRule is called; no empty-list
     * default is applied.
     */
    private List<MRule> rule;
    /**
     * The only field set up front: it starts as false rather than null. Even so, setRed(null)
     * would make getRed() return null.
     */
    private Boolean isRed = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRule_desc() {
        return rule_desc;
    }

    public void setRule_desc(String rule_desc) {
        this.rule_desc = rule_desc;
    }

    public String getAct_type_cn() {
        return act_type_cn;
    }

    public void setAct_type_cn(String act_type_cn) {
        this.act_type_cn = act_type_cn;
    }

    public String getUpTitle() {
        return upTitle;
    }

    public void setUpTitle(String upTitle) {
        this.upTitle = upTitle;
    }

    /**
     * Named getRed/setRed rather than isRed, so bean-style tools see the property as "red", not
     * "isRed".
     */
    public Boolean getRed() {
        return isRed;
    }

    public void setRed(Boolean red) {
        isRed = red;
    }

    /**
     * Turns a missing title into an empty string, so text built from it never shows "null". For
     * example, if myTitle is unset, the result is "".
     */
    public String getMyTitle() {
        return myTitle == null ? "" : myTitle;
    }

    public void setMyTitle(String myTitle) {
        this.myTitle = myTitle;
    }

    public String getAct_type() {
        return act_type;
    }

    public void setAct_type(String act_type) {
        this.act_type = act_type;
    }

    /**
     * A null stored value reads as false, so an absent flag means the activity cannot be combined.
     * Only a stored true gives true.
     */
    public Boolean getCan_cumulative() {
        return can_cumulative == null ? false : can_cumulative;
    }

    public void setCan_cumulative(Boolean can_cumulative) {
        this.can_cumulative = can_cumulative;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<MRule> getRule() {
        return rule;
    }

    public void setRule(List<MRule> rule) {
        this.rule = rule;
    }
}
