/*
 * Lays itself out vertically and adds one title TextView that shows the number of posts. The list
 * and the goods id are kept in fields, and only the goods id is read back through a getter.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.talk.v2.model.MGoodDetailPicturesItem;

import java.util.List;

/**
 * Strip of picture posts about one goods on the goods page ("look_purchases").
 */
public class ViewXiangguanPictures extends LinearLayout {
    private List<MGoodDetailPicturesItem> list;
    private String goodsId;

    public ViewXiangguanPictures(Context context, List<MGoodDetailPicturesItem> list, String goodsId) {
        super(context);
        this.list = list;
        this.goodsId = goodsId;
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        // A null list counts as 0, e.g. three items give "相关晒图（3）".
        title.setText("相关晒图（" + (list == null ? 0 : list.size()) + "）");
        addView(title);
    }

    public String getGoodsId() {
        return goodsId;
    }
}
