/*
 * Holds an identity-card result: a success flag plus name, number and end date, all as text.
 */
package com.calretix.thalassa.model.order.idcard;

public class MIdCardInfo {

    /**
     * success is a primitive boolean, so a result that was never filled in reads as false, the
     * same as a failed one.
     */
    private boolean success;
    private String name;
    private String num;
    private String end_date;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }
}
