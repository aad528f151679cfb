/*
 * Serializable holder for one marketing-tools block: a type string, a list of MMarketingToolsBase
 * entries and the MHomeShareConfig that goes with it. Each accessor reads or writes its field with
 * no checks.
 */
package com.calretix.thalassa.model.marketingtools;

import com.calretix.thalassa.model.home.MHomeShareConfig;

import java.io.Serializable;
import java.util.List;

public class MMarketingToolsItem implements Serializable {

    private String act_type;
    /**
     * The list is stored and returned as the same reference, so an unset list reads as null and
     * callers share one instance.
     */
    private List<MMarketingToolsBase> content;
    private MHomeShareConfig share_config;

    public String getAct_type() {
        return act_type;
    }

    public void setAct_type(String act_type) {
        this.act_type = act_type;
    }

    public List<MMarketingToolsBase> getContent() {
        return content;
    }

    public void setContent(List<MMarketingToolsBase> content) {
        this.content = content;
    }

    public MHomeShareConfig getShare_config() {
        return share_config;
    }

    public void setShare_config(MHomeShareConfig share_config) {
        this.share_config = share_config;
    }
}
