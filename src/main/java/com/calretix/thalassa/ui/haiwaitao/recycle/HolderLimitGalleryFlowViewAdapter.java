/*
 * Supplies time-limited sale items to a FancyCoverFlow gallery using the ListView-style recycling
 * contract. getCoverFlowItem inflates and sizes a view only when none is offered for reuse, and
 * keeps that view's children in a ViewHolder stored as its tag. The image, sold-out overlay and
 * price are set again on every call. All sizes come from the screen width, so the cover flow keeps
 * its proportions on any device.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.galleryflow.FancyCoverFlow;
import com.calretix.thalassa.custom.galleryflow.FancyCoverFlowAdapter;
import com.calretix.thalassa.model.haiwaitao.MHWTTimeLimit;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

public class HolderLimitGalleryFlowViewAdapter extends FancyCoverFlowAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<MHWTTimeLimit.ContentBean> carouselList;

    public HolderLimitGalleryFlowViewAdapter(Context context, List<MHWTTimeLimit.ContentBean> carouselList) {
        mContext = context;
        this.carouselList = carouselList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return carouselList != null && carouselList.size() != 0 ? carouselList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the bean when the index is in range; otherwise it returns the index itself boxed
        // as an Integer, so callers cannot count on getting a ContentBean.
        return carouselList != null && carouselList.size() != 0 && i < carouselList.size() ? carouselList.get(i) : i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A plain holder kept in the view's tag, so each child view is looked up only once per
     * inflated view.
     */
    public class ViewHolder {
        public TextView name;
        public SimpleDraweeView icon;
        public SimpleDraweeView iconNull;
        public RelativeLayout layer;
        public RelativeLayout more;
        public TextView price;

    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        MHWTTimeLimit.ContentBean item = carouselList.get(i);
        ViewHolder viewHolder = null;
        if (reuseableView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent drops the layout root's own layout params, so the code
            // sets them itself below.
            reuseableView = mInflater.inflate(R.layout.item_hwt_limit_item, null);
            viewHolder.name = (TextView) reuseableView.findViewById(R.id.items_galleryflow_title);
            viewHolder.icon = (SimpleDraweeView) reuseableView.findViewById(R.id.items_galleryflow_icon);
            viewHolder.iconNull = (SimpleDraweeView) reuseableView.findViewById(R.id.items_galleryflow_null);
            viewHolder.price = (TextView) reuseableView.findViewById(R.id.items_galleryflow_price);
            viewHolder.layer = (RelativeLayout) reuseableView.findViewById(R.id.items_galleryflow_icon_layer);
            viewHolder.more = (RelativeLayout) reuseableView.findViewById(R.id.items_galleryflow_more);

            // On a 1080px screen the image is 432 square and the cell is 576 wide by 633 tall.
            // These sizes are set only on inflation, so a reused view keeps the size from when it
            // was created.
            int width = RunTimeData.getInstance().getmScreenWidth() * 300 / 750;
            int allWidth = RunTimeData.getInstance().getmScreenWidth() * 400 / 750;
            int allHeight = RunTimeData.getInstance().getmScreenWidth() * 440 / 750;
            viewHolder.icon.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
            viewHolder.iconNull.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
            viewHolder.more.setLayoutParams(new RelativeLayout.LayoutParams(width, width));

            // The layer is 10dp wider and 5dp taller than the square image; ComFunc.DipToPixels
            // turns the dp amounts into pixels for this device.
            viewHolder.layer.setLayoutParams(new LinearLayout.LayoutParams(ComFunc.DipToPixels(mContext, 10) + width, ComFunc.DipToPixels(mContext, 5) + width));

            reuseableView.setLayoutParams(new FancyCoverFlow.LayoutParams(allWidth, allHeight));
            reuseableView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)reuseableView.getTag();
        }

        // The more overlay is hidden on every call, reused views included.
        viewHolder.more.setVisibility(View.GONE);

        Uri uri = Uri.parse(item.getProfile_img());
        viewHolder.icon.setImageURI(uri);

        // Same sold-out rule as the RecyclerView adapter: the else branch removes any overlay a
        // reused view may still carry.
        if (item.getStock() <= 0) {
            viewHolder.iconNull.setBackgroundResource(R.drawable.klm_none);
            viewHolder.iconNull.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iconNull.setImageURI("");
            viewHolder.iconNull.setVisibility(View.GONE);
        }
        viewHolder.icon.setVisibility(View.VISIBLE);

        viewHolder.price.setText("￥" + ComFunc.get2Double(String.valueOf(item.getActivity_price())));
        return reuseableView;
    }

}
