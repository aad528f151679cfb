/*
 * Groups a name, an image link, a description text and a list of MHWTCateGoods goods in one
 * object. Every field starts null and changes only through its setter.
 */
package com.calretix.thalassa.model.haiwaitao.pinpai;

import com.calretix.thalassa.model.haiwaitao.cate.MHWTCateGoods;
import java.util.List;

public class MPinPaiMain {

    private String name;
    /**
     * The field keeps the underscore of its reply key. Gson binds fields by name, so renaming this
     * one leaves the value null.
     */
    private String img_url;
    private String desc;
    private List<MHWTCateGoods> goods;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<MHWTCateGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<MHWTCateGoods> goods) {
        this.goods = goods;
    }
}
