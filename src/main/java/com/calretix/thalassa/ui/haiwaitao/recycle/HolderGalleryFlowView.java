/*
 * Binds a list of MNationItem to a FancyCoverFlow whose size comes from the screen width. When the
 * list is not null, initData installs a click handler and a new HolderGalleryFlowViewAdapter, then
 * picks a starting selection. A click calls ComFunc.goToHaiWaiTao with "nation" and the clicked
 * item's id.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.galleryflow.FancyCoverFlow;
import com.calretix.thalassa.model.haiwaitao.nation.MNationItem;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

public class HolderGalleryFlowView extends BaseViewHolder {

	private Context context;
	private FancyCoverFlow mGalleryFlow;

	public HolderGalleryFlowView(View view, Context context) {
		super(view, context);
		this.context = context;
		mGalleryFlow = (FancyCoverFlow) view.findViewById(R.id.view_gallery_name);
		int w = RunTimeData.getInstance().getmScreenWidth();
		// Height uses integer division on the screen width, so a 1080 px wide screen gives 1080 *
		// 350 / 553 = 683 px.
		mGalleryFlow.setLayoutParams(new LinearLayout.LayoutParams(w, w * 350 / 553));
	}

	@Override
	public void initData(Object list) {
		// A null list does nothing, so any listener and adapter from an earlier bind stay in
		// place.
		final List<MNationItem> carouselList = (List<MNationItem>) list;
		if (carouselList != null) {
			mGalleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes the list captured at this bind, which is the same list
					// handed to the adapter.
					ComFunc.goToHaiWaiTao(context, "nation", "", -1, "-1", carouselList.get(position).getId(), "");
				}
			});
			initGallery(carouselList);
		}

	}

	// 设置轮播信息
	private void initGallery(List<MNationItem> carouselList) {
		HolderGalleryFlowViewAdapter adapter = new HolderGalleryFlowViewAdapter(context, carouselList);
		mGalleryFlow.setAdapter(adapter);
		// With three or more items, selection starts at index 1, so items 0 and 2 lie on either
		// side of it; with one or two items it starts at 0.
		if (carouselList.size() > 2) {
			mGalleryFlow.setSelection(1);
		} else {
			mGalleryFlow.setSelection(0);
		}

	}

}
