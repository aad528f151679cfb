/*
 * Three strings, integral_num, insert_time and integral_type, stored exactly as given with no
 * parsing. Any numeric or time handling falls to callers, and a null field comes back as null.
 */
package com.calretix.thalassa.model.person;

public class MPerPointInt {

    private String integral_num;
    private String insert_time;
    private String integral_type;

    public String getIntegral_num() {
        return integral_num;
    }

    public void setIntegral_num(String integral_num) {
        this.integral_num = integral_num;
    }

    public String getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }

    public String getIntegral_type() {
        return integral_type;
    }

    public void setIntegral_type(String integral_type) {
        this.integral_type = integral_type;
    }



}
