/*
 * Fills three image tiles from a list of promo items and opens the tapped item's target. The
 * constructor sizes and places the tiles once from the screen width: one tall tile at the left and
 * two shorter tiles stacked at the right edge. initData stores the list and loads the images.
 * onClick later reads that same list by index, so a tap before initData, or on a tile with no
 * item, throws inside the try and does nothing.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.haiwaitao.MHWTSanTu;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

public class HolderXuanChuan extends BaseViewHolder implements View.OnClickListener{
    private Context context;
    private KLMImageView view_home_cuanchuan1;
    private KLMImageView view_home_cuanchuan2;
    private KLMImageView view_home_cuanchuan3;

    private List<MHWTSanTu> xuanchuan;

    public HolderXuanChuan(View view, Context context) {
        super(view, context);
        this.context = context;
        view_home_cuanchuan1 = (KLMImageView) view.findViewById(R.id.view_home_cuanchuan1);
        view_home_cuanchuan1.setOnClickListener(this);
        view_home_cuanchuan2 = (KLMImageView) view.findViewById(R.id.view_home_cuanchuan2);
        view_home_cuanchuan2.setOnClickListener(this);
        view_home_cuanchuan3 = (KLMImageView) view.findViewById(R.id.view_home_cuanchuan3);
        view_home_cuanchuan3.setOnClickListener(this);

        int screenWidth = RunTimeData.getInstance().getmScreenWidth();

        // All sizes scale a 750-wide design to the screen. Multiplying before dividing means
        // integer division truncates only once: at 1080 px the left tile is 417 by 604 and each
        // right tile is 656 by 299.
        int picHeight1 = screenWidth * 420 / 750;
        int picWidth1 = screenWidth * 290 / 750;

        int picHeight2 = screenWidth * 208 / 750;
        int picWidth2 = screenWidth * 456 / 750;

        view_home_cuanchuan1.setLayoutParams(new RelativeLayout.LayoutParams(picWidth1, picHeight1));

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(picWidth2, picHeight2);
        // Right-aligns the tile. On a 750 px screen the margin is 750 - 456 = 294, which leaves a
        // 4 px gap after the 290 px left tile.
        layoutParams2.leftMargin = screenWidth - picWidth2;
        view_home_cuanchuan2.setLayoutParams(layoutParams2);

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(picWidth2, picHeight2);
        layoutParams3.leftMargin = screenWidth - picWidth2;
        // Moves the third tile down so its bottom edge lines up with the left tile's bottom edge.
        // On a 750 px screen that is 420 - 208 = 212, which puts it 4 px below the second tile.
        layoutParams3.topMargin = picHeight1 - picHeight2;
        view_home_cuanchuan3.setLayoutParams(layoutParams3);
    }

    @Override
    public void initData(Object mData) {
        // Fewer than three items, or data that is not a list, throws here and is swallowed. Tiles
        // with no matching item are hidden first; data that is not a list leaves every tile as it was.
        try {
            xuanchuan = (List<MHWTSanTu>) mData;
            view_home_cuanchuan1.setVisibility(xuanchuan.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            view_home_cuanchuan2.setVisibility(xuanchuan.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            view_home_cuanchuan3.setVisibility(xuanchuan.size() > 2 ? View.VISIBLE : View.INVISIBLE);
            view_home_cuanchuan1.setImageUrl(xuanchuan.get(0).getImg_url());
            view_home_cuanchuan2.setImageUrl(xuanchuan.get(1).getImg_url());
            view_home_cuanchuan3.setImageUrl(xuanchuan.get(2).getImg_url());
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Tiles are told apart by view id. Each branch passes the item's type, link and brand
            // id, with fixed "-1", -1 and "" for the remaining arguments.
            if (view.getId() == view_home_cuanchuan1.getId()) {
                ComFunc.goToHaiWaiTao(context, xuanchuan.get(0).getData_type(), xuanchuan.get(0).getHref_url(),
                        xuanchuan.get(0).getBrand_id(), "-1", -1, "");
            } else if (view.getId() == view_home_cuanchuan2.getId()) {
                ComFunc.goToHaiWaiTao(context, xuanchuan.get(1).getData_type(), xuanchuan.get(1).getHref_url(),
                        xuanchuan.get(1).getBrand_id(), "-1", -1, "");
            } else if (view.getId() == view_home_cuanchuan3.getId()) {
                ComFunc.goToHaiWaiTao(context, xuanchuan.get(2).getData_type(), xuanchuan.get(2).getHref_url(),
                        xuanchuan.get(2).getBrand_id(), "-1", -1, "");
            }
        } catch (Exception e) {

        }
    }
}
