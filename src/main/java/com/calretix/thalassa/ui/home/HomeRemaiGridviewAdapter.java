/*
 * Adapts a list of product items to grid cells that show a picture, a name, two prices, an
 * out-of-stock overlay and, optionally, a sold count. Cells are inflated once and then recycled.
 * The view lookups are cached in a holder stored as the view's tag, and the cell size (screen
 * width divided by lineCount) is set only at inflation. Which price is shown large depends on
 * whether the shared user is a VIP at bind time. setListChanged swaps the backing list and asks
 * the grid to rebind.
 */
package com.calretix.thalassa.ui.home;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.home.MHomeViewItem;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;

import java.util.List;

public class HomeRemaiGridviewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Column count. Cell width is the screen width divided by this value, so zero would make
     * getView divide by zero.
     */
    private int lineCount;
    private List<MHomeViewItem> viewItem;

    private boolean showSellerNum = false;

    private RunTimeData runTimeData;
    private User user;

    public HomeRemaiGridviewAdapter(Context context, List<MHomeViewItem> viewItem, int lineCount, boolean showSellerNum) {
        this.mContext = context;
        this.viewItem = viewItem;
        this.lineCount = lineCount;
        this.showSellerNum = showSellerNum;
        runTimeData = RunTimeData.getInstance();
        user = User.getInstance();
        mInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListChanged(List<MHomeViewItem> viewItem) {
        this.viewItem = viewItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return viewItem.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the item, so callers must index viewItem
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        MHomeViewItem hasItem = viewItem.get(position);
        if (convertView == null) {
            holder = new viewHolder();
            // Inflating with a null parent drops the root layout params from the XML, which is why
            // explicit params are set on the cell below.
            convertView = mInflater.inflate(R.layout.item_view_home_goods,
                    null);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.item_view_home_goods_icon);
            holder.iconnull = (SimpleDraweeView) convertView.findViewById(R.id.item_view_home_goods_null);
            holder.name = (TextView) convertView.findViewById(R.id.item_view_home_goods_name);
            holder.vipPrice = (TextView) convertView.findViewById(R.id.item_view_home_goods_prica_vip);
            holder.price = (TextView) convertView.findViewById(R.id.item_view_home_goods_prica_normal);
            holder.num = (TextView) convertView.findViewById(R.id.item_view_home_goods_shou);
            // 处理一下图片尺寸
            int imageWidth = RunTimeData.getInstance().getmScreenWidth() / lineCount;
            // At 1080 px with lineCount 2, each slot is 540 px, so the icon is 530 by 530 and the
            // cell is 530 wide, leaving 10 px of slack per column.
            int iconWidth = imageWidth - 10;

            holder.icon.setLayoutParams(new RelativeLayout.LayoutParams(iconWidth, iconWidth));
            convertView.setLayoutParams(new AbsListView.LayoutParams(imageWidth - 10, AbsListView.LayoutParams.WRAP_CONTENT));
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        LogUtils.i("getView", "getView position = " + position);
        // A null or empty image URL clears the icon, so a reused cell does not keep the previous
        // item's picture.
        if (hasItem.getProfile_img() != null && !"".equals(hasItem.getProfile_img())) {
            Uri uri = Uri.parse(hasItem.getProfile_img());
            holder.icon.setImageURI(uri);

        } else {
            holder.icon.setImageURI((Uri) null);
        }
        holder.name.setText(hasItem.getSpu_name());

        // Re-fetches either singleton if the field is null before the VIP check below, which still
        // guards against null.
        if (runTimeData == null) {
            runTimeData = RunTimeData.getInstance();
        }
        if (user == null) {
            user = User.getInstance();
        }
        // A VIP sees the VIP price large and the original price small with its label; everyone
        // else sees the original price large and the VIP price small. Both values pass through
        // get2Double before being formatted after the ￥ sign.
        if (runTimeData != null && user != null && user.isVip()) {
            holder.vipPrice.setText(String.format("￥%s", ComFunc.get2Double(String.valueOf(hasItem.getVip_price()))));
            holder.price.setText(String.format("原价:￥%s", ComFunc.get2Double(String.valueOf(hasItem.getOriginal_price()))));
        } else {
            holder.vipPrice.setText(String.format("￥%s", ComFunc.get2Double(String.valueOf(hasItem.getOriginal_price()))));
            holder.price.setText(String.format("VIP:￥%s", ComFunc.get2Double(String.valueOf(hasItem.getVip_price()))));
        }
        // Zero or negative stock shows the klm_none overlay. In-stock items clear and hide it,
        // since a recycled cell may still be showing it.
        if (hasItem.getStock_num() <= 0) {
            holder.iconnull.setBackgroundResource(R.drawable.klm_none);
            holder.iconnull.setVisibility(View.VISIBLE);
        } else {
            holder.iconnull.setImageURI("");
            holder.iconnull.setVisibility(View.INVISIBLE);
        }
        if (showSellerNum) {
            String _sellerNum = ComFunc.formatSellerNum(hasItem.getSale_num());

            SpannableString spanString = new SpannableString(_sellerNum + mContext.getString(R.string.home_seller_num));
            // The formatted count gets style_red and the appended label text gets style_text_999.
            // With a count of "12", the red span covers characters 0 to 2 and the grey span runs
            // from 2 to the end.
            spanString.setSpan(new TextAppearanceSpan(mContext, R.style.style_red), 0, _sellerNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new TextAppearanceSpan(mContext, R.style.style_text_999)
                    , _sellerNum.length(), spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.num.setText(spanString, TextView.BufferType.SPANNABLE);
            holder.num.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so cells with and without the
            // count stay the same height.
            holder.num.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Per-cell cache of child views, created at inflation and reused through the tag.
     */
    public class viewHolder {
        public SimpleDraweeView icon;
        public SimpleDraweeView iconnull;
        public TextView name;
        public TextView vipPrice;
        public TextView price;
        public TextView num;//已售多少件
    }
}
