/*
 * One entry in a buy error: two integer quantities plus the MCartBuyErrorGoods items they cover.
 * Both integers are primitive.
 */
package com.calretix.thalassa.model.cart;

import java.util.List;

public class MCartBuyErrorBase {
    /**
     * An unset limit_num or can_buy_num reads as 0, not null, so a missing value cannot be told
     * apart from a real zero.
     */
    private int limit_num;
    private int can_buy_num;
    private List<MCartBuyErrorGoods> goods;

    public int getLimit_num() {
        return limit_num;
    }

    public void setLimit_num(int limit_num) {
        this.limit_num = limit_num;
    }

    public int getCan_buy_num() {
        return can_buy_num;
    }

    public void setCan_buy_num(int can_buy_num) {
        this.can_buy_num = can_buy_num;
    }

    public List<MCartBuyErrorGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<MCartBuyErrorGoods> goods) {
        this.goods = goods;
    }
}
