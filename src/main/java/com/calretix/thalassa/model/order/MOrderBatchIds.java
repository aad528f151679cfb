/*
 * Carries a message text and a list of goods_sn strings. The field is declared as ArrayList, so
 * the setter accepts only that concrete type and not any other List.
 */
package com.calretix.thalassa.model.order;

import java.util.ArrayList;

public class MOrderBatchIds {

    private String msg;
    private ArrayList<String> show_goods_sns;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<String> getShow_goods_sns() {
        return show_goods_sns;
    }

    public void setShow_goods_sns(ArrayList<String> show_goods_sns) {
        this.show_goods_sns = show_goods_sns;
    }
}
