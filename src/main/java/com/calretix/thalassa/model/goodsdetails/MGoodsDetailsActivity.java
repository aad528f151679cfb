/*
 * Carries a goods detail's activity data as a serializable bean and adds two derived checks.
 * Prices stay strings and are compared as text, while group sizes are ints compared numerically.
 * The sku_attrs list and sku_value map hold the attribute choices that go with the activity. The
 * nested ApprenticeMsgEntity holds a title and content pair and is Serializable too, as is
 * MGoodsDetailsSkuAttrs, so those parts can go through Java serialization with the enclosing
 * object.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The activity (spell_bulk, time_limit, bargain, restricted ...) a goods detail belongs to.
 * start_time and end_time are epoch seconds as strings.
 */
public class MGoodsDetailsActivity implements Serializable {

    private int id;
    private String act_type;
    private String act_type_cn;
    private String alert_title;
    private String user_type;
    private String start_time;
    private String end_time;
    private int limit_num;
    private int can_buy_num;
    /**
     * Kept as a string; hasJirtiPrice compares it with max_group_price by exact text, not by
     * value.
     */
    private String group_price;
    private String max_group_price;
    private String time_limit_price;
    /**
     * The lower bound that hasMorePeople compares against max_people_number_limit. Both default to
     * 0 when unset, which reads as no range.
     */
    private int people_number_limit;
    private int max_people_number_limit;
    /**
     * Primitive, so it reads false when never set.
     */
    private boolean is_apprentice;
    private boolean user_is_apprentice;
    private ApprenticeMsgEntity apprentice_msg;
    /**
     * Null until set. The setter stores the given list and the getter returns that same reference,
     * so changes made through either side are shared.
     */
    private List<MGoodsDetailsSkuAttrs> sku_attrs;
    /**
     * Declared as HashMap rather than Map, so the setter needs a HashMap instance; a lookup with a
     * missing key returns null.
     */
    private HashMap<String, MGoodsDetailsSkuValue> sku_value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAct_type() {
        return act_type;
    }

    public void setAct_type(String act_type) {
        this.act_type = act_type;
    }

    public String getAct_type_cn() {
        return act_type_cn;
    }

    public void setAct_type_cn(String act_type_cn) {
        this.act_type_cn = act_type_cn;
    }

    public String getAlert_title() {
        return alert_title;
    }

    public void setAlert_title(String alert_title) {
        this.alert_title = alert_title;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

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

    public String getGroup_price() {
        return group_price;
    }

    public void setGroup_price(String group_price) {
        this.group_price = group_price;
    }

    public String getMax_group_price() {
        return max_group_price;
    }

    public void setMax_group_price(String max_group_price) {
        this.max_group_price = max_group_price;
    }

    public String getTime_limit_price() {
        return time_limit_price;
    }

    public void setTime_limit_price(String time_limit_price) {
        this.time_limit_price = time_limit_price;
    }

    public int getPeople_number_limit() {
        return people_number_limit;
    }

    public void setPeople_number_limit(int people_number_limit) {
        this.people_number_limit = people_number_limit;
    }

    public int getMax_people_number_limit() {
        return max_people_number_limit;
    }

    public void setMax_people_number_limit(int max_people_number_limit) {
        this.max_people_number_limit = max_people_number_limit;
    }

    public boolean is_apprentice() {
        return is_apprentice;
    }

    public void setIs_apprentice(boolean is_apprentice) {
        this.is_apprentice = is_apprentice;
    }

    public boolean isUser_is_apprentice() {
        return user_is_apprentice;
    }

    public void setUser_is_apprentice(boolean user_is_apprentice) {
        this.user_is_apprentice = user_is_apprentice;
    }

    public ApprenticeMsgEntity getApprentice_msg() {
        return apprentice_msg;
    }

    public void setApprentice_msg(ApprenticeMsgEntity apprentice_msg) {
        this.apprentice_msg = apprentice_msg;
    }

    public List<MGoodsDetailsSkuAttrs> getSku_attrs() {
        return sku_attrs;
    }

    public void setSku_attrs(List<MGoodsDetailsSkuAttrs> sku_attrs) {
        this.sku_attrs = sku_attrs;
    }

    public HashMap<String, MGoodsDetailsSkuValue> getSku_value() {
        return sku_value;
    }

    public void setSku_value(HashMap<String, MGoodsDetailsSkuValue> sku_value) {
        this.sku_value = sku_value;
    }

    /**
     * True when the group price is a range, i.e. max_group_price is set and differs from
     * group_price.
     */
    public boolean hasJirtiPrice() {
        // Null on either side yields false. Example: group_price "9.90" with max_group_price
        // "19.90" gives true, and "9.90" with "9.90" gives false. "9.90" with "9.9" gives true,
        // because equals compares the text, not the amounts.
        return group_price != null && max_group_price != null && !group_price.equals(max_group_price);
    }

    /**
     * True when the group size is a range, i.e. max_people_number_limit is above
     * people_number_limit.
     */
    public boolean hasMorePeople() {
        // A plain int comparison with no null case. Example: 2 and 5 give true, and 3 and 3 give
        // false. A max below the lower bound also gives false, as do both fields left at their
        // default 0.
        return max_people_number_limit > people_number_limit;
    }

    /**
     * Holds the title and content pair reached through apprentice_msg; it is Serializable so it
     * can travel with the enclosing object.
     */
    public static class ApprenticeMsgEntity implements Serializable {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
