/*
 * Names one time choice with a display title and its time_type value. The class is Serializable,
 * and it holds only String fields.
 */
package com.calretix.thalassa.model.marketingtools;

import java.io.Serializable;

public class MTimeLimitActivities implements Serializable {

    private String title;
    private String time_type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime_type() {
        return time_type;
    }

    public void setTime_type(String time_type) {
        this.time_type = time_type;
    }
}
