/*
 * Holder for the row with the all-goods button. The constructor wires the button to open
 * MainSearchCategoryActivity with the title 全部商品 and SEARCH set to true, and initData binds
 * nothing.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.calretix.thalassa.R;
import com.calretix.thalassa.ui.search.MainSearchCategoryActivity;

/**
 * 热卖所有商品的界面
 */
public class RemaiAllHolder extends BaseViewHolder {
    private Button bottonAll;

    private Context context;


    public RemaiAllHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        bottonAll = (Button) itemView.findViewById(R.id.home_bottom_all_goods);
        bottonAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MainSearchCategoryActivity.class);
                // ShopInfoHolder's all-goods icon sends the same two extras, so both open the same
                // search view.
                intent.putExtra("TITLE_NAME", "全部商品");
                intent.putExtra("SEARCH", true);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void initData(Object info) {

    }


}
