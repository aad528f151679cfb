/*
 * A mutable bean for one show post. It nests GoodsEntity for each linked product and
 * ShareConfigEntity for what sharing the post sends, and holds its pictures as MShowImages. The
 * setters store the list references as given, so a null or empty goods or images list means none,
 * and later changes to a passed list show through here.
 */
package com.calretix.talk.v2.model;

import java.util.List;

/**
 * One show (秀) post. doesLocal marks posts kept in the local database, whose publish_time is
 * epoch milliseconds; server posts come with a ready time_str.
 */
public class MShowItemBean {

    private String material_id;
    private String user_id;
    private String name;
    private String top_img;
    private String description;
    /**
     * Kept as a string. For local posts it is epoch milliseconds as text, which must be parsed to
     * a long first. ComFunc.transferLongToDate multiplies by 1000, so the value has to be divided
     * by 1000 before it is passed there.
     */
    private String publish_time;
    private String time_str;
    private String weidian_type;
    private String materials_source;
    /**
     * An int rather than a boolean, with no range enforced here.
     */
    private int is_top;
    /**
     * The counts are strings, so adding one after a praise needs Integer.parseInt, which throws
     * NumberFormatException on null or non-numeric text.
     */
    private String comment_times;
    private String praise_times;
    /**
     * An int flag like is_top. Nothing here limits it to 0 or 1.
     */
    private int have_praise;
    private List<GoodsEntity> goods;
    private List<MShowImages> images;
    /**
     * Null when not set. It carries the same kinds of values as ShareModel (title, description for
     * the text, image, url), but nothing here converts one into the other.
     */
    private ShareConfigEntity share_config;
    /**
     * False by default, so a post counts as a server post unless setDoesLocal(true) is called.
     */
    private boolean doesLocal;

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTop_img() {
        return top_img;
    }

    public void setTop_img(String top_img) {
        this.top_img = top_img;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getTime_str() {
        return time_str;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    public String getWeidian_type() {
        return weidian_type;
    }

    public void setWeidian_type(String weidian_type) {
        this.weidian_type = weidian_type;
    }

    public String getMaterials_source() {
        return materials_source;
    }

    public void setMaterials_source(String materials_source) {
        this.materials_source = materials_source;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public String getComment_times() {
        return comment_times;
    }

    public void setComment_times(String comment_times) {
        this.comment_times = comment_times;
    }

    public String getPraise_times() {
        return praise_times;
    }

    public void setPraise_times(String praise_times) {
        this.praise_times = praise_times;
    }

    public int getHave_praise() {
        return have_praise;
    }

    public void setHave_praise(int have_praise) {
        this.have_praise = have_praise;
    }

    public List<GoodsEntity> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsEntity> goods) {
        this.goods = goods;
    }

    public List<MShowImages> getImages() {
        return images;
    }

    public void setImages(List<MShowImages> images) {
        this.images = images;
    }

    public ShareConfigEntity getShare_config() {
        return share_config;
    }

    public void setShare_config(ShareConfigEntity share_config) {
        this.share_config = share_config;
    }

    public boolean isDoesLocal() {
        return doesLocal;
    }

    public void setDoesLocal(boolean doesLocal) {
        this.doesLocal = doesLocal;
    }

    /**
     * A static nested value type of three unchecked strings, each null until set. It can be built
     * without an MShowItemBean.
     */
    public static class GoodsEntity {

        private String spu_id;
        private String spu_name;
        private String url;

        public String getSpu_id() {
            return spu_id;
        }

        public void setSpu_id(String spu_id) {
            this.spu_id = spu_id;
        }

        public String getSpu_name() {
            return spu_name;
        }

        public void setSpu_name(String spu_name) {
            this.spu_name = spu_name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * A static nested type whose four strings are stored as given. image and url are only links;
     * nothing here loads or opens them.
     */
    public static class ShareConfigEntity {

        private String title;
        private String description;
        private String image;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
