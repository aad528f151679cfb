/*
 * Binds a category title banner: a full-width image in a 700:400 ratio of the screen width.
 * initData stores the MHomeCategoryTitle and loads its profile image. A tap opens
 * RecycleMainSubPage with "getSubPage" as the interface name, the category id as the param and a
 * fixed title taken from resources.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.home.MHomeCategoryTitle;
import com.calretix.thalassa.ui.haiwaitao.RecycleMainSubPage;
import com.calretix.thalassa.utils.RunTimeData;

public class DatuHolderTitle extends BaseViewHolder{
    private Context context;
    private MHomeCategoryTitle title;

    private SimpleDraweeView imageView;
    private SimpleDraweeView iconNull;


    public DatuHolderTitle(View itemView, Context context) {
        super(itemView, context);
        this.context=context;
        imageView= (SimpleDraweeView) itemView.findViewById(R.id.imgView);
        iconNull= (SimpleDraweeView) itemView.findViewById(R.id.imageview_null);
        int width = RunTimeData.getInstance().getmScreenWidth();
        // The multiplication is done in int before the division by 700.0. For example, 1080*400 =
        // 432000, and 432000/700.0 ≈ 617.1, which gives 617 px after the casts below.
        double hei = width * 400 / 700.0;
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) hei));
        // The row is exactly as tall as the image, so there is no gap between title banners.
        itemView.setLayoutParams(new AbsListView.LayoutParams(width, (int) hei));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, RecycleMainSubPage.class);
                intent.putExtra("interfaceName", "getSubPage");
                // The category id is read from the title stored by initData and passed as a
                // string.
                intent.putExtra("param", String.valueOf(title.getCategory_id()));
                intent.putExtra("titleName", context.getResources().getString(R.string.haiwaigou_goods_type));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void initData(Object data) {
        this.title = (MHomeCategoryTitle) data;
        Uri uri=Uri.parse(title.getProfile_img());
        imageView.setImageURI(uri);
    }
}
