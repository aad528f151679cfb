/*
 * Groups three parts of one detail response: an MDetailGoods under spell_bulk, an MPTGoods under
 * activity, and an MDetailShareConfig under share_config. The accessors are plain, and nothing
 * checks that the parts agree with each other. Any of them is null if it was never set.
 */
package com.calretix.thalassa.model.pintuan;

public class MDetailGoodsMain {

    private MDetailGoods spell_bulk;
    private MPTGoods activity;

    //-------------------------分享-----------------------------
    private MDetailShareConfig share_config;

    public MPTGoods getActivity() {
        return activity;
    }

    public void setActivity(MPTGoods activity) {
        this.activity = activity;
    }

    public MDetailGoods getSpell_bulk() {
        return spell_bulk;
    }

    public void setSpell_bulk(MDetailGoods spell_bulk) {
        this.spell_bulk = spell_bulk;
    }

    public MDetailShareConfig getShare_config() {
        return share_config;
    }

    public void setShare_config(MDetailShareConfig share_config) {
        this.share_config = share_config;
    }
}
