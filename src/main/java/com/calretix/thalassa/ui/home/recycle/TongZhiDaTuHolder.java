/*
 * Shows a list of images at full screen width. A single item goes into the standalone icon view,
 * loaded with Glide and sized from the item's proportion. Two or more items are stacked one per
 * row as inflated item_tongzhi cells in linGrid, rebuilt on each bind. Either way, a tap hands the
 * item's URL to ComFunc.goToWhereByUrl. The visibility of icon and linGrid is set on every bind,
 * so a recycled holder that switches between one and many items shows only one of them.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

public class TongZhiDaTuHolder extends BaseViewHolder {
    private Context context;
    private List<MHomeBeanBase> homePic;

    int width;

    LinearLayout linGrid;
    private ImageView icon;

    public TongZhiDaTuHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        width = RunTimeData.getInstance().getmScreenWidth();

        linGrid = (LinearLayout) itemView.findViewById(R.id.linGrid);
        // 单张图
        icon = (ImageView) itemView.findViewById(R.id.linGrid_icon);
    }

    @Override
    public void initData(Object data) {
        homePic = (List<MHomeBeanBase>) data;
        if (homePic == null || homePic.size() == 0) {
            return;
        }
        // Here the row count equals the item count, because every item gets its own row.
        int index = homePic.size();

        //单张图
        if (index == 1) {
            icon.setVisibility(View.VISIBLE);
            linGrid.setVisibility(View.GONE);
            // 点击监听图片
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the homePic field at tap time, so the tap follows the list stored by
                    // the latest bind.
                    ComFunc.goToWhereByUrl(context, homePic.get(0).getUrl());
                }
            });
            // The default image shows until Glide finishes loading the URL.
            Glide.with(context).load(homePic.get(0).getImg()).placeholder(R.drawable.klm_default_iamge).into(icon);
            ViewGroup.LayoutParams lp = icon.getLayoutParams();
            lp.width = width;
            // Height is width times proportion, truncated to an int. A 1080px width with
            // proportion 0.5 gives 540px; a proportion of 0 gives 0, which falls through to
            // WRAP_CONTENT.
            lp.height = (int) (width * homePic.get(0).getProportion());
            // 高度无效时自适应
            if (lp.height <= 0) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            icon.setLayoutParams(lp);
        } else {
            icon.setVisibility(View.GONE);
            linGrid.setVisibility(View.VISIBLE);
            // Old rows from an earlier multi-image bind are cleared before rebuilding, otherwise
            // they would accumulate.
            linGrid.removeAllViews();
            linGrid.clearFocus();
            for (int i = 0; i < index; i++) {
                LinearLayout lLayout = new LinearLayout(context);
                lLayout.setId(10 + i);
                lLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lLayout.setLayoutParams(lLayoutlayoutParams);
                lLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

                View convertView = LayoutInflater.from(context).inflate(R.layout.item_tongzhi, null);
                KLMImageView imgTu = (KLMImageView) convertView.findViewById(R.id.imgTu);
                View iview = convertView.findViewById(R.id.iview);
                // The spacer is hidden for the first row so nothing sits above the first image.
                // Later rows show it to separate the images.
                if (i == 0) {
                    iview.setVisibility(View.GONE);
                } else {
                    iview.setVisibility(View.VISIBLE);
                }
                ViewGroup.LayoutParams lp = imgTu.getLayoutParams();
                // Full screen width with wrapped height, capped at twice the width; a 1080px
                // screen gives a 2160px maximum.
                lp.width = width;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                imgTu.setLayoutParams(lp);
                imgTu.setMaxWidth(width);
                imgTu.setMaxHeight(width * 2);

                final MHomeBeanBase item = homePic.get(i);
                imgTu.setImageUrl(context, item.getImg(), 2);
                // 点击监听图片
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ComFunc.goToWhereByUrl(context, item.getUrl());
                    }
                });
                lLayout.addView(convertView);
                // Each item gets its own horizontal wrapper holding a single cell, then the
                // wrapper is added to linGrid.
                linGrid.addView(lLayout);
            }
        }
    }
}
