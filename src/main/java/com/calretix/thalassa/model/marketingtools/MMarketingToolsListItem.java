/*
 * Pairs a numeric id with a rule_desc text. id reads 0 and rule_desc reads null when the reply
 * omits them.
 */
package com.calretix.thalassa.model.marketingtools;

import java.io.Serializable;

public class MMarketingToolsListItem implements Serializable {

    private int id;
    private String rule_desc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRule_desc() {
        return rule_desc;
    }

    public void setRule_desc(String rule_desc) {
        this.rule_desc = rule_desc;
    }
}
