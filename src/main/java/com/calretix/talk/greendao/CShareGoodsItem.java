/*
 * Plain data holder for one row that CShareGoodsItemDao stores and GreedDaoManager finds by
 * user_id and park_id. Values arrive through the all-arguments constructor or the setters, and
 * nothing checks them.
 */
package com.calretix.talk.greendao;

public class CShareGoodsItem {
    /**
     * Boxed Long, so it can be null when a row has no key yet.
     */
    private Long id;
    /**
     * Primitive int, so a record built with the empty constructor holds 0 rather than null.
     */
    private int last_pos;
    private String park_id;
    private String user_id;
    private String last_goodsn;
    private String end_time;
    private String chosed_data;


    public String getChosed_data() {
        return chosed_data;
    }

    public void setChosed_data(String chosed_data) {
        this.chosed_data = chosed_data;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getLast_goodsn() {
        return last_goodsn;
    }

    public void setLast_goodsn(String last_goodsn) {
        this.last_goodsn = last_goodsn;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPark_id() {
        return park_id;
    }

    public void setPark_id(String park_id) {
        this.park_id = park_id;
    }

    public int getLast_pos() {
        return last_pos;
    }

    public void setLast_pos(int last_pos) {
        this.last_pos = last_pos;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The arguments are assigned in field order; callers that pass them by position must keep that
     * order.
     */
    public CShareGoodsItem(Long id, int last_pos, String park_id, String user_id, String last_goodsn, String end_time, String chosed_data) {
        this.id = id;
        this.last_pos = last_pos;
        this.park_id = park_id;
        this.user_id = user_id;
        this.last_goodsn = last_goodsn;
        this.end_time = end_time;
        this.chosed_data = chosed_data;
    }

    /**
     * Leaves every String field null, id null and last_pos 0.
     */
    public CShareGoodsItem() {
    }
}
