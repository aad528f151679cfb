/*
 * Adapts a list of MHomeBeanBase goods to FancyCoverFlow tiles that end with a "more" tile. The
 * constructor appends a blank entry to the caller's own list, so both the caller and getCount see
 * one extra item, and getCoverFlowItem draws the final position as the more tile instead of a
 * product. Tile sizes are fractions of the screen width from RunTimeData. They are computed only
 * when a view is inflated and kept with a ViewHolder stored in the view's tag.
 */
package com.calretix.thalassa.ui.home.recycle;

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
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

public class GalleryFlowViewAdapter extends FancyCoverFlowAdapter {
    private List<MHomeBeanBase> carouselList;
    private LayoutInflater mInflater;
    private Context mContext;

    public GalleryFlowViewAdapter(Context con, List<MHomeBeanBase> carouselList) {
        mContext = con;
        this.carouselList = carouselList;
        // The list is changed in place, not copied. A blank MHomeBeanBase is added unless the list
        // is empty or its last spu_sn already equals "". An empty list therefore stays empty and
        // getCount returns 0.
        if (!carouselList.isEmpty() && !"".equals(carouselList.get(carouselList.size() - 1).getSpu_sn()) ){
            carouselList.add(new MHomeBeanBase());
        }
        mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return null == carouselList || carouselList.size() == 0 ? 0 : carouselList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as a boxed Integer when the list is null or empty or the
        // position is greater than the size. Otherwise it returns the entry at that position.
        return carouselList == null || carouselList.size() == 0 || position > carouselList.size() ? position : carouselList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView through the ViewHolder in its tag. Sizes are set only on inflation, while
     * the content for each position is bound again on every call.
     */
    @Override
    public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final MHomeBeanBase item = carouselList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_carousel_view_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.items_galleryflow_title);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.items_galleryflow_icon);
            holder.iconNull = (SimpleDraweeView) convertView.findViewById(R.id.items_galleryflow_null);
            holder.price = (TextView) convertView.findViewById(R.id.items_galleryflow_price);
            holder.layer = (RelativeLayout) convertView.findViewById(R.id.items_galleryflow_icon_layer);
            holder.more = (RelativeLayout) convertView.findViewById(R.id.items_galleryflow_more);

            //设置布局的高宽
            int iconWidth = RunTimeData.getInstance().getmScreenWidth() * 300 / 750;
            int go2MoreWidth = RunTimeData.getInstance().getmScreenWidth() * 400 / 750;
            int go2MoreHeight = RunTimeData.getInstance().getmScreenWidth() * 480 / 750;
            // On a 750px wide screen the picture is 300x300 and the whole tile is 400x480. The
            // layer around the picture is 300px plus 10dp wide and 300px plus 5dp tall. Integer
            // division truncates these sizes on other widths.
            holder.icon.setLayoutParams(new RelativeLayout.LayoutParams(iconWidth, iconWidth));
            holder.iconNull.setLayoutParams(new RelativeLayout.LayoutParams(iconWidth, iconWidth));
            holder.more.setLayoutParams(new RelativeLayout.LayoutParams(iconWidth, iconWidth));
            holder.layer.setLayoutParams(new LinearLayout.LayoutParams(iconWidth + ComFunc.DipToPixels(mContext, 10), iconWidth + ComFunc.DipToPixels(mContext, 5)));
            convertView.setLayoutParams(new FancyCoverFlow.LayoutParams(go2MoreWidth, go2MoreHeight));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the visibility of icon, iconNull and more. A recycled view may come
        // from the other kind of tile and would otherwise keep its old state.
        if (position == carouselList.size() - 1) {
            holder.iconNull.setVisibility(View.GONE);
            holder.price.setText("");
            holder.name.setText("");
            holder.icon.setVisibility(View.GONE);
            holder.more.setVisibility(View.VISIBLE);
        } else {
            holder.more.setVisibility(View.GONE);
            holder.name.setText(item.getSpu_name());
            Uri uri = Uri.parse(item.getProfile_img());
            holder.icon.setImageURI(uri);
            // A stock_num of zero or less shows the klm_none drawable over the picture. Otherwise
            // the overlay image is cleared and hidden.
            if (item.getStock_num() <= 0) {
                holder.iconNull.setBackgroundResource(R.drawable.klm_none);
                holder.iconNull.setVisibility(View.VISIBLE);
            }else{
                holder.iconNull.setImageURI("");
                holder.iconNull.setVisibility(View.GONE);
            }
            holder.icon.setVisibility(View.VISIBLE);
            // The price comes from vip_price, formatted by ComFunc.get2Double and prefixed with ￥.
            holder.price.setText("￥" + ComFunc.get2Double(String.valueOf(item.getVip_price())));
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView name;
        public SimpleDraweeView icon;
        public SimpleDraweeView iconNull;
        public TextView price;
        public RelativeLayout layer;
        public RelativeLayout more;
    }
}
