/*
 * Serializable activity with an id, type codes, a rule description and a list of
 * MCartListChoseAnythingItem rules. It has no null handling beyond the field types.
 */
package com.calretix.thalassa.model.cart;

import java.io.Serializable;
import java.util.List;

public class MCartListChoseAnything implements Serializable {
    private String id;
    private String act_type;
    private String act_type_cn;
    /**
     * Primitive boolean, so an unset value is false and can never be null. The getter is
     * isCan_cumulative rather than the Boolean-returning getCan_cumulative used in MCartActivity.
     */
    private boolean can_cumulative;
    private String rule_desc;
    /**
     * The rule list is typed to MCartListChoseAnythingItem, not MRule as in MCartActivity, so
     * rules cannot be shared directly between the two classes.
     */
    private List<MCartListChoseAnythingItem> rule;

    public String getAct_type_cn() {
        return act_type_cn;
    }

    public void setAct_type_cn(String act_type_cn) {
        this.act_type_cn = act_type_cn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAct_type() {
        return act_type;
    }

    public void setAct_type(String act_type) {
        this.act_type = act_type;
    }

    public boolean isCan_cumulative() {
        return can_cumulative;
    }

    public void setCan_cumulative(boolean can_cumulative) {
        this.can_cumulative = can_cumulative;
    }

    public List<MCartListChoseAnythingItem> getRule() {
        return rule;
    }

    public void setRule(List<MCartListChoseAnythingItem> rule) {
        this.rule = rule;
    }

    public String getRule_desc() {
        return rule_desc;
    }

    public void setRule_desc(String rule_desc) {
        this.rule_desc = rule_desc;
    }
}
