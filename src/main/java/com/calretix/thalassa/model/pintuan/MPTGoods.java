/*
 * Carries one group-buy activity as a set of stored values: display text and images, three price
 * strings, stock and people limits, start and end times, spu_sns codes, and apprentice flags with
 * a nested ApprenticeMsgEntity. It also holds four row flags. Server values and row flags live on
 * the same object, so an adapter that sets a row flag changes it for every holder of that
 * reference. Nothing is computed here.
 */
package com.calretix.thalassa.model.pintuan;

import java.util.List;

/**
 * One group-buy (spell bulk) activity. start_time and end_time are epoch seconds as strings.
 * lastIndex, canAddMore, hidetop and kaituanSoon are not sent by the server: the list adapters
 * set them while building rows.
 */
public class MPTGoods {

    private String id;
    private String title;
    private String act_desc;
    private String img_url;
    private String supplier_icon;
    /**
     * The price fields are strings, so parse them before doing arithmetic. Nothing checks that
     * max_group_price is at least group_price, so "30" with "20" is kept as given.
     */
    private String group_price;
    private String max_group_price;
    private String original_price;
    /**
     * goods_stock and both people limits are ints that default to 0, and their setters accept any
     * value, negative ones included.
     */
    private int goods_stock;
    private int people_number_limit;
    private int max_people_number_limit;
    /**
     * Parse these as long before converting to milliseconds. Any int above 2147483 times 1000
     * overflows int, since 2147484000 is greater than 2147483647.
     */
    private String start_time;
    private String end_time;
    /**
     * spu_sns is stored by reference and is null when absent, so check it before iterating.
     */
    private List<String> spu_sns;
    /**
     * The two apprentice flags are separate values, read through is_apprentice() and
     * isUser_is_apprentice() respectively.
     */
    private boolean is_apprentice;
    private boolean user_is_apprentice;
    private ApprenticeMsgEntity apprentice_msg;
    /**
     * These primitives start false on each new instance and then keep whatever value was last set,
     * so reusing an instance in another list carries the old values along.
     */
    private boolean lastIndex;
    private boolean canAddMore;
    private boolean hidetop;
    private boolean kaituanSoon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAct_desc() {
        return act_desc;
    }

    public void setAct_desc(String act_desc) {
        this.act_desc = act_desc;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getSupplier_icon() {
        return supplier_icon;
    }

    public void setSupplier_icon(String supplier_icon) {
        this.supplier_icon = supplier_icon;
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

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public int getGoods_stock() {
        return goods_stock;
    }

    public void setGoods_stock(int goods_stock) {
        this.goods_stock = goods_stock;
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

    public List<String> getSpu_sns() {
        return spu_sns;
    }

    public void setSpu_sns(List<String> spu_sns) {
        this.spu_sns = spu_sns;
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

    /**
     * Named getLastIndex rather than isLastIndex, like the other three row flag getters.
     */
    public boolean getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(boolean lastIndex) {
        this.lastIndex = lastIndex;
    }

    public boolean getCanAddMore() {
        return canAddMore;
    }

    public void setCanAddMore(boolean canAddMore) {
        this.canAddMore = canAddMore;
    }

    public boolean getHidetop() {
        return hidetop;
    }

    public void setHidetop(boolean hidetop) {
        this.hidetop = hidetop;
    }

    public boolean getKaituanSoon() {
        return kaituanSoon;
    }

    public void setKaituanSoon(boolean kaituanSoon) {
        this.kaituanSoon = kaituanSoon;
    }

    /**
     * Static nested holder for the apprentice_msg title and content strings, which stay null when
     * unset.
     */
    public static class ApprenticeMsgEntity {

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
