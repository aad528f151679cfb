/*
 * Binds a full-width banner row sized to a 750:350 ratio of the screen width. What it shows
 * depends on the item's type: "goods" shows the goods picture with a sold-out overlay, and any
 * other type shows the item's image URL. The click handler reads the item stored by initData. For
 * goods it opens the details screen with the id; otherwise it passes imgLink to
 * ComFunc.goToWhereByUrl. initData also resets the row height so that only the end item lacks the
 * extra gap below it.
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
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

public class DatuHolder extends BaseViewHolder{
    private Context context;
    private MHomeBeanBase item;

    private SimpleDraweeView imageView;
    private SimpleDraweeView iconNull;
    int width;
    double hei;

    private View CurrView;

    public DatuHolder(View itemView, Context context) {
        super(itemView,context);
        this.context=context;
        imageView= (SimpleDraweeView) itemView.findViewById(R.id.imgView);
        iconNull= (SimpleDraweeView) itemView.findViewById(R.id.imageview_null);
        width= RunTimeData.getInstance().getmScreenWidth();
        // Floating-point division keeps the fraction: width 1080 gives 1080/750.0*350.0 = 504.0
        // px.
        hei = (width/750.0)*350.0;
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, (int)hei));
        // The row is taller than the image by DipToPixels(context,5), which leaves a gap under
        // each banner.
        itemView.setLayoutParams(new AbsListView.LayoutParams(width,(int)(hei+ComFunc.DipToPixels(context,5))));
        CurrView=itemView;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // The type must be non-null, since equals is called on it; any value other than
                // "goods" is treated as a link.
                if (item.getType().equals("goods")){
                    intent.setClass(context, GoodsDetailsActivity.class);
                    // Goods details receives the numeric id converted with String.valueOf.
                    intent.putExtra("SPU_ID",String.valueOf(item.getId()));
                    context.startActivity(intent);
                }else{
                    ComFunc.goToWhereByUrl(context,item.getImgLink());
                }
            }
        });
    }

    @Override
    public void initData(Object data) {
        this.item= (MHomeBeanBase) data;
        if (item.getType().equals("goods")){
            Uri uri = Uri.parse(item.getCover_pic_two());
            imageView.setImageURI(uri);
            // Goods banners check sum_goods_stock: zero or below shows the sold-out drawable.
            if (item.getSum_goods_stock() <= 0){
                iconNull.setBackgroundResource(R.drawable.klm_none);
                iconNull.setVisibility(View.VISIBLE);
            }else{
                // The overlay is cleared and hidden so a recycled holder does not keep a previous
                // item's sold-out mark.
                iconNull.setImageURI("");
                iconNull.setVisibility(View.GONE);
            }
        }else{

            Uri uri = Uri.parse(item.getImgUrl());
            imageView.setImageURI(uri);
            // Non-goods banners never show the overlay.
            iconNull.setImageURI("");
            iconNull.setVisibility(View.GONE);
        }
        // CurrView is the item view itself. With width 1080, the end item gets height 504, and
        // other rows get 504 plus the 5-dip gap.
        if(null!=CurrView){
            if(item.isEndItem()){
                CurrView.setLayoutParams(new AbsListView.LayoutParams(width,(int)(hei)));
            }else{
                CurrView.setLayoutParams(new AbsListView.LayoutParams(width,(int)(hei+ComFunc.DipToPixels(context,5))));
            }
        }
    }
}
