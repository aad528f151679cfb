/*
 * Describes one coupon with text values for name, amounts, scope, start, expiry, link and
 * receiver, plus three boolean flags. Every value is stored and returned unchanged.
 */
package com.calretix.thalassa.model.person;

import java.io.Serializable;

/**
 * Every field is a String or a boolean, so with Serializable an instance can be written through
 * Java serialization as a whole.
 */
public class MCoupons implements Serializable {

    private String id;
    private String name;
    /**
     * The amount and condition_amount are text, so parse them before comparing or adding. As
     * strings, "9" sorts after "10" because '9' is greater than '1'.
     */
    private String amount;
    private String condition_amount;
    private String use_scope_explain;
    /**
     * started_at and expired_at are plain strings that nothing here parses, so any date handling
     * and its format rest with the caller.
     */
    private String started_at;
    private String expired_at;
    /**
     * link_type and link_url are stored as given, and nothing here ties one to the other.
     */
    private String link_type;
    private String link_url;
    private String receiver;
    /**
     * The accessors keep the field names (is_active(), is_presented(), doesStart()), as the callers
     * use them.
     */
    private boolean is_active;
    /**
     * Primitive booleans default to false, so a coupon whose flags were never set reads as not
     * active, not presented and not started.
     */
    private boolean is_presented;
    private boolean doesStart;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCondition_amount() {
        return condition_amount;
    }

    public void setCondition_amount(String condition_amount) {
        this.condition_amount = condition_amount;
    }

    public String getUse_scope_explain() {
        return use_scope_explain;
    }

    public void setUse_scope_explain(String use_scope_explain) {
        this.use_scope_explain = use_scope_explain;
    }

    public String getStarted_at() {
        return started_at;
    }

    public void setStarted_at(String started_at) {
        this.started_at = started_at;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(String expired_at) {
        this.expired_at = expired_at;
    }

    public String getLink_type() {
        return link_type;
    }

    public void setLink_type(String link_type) {
        this.link_type = link_type;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public boolean is_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    public boolean is_presented() {
        return is_presented;
    }

    public void setIs_presented(boolean is_presented) {
        this.is_presented = is_presented;
    }

    public boolean doesStart() {
        return doesStart;
    }

    public void setDoesStart(boolean doesStart) {
        this.doesStart = doesStart;
    }
}
