/*
 * Describes one order row in a list: its ids, merge and spell_bulk data, timestamps, amount,
 * status, title, goods and after_sale entries. Every value is a plain field with a getter and
 * setter. Nothing is parsed or derived, and times and amounts stay as strings.
 */
package com.calretix.thalassa.model.order.orderv2;

import com.calretix.thalassa.model.order.MOrderDetailInfoType;
import com.calretix.thalassa.model.order.MOrderGoods;
import com.calretix.thalassa.model.order.MOrderSpellBulk;

import java.io.Serializable;
import java.util.List;

public class MOrderListDetailItem implements Serializable {
    private String order_id;

    private String order_sn;

    /**
     * Nested object read and written only through getSpell_bulk and setSpell_bulk at the end of
     * the class, and null until set.
     */
    private MOrderSpellBulk spell_bulk;

    private String merge_sn;

    /**
     * The three time fields are raw strings with no enforced format, so callers must parse them
     * themselves.
     */
    private String confirm_time;

    private String appraise_time;

    private String deleted_time;

    /**
     * A primitive, so it reads false when never set, while the String fields read null.
     */
    private boolean is_merge;

    /**
     * A String amount; parse it before comparing or adding.
     */
    private String order_amount;

    private String status;

    private String order_goods_type;

    private String title;

    private List<MOrderGoods> goods;

    private List<MOrderDetailInfoType> after_sale;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getConfirm_time() {
        return confirm_time;
    }

    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }

    public String getAppraise_time() {
        return appraise_time;
    }

    public void setAppraise_time(String appraise_time) {
        this.appraise_time = appraise_time;
    }

    public String getDeleted_time() {
        return deleted_time;
    }

    public void setDeleted_time(String deleted_time) {
        this.deleted_time = deleted_time;
    }

    /**
     * Named is_merge() to match the field rather than isIs_merge(), so reach it by this exact
     * name.
     */
    public boolean is_merge() {
        return is_merge;
    }

    public void setIs_merge(boolean is_merge) {
        this.is_merge = is_merge;
    }

    public String getMerge_sn() {
        return merge_sn;
    }

    public void setMerge_sn(String merge_sn) {
        this.merge_sn = merge_sn;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrder_goods_type() {
        return order_goods_type;
    }

    public void setOrder_goods_type(String order_goods_type) {
        this.order_goods_type = order_goods_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MOrderGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<MOrderGoods> goods) {
        this.goods = goods;
    }

    /**
     * Each entry is an MOrderDetailInfoType, and the list is stored and returned by reference.
     */
    public List<MOrderDetailInfoType> getAfter_sale() {
        return after_sale;
    }

    public void setAfter_sale(List<MOrderDetailInfoType> after_sale) {
        this.after_sale = after_sale;
    }

    public MOrderSpellBulk getSpell_bulk() {
        return spell_bulk;
    }

    public void setSpell_bulk(MOrderSpellBulk spell_bulk) {
        this.spell_bulk = spell_bulk;
    }
}
