/*
 * Wraps one content section: a type text, a title and an MMarketingToolsBaseItem with its data.
 * The class is Serializable, but an instance serializes only if the data object and everything
 * inside it can be serialized too.
 */
package com.calretix.thalassa.model.marketingtools;

import java.io.Serializable;

public class MMarketingToolsBase implements Serializable {

    private String type;
    private String title;
    private MMarketingToolsBaseItem data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MMarketingToolsBaseItem getData() {
        return data;
    }

    public void setData(MMarketingToolsBaseItem data) {
        this.data = data;
    }
}
