/*
 * Cover-flow adapter that shows each MNationItem's picture. Each row view is sized from the screen
 * width only when it is first inflated, and its child views are cached in a ViewHolder stored as
 * the view's tag. Every bind then loads the picture, clears and hides the placeholder, and hides
 * the shadow. getCount reports 0 for a null or empty list; getItem returns the index itself
 * instead of an item when the list is empty or the index is past the end.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.galleryflow.FancyCoverFlow;
import com.calretix.thalassa.custom.galleryflow.FancyCoverFlowAdapter;
import com.calretix.thalassa.model.haiwaitao.nation.MNationItem;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

public class HolderGalleryFlowViewAdapter extends FancyCoverFlowAdapter {

	private LayoutInflater mInflater;
	private List<MNationItem> carouselList;
	Boolean isFrist = true;
	private Context mContext;

	public HolderGalleryFlowViewAdapter(Context context, List<MNationItem> carouselList) {
		this.mContext = context;
		this.carouselList = carouselList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if (carouselList == null || carouselList.size() == 0) {
			return 0;
		}
		return carouselList.size();
	}

	@Override
	public Object getItem(int i) {
		if (carouselList == null || carouselList.size() == 0 || i >= carouselList.size()) {
			// The boxed index is returned instead of an MNationItem, so callers cannot assume the
			// result's type.
			return i;
		}
		return carouselList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public class ViewHolder {
		public SimpleDraweeView icon, iconNull;
		public ImageView items_galleryflow_shadow;
	}

	@Override
	public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;

		// Reads the list directly rather than through getItem, so the index must be below the list
		// size or List.get throws.
		MNationItem mm = carouselList.get(i);
		if (reuseableView == null) {
			viewHolder = new ViewHolder();
			reuseableView = mInflater.inflate(R.layout.row_nation_view_item, null);

			viewHolder.icon = (SimpleDraweeView) reuseableView.findViewById(R.id.items_galleryflow_icon);
			viewHolder.iconNull = (SimpleDraweeView) reuseableView.findViewById(R.id.items_galleryflow_null);
			viewHolder.items_galleryflow_shadow = (ImageView) reuseableView.findViewById(R.id.items_galleryflow_shadow);

			// On a 750 px wide screen these give 520, 550 and 500 px. The icon and shadow are then
			// 520 by 520 * 420 / 553 = 394 px, and the whole cell is 550 by 550 * 400 / 553 = 397
			// px.
			int imgW = RunTimeData.getInstance().getmScreenWidth() * 520 / 750;
			int imgW1 = RunTimeData.getInstance().getmScreenWidth() * 550 / 750;
			int imgW2 = RunTimeData.getInstance().getmScreenWidth() * 500 / 750;
			viewHolder.icon.setLayoutParams(new RelativeLayout.LayoutParams(imgW, imgW * 420 / 553));

			viewHolder.items_galleryflow_shadow.setLayoutParams(new RelativeLayout.LayoutParams(imgW, imgW * 420 / 553));
			viewHolder.iconNull.setLayoutParams(new RelativeLayout.LayoutParams(imgW, imgW));

			reuseableView.setLayoutParams(new FancyCoverFlow.LayoutParams(imgW1, imgW1 * 400 / 553));
			// A recycled view takes the else branch, which skips both the child lookups and the
			// resizing.
			reuseableView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) reuseableView.getTag();
		}
		Uri uri = Uri.parse(mm.getPic());
		viewHolder.icon.setImageURI(uri);
		// The placeholder is reset on every bind because a reused view may still hold state from
		// an earlier position.
		viewHolder.iconNull.setImageURI("");
		viewHolder.iconNull.setVisibility(View.GONE);
		viewHolder.icon.setVisibility(View.VISIBLE);
		viewHolder.items_galleryflow_shadow.setVisibility(View.GONE);
		return reuseableView;
	}

}
