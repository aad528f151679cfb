/*
 * Lays out a list of images as a two-column grid that is rebuilt from scratch on every bind. Rows
 * of two inflated item_tongzhi cells are added to linGrid, each cell half the screen width read at
 * construction. Tapping a cell hands its item's URL to ComFunc.goToWhereByUrl. With an odd count,
 * the right image of the last row is hidden. A null or empty list returns early and leaves
 * whatever rows were already shown.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

public class TongZhiDaTu2Holder extends BaseViewHolder {
    private Context context;
    private List<MHomeBeanBase> homePic;
    int width;
    LinearLayout linGrid;

    public TongZhiDaTu2Holder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        width = RunTimeData.getInstance().getmScreenWidth();

        linGrid = (LinearLayout) itemView.findViewById(R.id.linGrid);
    }

    @Override
    public void initData(Object data) {
        homePic = (List<MHomeBeanBase>) data;
        if (homePic == null || homePic.size() == 0) {
            return;
        }
        // The row count is size divided by two, rounded up. Five items give 2 + 1 = 3 rows; four
        // items give 2 rows.
        int index = homePic.size() / 2;
        if (homePic.size() % 2 != 0) {
            index++;
        }

        // The holder may be recycled with rows from an earlier bind. Without this call, new rows
        // would pile up under the old ones.
        linGrid.removeAllViews();
        linGrid.clearFocus();
        for (int i = 0; i < index; i++) {

            LinearLayout lLayout = new LinearLayout(context);
            // Rows get consecutive ids starting at 10: 10, 11, 12 and so on.
            lLayout.setId(10 + i);
            lLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lLayout.setLayoutParams(lLayoutlayoutParams);
            lLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

            // 两个一组
            for (int j = 0; j < 2; j++) {
                View convertView = LayoutInflater.from(context).inflate(R.layout.item_tongzhi, null);
                View iview = convertView.findViewById(R.id.iview);
                KLMImageView imgTu = (KLMImageView) convertView.findViewById(R.id.imgTu);
                ViewGroup.LayoutParams lp = imgTu.getLayoutParams();
                // Each cell is half the screen width; a 1080px screen gives 540px. Height follows
                // the image, capped at twice the screen width.
                lp.width = width / 2;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                imgTu.setLayoutParams(lp);
                imgTu.setMaxWidth(width);
                imgTu.setMaxHeight(width * 2);

                // The right cell (j = 1) is padded on its left and the left cell (j = 0) on its
                // right. This leaves a 4px gap between the two images.
                if (j % 2 == 1) {
                    imgTu.setPadding(2, 0, 0, 0);
                } else if (j % 2 == 0) {
                    imgTu.setPadding(0, 0, 2, 0);
                }

                ViewGroup.LayoutParams vlp = iview.getLayoutParams();
                // The spacer above each cell is 0 in the first row and 2dp in later rows. Rows are
                // separated this way with no gap above the grid.
                if (i == 0) {
                    vlp.height = ComFunc.DipToPixels(context, 0);
                } else {
                    vlp.height = ComFunc.DipToPixels(context, 2);
                }
                iview.setLayoutParams(vlp);

                // Flat index is i * 2 + j. With 5 items, row 2 column 1 gives 5, which is not
                // below 5, so that image is hidden.
                if (i * 2 + j < homePic.size()) {
                    // Final so the click listener captures this row's item rather than a loop
                    // variable.
                    final MHomeBeanBase item = homePic.get(i * 2 + j);
                    imgTu.setImageUrl(context, item.getImg(), 2);
                    // 点击监听图片
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ComFunc.goToWhereByUrl(context, item.getUrl());
                        }
                    });
                } else {
                    // The cell view is still added to the row, but without a click listener.
                    imgTu.setVisibility(View.GONE);
                }
                lLayout.addView(convertView);
            }
            linGrid.addView(lLayout);
        }
    }
}
