/*
 * Groups an id and a note with a list of exchange goods; the list reference is stored and returned
 * as given, so edits made through either side show up in both.
 */
package com.calretix.thalassa.model.order.create;

import java.util.List;

public class CCreateBucketOption {

    private String id;
    private String note;
    private List<CCreateBucketOptionChangeGoods> exchange_goods;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<CCreateBucketOptionChangeGoods> getExchange_goods() {
        return exchange_goods;
    }

    public void setExchange_goods(List<CCreateBucketOptionChangeGoods> exchange_goods) {
        this.exchange_goods = exchange_goods;
    }
}
