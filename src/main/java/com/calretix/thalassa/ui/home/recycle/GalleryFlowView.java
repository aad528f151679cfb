/*
 * Shows a horizontal cover-flow carousel of goods on the home page. The constructor sizes the flow
 * from the screen width. initData installs a click handler, then a GalleryFlowViewAdapter over the
 * same list object, and that constructor may append a trailing blank entry to serve as the "more"
 * tile. Because the handler reads that same list when tapped, its last position is the appended
 * tile.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.galleryflow.FancyCoverFlow;
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.ui.search.MainSearchCategoryActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

public class GalleryFlowView extends BaseViewHolder {
    private FancyCoverFlow mGalleryFlow;
    private Context context;
    private List<MHomeBeanBase> carouselList;

    public GalleryFlowView(View view, Context context) {
        super(view, context);
        this.context = context;
        mGalleryFlow = (FancyCoverFlow) view.findViewById(R.id.view_gallery_name);
        int width = RunTimeData.getInstance().getmScreenWidth();
        // The height is 48/75 of the screen width plus 10dp, using integer division. A 750px wide
        // screen gives 480px plus 10dp converted to pixels.
        mGalleryFlow.setLayoutParams(new LinearLayout.LayoutParams(width, width * 48 / 75 + ComFunc.DipToPixels(context, 10)));
    }

    @Override
    public void initData(Object data) {
        carouselList = (List<MHomeBeanBase>) data;
        // Null data leaves any earlier listener and adapter in place.
        if (null != carouselList) {
            mGalleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The last position opens the bestseller listing in the search activity,
                    // whether or not the adapter appended a tile there. Any other position opens
                    // goods details keyed by the entry's spu_sn.
                    if (position == carouselList.size() - 1) {
                        Intent intent = new Intent();
                        intent.setClass(context, MainSearchCategoryActivity.class);
                        intent.putExtra("TITLE_NAME", "热卖爆款");
                        intent.putExtra("bestseller", true);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, GoodsDetailsActivity.class);
                        intent.putExtra("SPU_ID", carouselList.get(position).getSpu_sn());
                        context.startActivity(intent);
                    }
                }
            });
            initGallery(carouselList);
        }
    }

    private void initGallery(List<MHomeBeanBase> carouselList) {
        GalleryFlowViewAdapter adapter = new GalleryFlowViewAdapter(context, carouselList);
        mGalleryFlow.setAdapter(adapter);
    }
}
