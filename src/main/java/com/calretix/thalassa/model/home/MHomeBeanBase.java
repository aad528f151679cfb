/*
 * Flat data record for one home page entry, carrying product, category, image, link, message and
 * activity fields side by side in one type. Nothing is computed: each field is set and read
 * through its own accessor, and no field is derived from another. Two flags, firstItem and
 * isEndItem, mark an entry's place in a list and are false unless set. Several fields begin as
 * empty strings rather than null, so callers reading those need no null check until something
 * stores null.
 */
package com.calretix.thalassa.model.home;

public class MHomeBeanBase {
    private int id;
    private String name;
    private String icon;
    private String recommend_picture;
    /**
     * spu_sn and spu_name start as "", unlike name and icon above, which stay null until set.
     */
    private String spu_sn = "";
    private String spu_name = "";
    /**
     * Double field, 0.0 until set; it is only stored and never used in any calculation here.
     */
    private double proportion;
    private int stock_num; //商品库存
    private int sales_num; //商品销量
    private int collection_count;// 收藏数量
    /**
     * vip_price, profile_img and original_price also default to "", and prices are kept as text,
     * so no number parsing or rounding happens in this class.
     */
    private String vip_price = "";
    private String profile_img = "";
    private String original_price = ""; //原价
    /**
     * sale_num, stock and goods_sale_number sit alongside stock_num and sales_num as separate
     * fields; setting one never updates another, so each must be filled on its own.
     */
    private int sale_num;
    private int stock;
    private int goods_sale_number;// 已售

    /**
     * Read by two getters, is_collected() and isIs_collected(), which both return this same field;
     * setIs_collected is the only setter.
     */
    private boolean is_collected;
    private String spu_id;
    private boolean firstItem=false;
    /**
     * data_type is a free string, and no set of allowed values is checked here.
     */
    private String data_type;

    public double getProportion() {
        return proportion;
    }

    public void setProportion(double proportion) {
        this.proportion = proportion;
    }

    public int getGoods_sale_number() {
        return goods_sale_number;
    }

    public void setGoods_sale_number(int goods_sale_number) {
        this.goods_sale_number = goods_sale_number;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public boolean is_collected() {
        return is_collected;
    }

    /**
     * These fields are declared after methods, which Java allows; they are still ordinary instance
     * fields with null or 0 defaults.
     */
    private int category_id;
    /**
     * sum_goods_stock is its own stored count and is not summed from stock_num or stock by this
     * class.
     */
    private int sum_goods_stock;
    private int categoryAllGoodsNum; //分类数量
    private int currentCategoryAllGoodsNum; //当前分类所有商品
    private String cover_pic_two;
    private String time_type;
    private String goods_type;
    private String type;
    private String url;
    private String image_path;
    private String msg1;
    private String msg2;
    private String img;
    /**
     * activity_id is an int, so it reads 0 both when unset and when set to 0.
     */
    private int activity_id;
    private String activity_price;
    private String goods_price;
    /**
     * Start and end times are kept as plain strings; nothing here parses them or checks that start
     * comes before end.
     */
    private String start_time;
    private String end_time;
    private String headlines_img; // 通知条 头像
    private String imgUrl;
    private String imgLink;
    /**
     * Activity price and goods price are separate strings; nothing here compares them or works out
     * a difference.
     */
    public String getActivity_price() {
        return activity_price;
    }

    public void setActivity_price(String activity_price) {
        this.activity_price = activity_price;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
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

    public String getTime_type() {
        return time_type;
    }

    public void setTime_type(String time_type) {
        this.time_type = time_type;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    /**
     * Field and getter share the name isEndItem, while the setter is setEndItem, so bean tools see
     * a boolean property named endItem.
     */
    private boolean isEndItem = false; //用于标识数据项是不是底部数据
    public boolean isEndItem() {
        return isEndItem;
    }

    public void setEndItem(boolean endItem) {
        isEndItem = endItem;
    }

    public String getRecommend_picture() {
        return recommend_picture;
    }

    public void setRecommend_picture(String recommend_picture) {
        this.recommend_picture = recommend_picture;
    }

    public int getSale_num() {
        return sale_num;
    }

    public void setSale_num(int sale_num) {
        this.sale_num = sale_num;
    }

    public String getHeadlines_img() {
        return headlines_img;
    }

    public void setHeadlines_img(String headlines_img) {
        this.headlines_img = headlines_img;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMsg1() {
        return msg1;
    }

    public void setMsg1(String msg1) {
        this.msg1 = msg1;
    }

    public String getMsg2() {
        return msg2;
    }

    public void setMsg2(String msg2) {
        this.msg2 = msg2;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns full_name, which is declared further down the class; methods may use fields declared
     * after them.
     */
    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getSpu_sn() {
        return spu_sn;
    }

    public void setSpu_sn(String spu_sn) {
        this.spu_sn = spu_sn;
    }

    public String getSpu_name() {
        return spu_name;
    }

    public void setSpu_name(String spu_name) {
        this.spu_name = spu_name;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public int getStock_num() {
        return stock_num;
    }

    public void setStock_num(int stock_num) {
        this.stock_num = stock_num;
    }

    public int getSales_num() {
        return sales_num;
    }

    public void setSales_num(int sales_num) {
        this.sales_num = sales_num;
    }

    public int getCollection_count() {
        return collection_count;
    }

    public void setCollection_count(int collection_count) {
        this.collection_count = collection_count;
    }

    public int getCategoryAllGoodsNum() {
        return categoryAllGoodsNum;
    }

    public void setCategoryAllGoodsNum(int categoryAllGoodsNum) {
        this.categoryAllGoodsNum = categoryAllGoodsNum;
    }

    public int getCurrentCategoryAllGoodsNum() {
        return currentCategoryAllGoodsNum;
    }

    public void setCurrentCategoryAllGoodsNum(int currentCategoryAllGoodsNum) {
        this.currentCategoryAllGoodsNum = currentCategoryAllGoodsNum;
    }

    public String getCover_pic_two() {
        return cover_pic_two;
    }

    public void setCover_pic_two(String cover_pic_two) {
        this.cover_pic_two = cover_pic_two;
    }

    public int getSum_goods_stock() {
        return sum_goods_stock;
    }

    public void setSum_goods_stock(int sum_goods_stock) {
        this.sum_goods_stock = sum_goods_stock;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * imgUrl and imgLink are separate from img, image_path and url; each image or link field is
     * read only through its own getter.
     */
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgLink() {
        return imgLink;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }



    public boolean isIs_collected() {
        return is_collected;
    }

    public void setIs_collected(boolean is_collected) {
        this.is_collected = is_collected;
    }

    public String getSpu_id() {
        return spu_id;
    }

    public void setSpu_id(String spu_id) {
        this.spu_id = spu_id;
    }

    private String full_name;

    public boolean isFirstItem() {
        return firstItem;
    }

    /**
     * firstItem starts false and changes only through this setter.
     */
    public void setFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }
}
