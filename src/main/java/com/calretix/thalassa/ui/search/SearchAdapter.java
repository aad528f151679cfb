/*
 * ListView adapter that binds MCategoryList product entries into item_goods_type4 rows, caching
 * view lookups in a ViewHolder stored as the row tag. getView styles the title, with an icon
 * prefix for haitao items, and shows a sold-out overlay when stock is zero or below. It then picks
 * either a restricted-sale label or a two-price layout that depends on whether the current User is
 * VIP. serverTime, set together with the list, feeds the restricted-sale check both when binding
 * and when the cart area is tapped; cart taps that pass every check go to the
 * SrarchItemViewListener.
 */
package com.calretix.thalassa.ui.search;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.category.MCategoryList;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.User;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private Context mContext;
	private List<MCategoryList> list;
	private LayoutInflater mInflater;
	/**
	 * removeListener may clear this; cart taps then do nothing, because the click handler checks
	 * for null.
	 */
	private SrarchItemViewListener listener;
	/**
	 * Chooses which identifier reaches the listener: spu_sn when true, spu_id otherwise.
	 */
	private boolean doesShowBestseller;
	private String serverTime;

	/**
	 * The list and serverTime are replaced together because the restricted-sale check compares
	 * against this time. The list must not be null, since getCount calls size on it.
	 */
	public void setList(List<MCategoryList> list, String serverTime) {
		this.list = list;
		this.serverTime=serverTime;
		notifyDataSetChanged();
	}

	public void removeListener() {
		if (listener != null)
			listener = null;
	}

	public SearchAdapter(Context context, List<MCategoryList> list, String
			serverTime, SrarchItemViewListener listener, boolean doesShowBestseller) {
		mContext = context;
		this.list = list;
		this.serverTime=serverTime;
		this.listener = listener;
		this.doesShowBestseller = doesShowBestseller;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Captured as final so the cart click listener below acts on this row's item.
		final MCategoryList item = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_goods_type4, null);
			holder.salenum = (TextView) convertView
					.findViewById(R.id.items_goods_money_bottom);
			holder.name = (EduSohoIconTextView) convertView
					.findViewById(R.id.items_goods_name);
			holder.act = (TextView) convertView
					.findViewById(R.id.items_goods_activity);
			holder.icon = (SimpleDraweeView) convertView
					.findViewById(R.id.items_goods_icon);
			holder.iconNull= (SimpleDraweeView) convertView.findViewById(R.id.items_goods_icon_null);
			holder.cartLayer = (RelativeLayout) convertView
					.findViewById(R.id.items_goods_buy_cart_layer);
			holder.cart = (ImageView) convertView
					.findViewById(R.id.items_goods_buy_cart);
			holder.price = (TextView) convertView
					.findViewById(R.id.goodsdetails_info_vip_price);
			holder.pricesmall = (EduSohoIconTextView) convertView
					.findViewById(R.id.goodsdetails_info_normal_price);
			holder.priceicon = (EduSohoIconTextView) convertView
					.findViewById(R.id.goodsdetails_info_normal_price_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every branch below sets text, colours, paint flags and visibility explicitly, because a
		// recycled row still carries the state of the item it showed before.
		if (item.doesHaitao() == false) {
			holder.name.setText(item.getSpu_name());
			SpannableString styledText = new SpannableString(holder.name
					.getText().toString());
			styledText.setSpan(new TextAppearanceSpan(mContext,
							R.style.style_haitao_title_big), 0,
					styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.name.setText(styledText, TextView.BufferType.SPANNABLE);
		} else {
			// Builds the three icon glyphs, then a vertical-line glyph, then the name.
			String haitaoTitle = String.format("%s%s%s",
					mContext.getResources().getString(R.string.icon_hai),
					mContext.getResources().getString(R.string.icon_wai),
					mContext.getResources().getString(R.string.icon_gou));
			holder.name.setText(String.format("%s%s%s", haitaoTitle,
					mContext.getResources().getString(R.string.icon_line_vercital),
					item.getSpu_name()));
			SpannableString styledText = new SpannableString(holder.name
					.getText().toString());
			// The span offsets 0–3 and 3–4 line up with the three icons and the separator only
			// when each icon string is a single character; the name from index 4 onward gets the
			// big style.
			styledText.setSpan(new TextAppearanceSpan(mContext,
							R.style.style_haitao_title_small), 0, 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan(new TextAppearanceSpan(mContext,
							R.style.style_haitao_title_small_ex), 3, 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan(new TextAppearanceSpan(mContext,
							R.style.style_haitao_title_big), 4,
					styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.name.setText(styledText, TextView.BufferType.SPANNABLE);
		}
		Uri uri = Uri.parse(item.getProfile_img());
		holder.icon.setImageURI(uri);
		// Zero or negative stock shows the sold-out overlay; otherwise the overlay's image is
		// cleared and the overlay is hidden.
		if (item.getStock_num() <= 0) {
			holder.iconNull.setBackgroundResource(R.drawable.klm_none);
			holder.iconNull.setVisibility(View.VISIBLE);
		} else {
			holder.iconNull.setImageURI("");
			holder.iconNull.setVisibility(View.GONE);
		}
		holder.salenum.setText(String.format("已售:%s", ComFunc.getSaleNumFormat(item.getSale_num())));
		// When the activity type equals the restricted-sale type and
		// ComFunc.doesServerTimeBig(serverTime, start_time) returns true, the prices and sales
		// count are hidden and only the activity label shows.
		if (item.getAct_type()!=null&&(item.getAct_type().equals(item.getTYPE_SALES_RESTRICATION()))&&ComFunc.doesServerTimeBig(serverTime,
				item.getStart_time())) {
			holder.price.setVisibility(View.INVISIBLE);
			holder.priceicon.setVisibility(View.INVISIBLE);
			holder.pricesmall.setVisibility(View.INVISIBLE);
			holder.salenum.setVisibility(View.INVISIBLE);
			holder.act.setVisibility(View.VISIBLE);
		} else {

			// VIP users see the VIP price as the main price, with the original price struck
			// through; other users see the original price, with the VIP price beside a VIP tag.
			if (User.getInstance() != null	&& User.getInstance().isVip()) {
				holder.price.setTextColor(mContext.getResources().getColor(
						R.color.buy_red));
				holder.pricesmall.setTextColor(mContext.getResources().getColor(
						R.color.btn_text666));
				holder.price.setText(String.format("￥%s",ComFunc.get2Double(String.valueOf(item.getVip_price()))));
				holder.priceicon.setText("");
				holder.pricesmall.setText(String.format("￥%s", ComFunc
						.get2Double(String.valueOf(item.getOriginal_price()))));
				holder.pricesmall.setPaintFlags(holder.pricesmall.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				holder.price.setTextColor(mContext.getResources().getColor(
						R.color.buy_red));
				holder.pricesmall.setTextColor(mContext.getResources().getColor(
						R.color.btn_text666));
				holder.priceicon.setTextColor(mContext.getResources().getColor(
						R.color.btn_text666));
				holder.priceicon.setText("VIP");
				holder.price.setText(String.format("￥%s", ComFunc
						.get2Double(String.valueOf(item.getOriginal_price()))));
				String des = String.format("￥%s",
						ComFunc.get2Double(String.valueOf(item.getVip_price())));
				holder.pricesmall.setTextColor(mContext.getResources().getColor(
						R.color.btn_text666));
				holder.pricesmall.setText(des);
				// The strike flag is cleared because this row may have been bound in the VIP
				// branch before.
				holder.pricesmall.setPaintFlags(holder.pricesmall.getPaintFlags()
						& ~Paint.STRIKE_THRU_TEXT_FLAG);

			}

			// The first character, the currency sign, gets the small style and the rest gets the
			// big one; for example, ￥12.50 splits into ￥ and 12.50.
			SpannableString styledText = new SpannableString(holder.price
					.getText().toString());
			styledText.setSpan(new TextAppearanceSpan(mContext,
							R.style.style_money_small_red), 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan(new TextAppearanceSpan(mContext,
							R.style.style_money_big_red), 1, styledText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.price.setText(styledText, TextView.BufferType.SPANNABLE);
			holder.price.setVisibility(View.VISIBLE);
			holder.priceicon.setVisibility(View.VISIBLE);
			holder.pricesmall.setVisibility(View.VISIBLE);
			holder.salenum.setVisibility(View.VISIBLE);
			holder.act.setVisibility(View.INVISIBLE);
		}
		holder.cartLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bind-time restriction check is repeated at tap time, followed by the stock
				// check; each failure only shows a toast.
				if (item.getAct_type()!=null&&(item.getAct_type().equals(item.getTYPE_SALES_RESTRICATION()))&& ComFunc.doesServerTimeBig(serverTime,
						item.getStart_time())) {
					T.showShort(mContext, "此商品不支持加入购物车");
				} else {
					if (item.getStock_num() <= 0) {
						T.showShort(mContext, "商品已售罄");
					} else {
						if (listener != null) {
							// Both identifiers are turned into strings with String.valueOf before
							// they reach the listener.
							if(doesShowBestseller) {
								listener.onItemClickToCart(position,String.valueOf(item.getSpu_sn()));
							} else {
								listener.onItemClickToCart(position,String.valueOf(item.getSpu_id()));
							}
						}
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's looked-up views, so a recycled row skips findViewById.
	 */
	public class ViewHolder {
		public SimpleDraweeView icon,iconNull;
		public TextView price;
		public EduSohoIconTextView priceicon;
		public TextView salenum;
		public ImageView cart;
		public RelativeLayout cartLayer;
		public TextView act;
		public EduSohoIconTextView name;
		public EduSohoIconTextView pricesmall;
	}

}
