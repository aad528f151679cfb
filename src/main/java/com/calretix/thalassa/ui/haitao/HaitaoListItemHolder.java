/*
 * Binds one grid row showing two products side by side, each cell filled from the matching index
 * of the list passed to initData. The constructor looks up both cells' views, sizes both product
 * images and attaches click listeners that open GoodsDetailsActivity with the cell's SPU_ID. Those
 * listeners read homeView when tapped, so they follow whichever list was bound last. initData runs
 * the same steps for index 0 and index 1: image, name, prices chosen by VIP status, a sold-out
 * overlay and a two-style sales count, then hides a cell whose item is absent.
 */
package com.calretix.thalassa.ui.haitao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.haitao.MHaitaoList;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;

import java.util.List;

public class HaitaoListItemHolder extends BaseViewHolder {

	private Context context;
	/**
	 * Set by initData. Index 0 feeds the first cell and index 1 the second, and the click
	 * listeners read it at tap time.
	 */
	private List<MHaitaoList> homeView;
	/**
	 * This field and user are fetched from their singletons on the first bind and reused by later
	 * binds of this holder.
	 */
	private RunTimeData runTimeData;
	private User user;
	private RelativeLayout baseview;
	private SimpleDraweeView icon;
	private SimpleDraweeView iconnull;
	private TextView name;
	private TextView vipPrice;
	private TextView price;
	private TextView numTv;

	private RelativeLayout baseview2;
	private SimpleDraweeView icon2;
	private SimpleDraweeView iconnull2;
	private TextView name2;
	private TextView vipPrice2;
	private TextView price2;
	private TextView numTv2;

	public HaitaoListItemHolder(final View itemView, final Context context) {
		super(itemView, context);
		this.context = context;
		baseview = (RelativeLayout) itemView.findViewById(R.id.remai_bottom_view1);
		baseview2 = (RelativeLayout) itemView.findViewById(R.id.remai_bottom_view2);
		icon = (SimpleDraweeView) baseview.findViewById(R.id.item_view_home_goods_icon);
		iconnull = (SimpleDraweeView) baseview.findViewById(R.id.item_view_home_goods_null);
		name = (TextView) baseview.findViewById(R.id.item_view_home_goods_name);
		vipPrice = (TextView) baseview.findViewById(R.id.item_view_home_goods_prica_vip);
		price = (TextView) baseview.findViewById(R.id.item_view_home_goods_prica_normal);
		numTv = (TextView) baseview.findViewById(R.id.item_view_home_goods_shou);

		// Each of the two items takes half the screen width
		int width = RunTimeData.getInstance().getmScreenWidth() / 2;
		// The image is a square whose side is half the screen width less 10. On a 1080-pixel
		// screen that is 540 - 10 = 530, giving 530 by 530.
		RelativeLayout.LayoutParams paraView = new RelativeLayout.LayoutParams(width - 10, width - 10);
		icon.setLayoutParams(paraView);

		icon2 = (SimpleDraweeView) baseview2.findViewById(R.id.item_view_home_goods_icon);
		iconnull2 = (SimpleDraweeView) baseview2.findViewById(R.id.item_view_home_goods_null);
		name2 = (TextView) baseview2.findViewById(R.id.item_view_home_goods_name);
		vipPrice2 = (TextView) baseview2.findViewById(R.id.item_view_home_goods_prica_vip);
		price2 = (TextView) baseview2.findViewById(R.id.item_view_home_goods_prica_normal);
		numTv2 = (TextView) baseview2.findViewById(R.id.item_view_home_goods_shou);
		RelativeLayout.LayoutParams paraView2 = new RelativeLayout.LayoutParams(width - 10, width - 10);
		icon2.setLayoutParams(paraView2);

		baseview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, GoodsDetailsActivity.class);
				// The item is looked up on each tap rather than captured here, so a rebound holder
				// opens the product it currently shows.
				intent.putExtra("SPU_ID", homeView.get(0).getSpu_id());
				context.startActivity(intent);
			}
		});

		baseview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, GoodsDetailsActivity.class);
				intent.putExtra("SPU_ID", homeView.get(1).getSpu_id());
				context.startActivity(intent);
			}
		});
	}

	@Override
	public void initData(Object object) {
		// Unchecked cast: the payload must be a List whose elements are MHaitaoList.
		homeView = (List<MHaitaoList>) object;
		// The first cell is filled only when the list has an element 0 that is not null; otherwise
		// it is hidden in the else branch.
		if (homeView.size() > 0 && homeView.get(0) != null) {
			GenericDraweeHierarchy hierarchy = icon.getHierarchy();
			// Fresco shows this placeholder while the image request is still loading.
			hierarchy.setPlaceholderImage(R.drawable.klm_loading);
			if (homeView.get(0).getImg_url() != null && !"".equals(homeView.get(0).getImg_url())) {
				Uri uri = Uri.parse(homeView.get(0).getImg_url());
				icon.setImageURI(uri);
			} else {
				// A null or empty URL clears the image, so a recycled holder does not keep the
				// previous product's picture.
				icon.setImageURI((Uri) null);
			}

			name.setText(homeView.get(0).getSpu_name());
			if (runTimeData == null) {
				runTimeData = RunTimeData.getInstance();
			}
			if (user == null) {
				user = User.getInstance();
			}
			// Non-VIP users see the original price in the vipPrice view and the VIP price,
			// prefixed "VIP:", in the price view. VIP users see the reverse, with the original
			// price prefixed "原价:". Each value passes through String.valueOf and then
			// ComFunc.get2Double before formatting.
			if (runTimeData == null || user == null || !user.isVip()) {
				vipPrice.setText(String.format("\uffe5%s", ComFunc.get2Double(String.valueOf(homeView.get(0).getOriginal_price()))));
				price.setText(String.format("VIP:\uffe5%s", ComFunc.get2Double(String.valueOf(homeView.get(0).getVip_price()))));
			} else {
				vipPrice.setText(String.format("\uffe5%s", ComFunc.get2Double(String.valueOf(homeView.get(0).getVip_price()))));
				price.setText(String.format("原价:\uffe5%s", ComFunc.get2Double(String.valueOf(homeView.get(0).getOriginal_price()))));
			}
			// A stock of zero or below shows the sold-out overlay. Otherwise the overlay image is
			// cleared and the view is made INVISIBLE rather than GONE, so the layout does not
			// shift.
			if (homeView.get(0).getStock_num() <= 0) {
				iconnull.setBackgroundResource(R.drawable.klm_none);
				iconnull.setVisibility(View.VISIBLE);
			} else {
				iconnull.setImageURI("");
				iconnull.setVisibility(View.INVISIBLE);
			}
			String show = ComFunc.formatSellerNum(homeView.get(0).getSales_num());
			SpannableString ss = new SpannableString(show + context.getString(R.string.home_seller_num));
			// The formatted count gets style_red and the appended label gets style_text_999. If
			// show is "12", the spans cover characters 0 to 2 and 2 to the end.
			ss.setSpan(new TextAppearanceSpan(context, R.style.style_red), 0, show.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new TextAppearanceSpan(context, R.style.style_text_999), show.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			numTv.setText(ss, TextView.BufferType.SPANNABLE);
			numTv.setVisibility(View.VISIBLE);
			baseview.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the absent cell's space in the row.
			baseview.setVisibility(View.INVISIBLE);
		}

		// Same steps as the first cell, using index 1 and the second set of views. This cell
		// appears only when the list has at least two elements and element 1 is not null.
		if (homeView.size() > 1 && homeView.get(1) != null) {
			GenericDraweeHierarchy hierarchy = icon2.getHierarchy();
			hierarchy.setPlaceholderImage(R.drawable.klm_loading);
			if (homeView.get(1).getImg_url() != null && !"".equals(homeView.get(1).getImg_url())) {
				Uri uri = Uri.parse(homeView.get(1).getImg_url());
				icon2.setImageURI(uri);
			} else {
				icon2.setImageURI((Uri) null);
			}

			name2.setText(homeView.get(1).getSpu_name());
			if (runTimeData == null) {
				runTimeData = RunTimeData.getInstance();
			}
			if (user == null) {
				user = User.getInstance();
			}
			if (runTimeData == null || user == null || !user.isVip()) {
				vipPrice2.setText(String.format("\uffe5%s", ComFunc.get2Double(String.valueOf(homeView.get(1).getOriginal_price()))));
				price2.setText(String.format("VIP:\uffe5%s", ComFunc.get2Double(String.valueOf(homeView.get(1).getVip_price()))));
			} else {
				vipPrice2.setText(String.format("\uffe5%s", ComFunc.get2Double(String.valueOf(homeView.get(1).getVip_price()))));
				price2.setText(String.format("原价:\uffe5%s", ComFunc.get2Double(String.valueOf(homeView.get(1).getOriginal_price()))));
			}
			if (homeView.get(1).getStock_num() <= 0) {
				iconnull2.setBackgroundResource(R.drawable.klm_none);
				iconnull2.setVisibility(View.VISIBLE);
			} else {
				iconnull2.setImageURI("");
				iconnull2.setVisibility(View.INVISIBLE);
			}
			String show = ComFunc.formatSellerNum(homeView.get(1).getSales_num());
			SpannableString ss = new SpannableString(show + context.getString(R.string.home_seller_num));
			ss.setSpan(new TextAppearanceSpan(context, R.style.style_red), 0, show.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new TextAppearanceSpan(context, R.style.style_text_999), show.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			numTv2.setText(ss, TextView.BufferType.SPANNABLE);
			numTv2.setVisibility(View.VISIBLE);
			baseview2.setVisibility(View.VISIBLE);
		} else {
			baseview2.setVisibility(View.INVISIBLE);
		}
	}
}
