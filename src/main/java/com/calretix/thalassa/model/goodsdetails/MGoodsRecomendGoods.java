/*
 * Pairs a section title with a list of MGoodsRecomend items; it only stores both, and the list
 * stays null until it is set.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.io.Serializable;
import java.util.List;

public class MGoodsRecomendGoods implements Serializable {

    private String title;
    private List<MGoodsRecomend> goods;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MGoodsRecomend> getGoods() {
        return goods;
    }

    public void setGoods(List<MGoodsRecomend> goods) {
        this.goods = goods;
    }
}
