/*
 * Fills the linGrid LinearLayout with one row per MEJYgoods entry. Even indices use the left
 * layout and odd indices use the right one. Each row shows the title and subtitle, an out-of-stock
 * overlay, and a red detail line chosen by show_type. Tapping a row calls ComFunc.goToHaiWaiTao
 * with "product" and the goods' spu_sn. Thin dividers separate the rows. AllGoodsAdapter applies
 * the same row binding through a ListView adapter that reports two view types, so recycled rows
 * keep their left or right layout.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.haiwaitao.erjiye.MEJYgoods;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

public class HolderGoodsLeftRight extends BaseViewHolder {

	private LinearLayout linGrid;
	private List<MEJYgoods> list;
	private TextView txtHWTTitleName;
	private Context context;
	private ListView listView;

	public HolderGoodsLeftRight(View view, Context context) {
		super(view, context);
		this.context = context;
		listView = (ListView) view.findViewById(R.id.list);
		linGrid = (LinearLayout) view.findViewById(R.id.linGrid);
	}

	@Override
	public void initData(Object _list) {
		// The object must be a List of MEJYgoods; if it is null, setLinlayout throws at
		// gitems.size().
		this.list = (List<MEJYgoods>) _list;
		setLinlayout(linGrid, list);
	}

	private void setLinlayout(LinearLayout linGrid, final List<MEJYgoods> gitems) {
		// Old rows are removed first, so binding again replaces the content instead of appending
		// to it.
		linGrid.removeAllViews();
		for (int i = 0; i < gitems.size(); i++) {
			LayoutInflater inflater2 = LayoutInflater.from(context);
			View convertView = inflater2.inflate(R.layout.row_hwt_goods_info_xuanchan, null);

			final MEJYgoods item = gitems.get(i);
			// The index is never negative here, so exactly one branch runs; five items give left,
			// right, left, right, left.
			if (i % 2 == 0 ) {
				// 数字为偶数
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.row_hwt_goods_left, null);
			} else if (i % 2 == 1) {
				// 数字为奇数
				LayoutInflater inflater1 = LayoutInflater.from(context);
				convertView = inflater1.inflate(R.layout.row_hwt_goods_right, null);
			}
			// The tag caches the child lookups on the row so that they are done once per row view.
			ViewHolder vh = (ViewHolder) convertView.getTag();
			if (vh == null) {
				vh = new ViewHolder();
				vh.ivItemSelect = (KLMImageView) convertView.findViewById(R.id.ivItemSelect);
				vh.item_name = (TextView) convertView.findViewById(R.id.itemName);
				vh.itemDetail = (TextView) convertView.findViewById(R.id.itemDetail);
				vh.itemRedDetail = (TextView) convertView.findViewById(R.id.itemRedDetail);
				vh.ivHuo = (KLMImageView) convertView.findViewById(R.id.ivHuo);
				vh.ivnull = (SimpleDraweeView) convertView.findViewById(R.id.ivNull);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// This reads the list field, which is the same list as gitems when called from
			// initData, so m and item refer to the same goods.
			MEJYgoods m = list.get(i);
			vh.item_name.setText(m.getTitle());
			vh.itemDetail.setText(m.getSub_title());

			vh.ivHuo.setVisibility(View.GONE);

			// A stock of zero or less shows the klm_none overlay. Otherwise the overlay's image is
			// cleared and the overlay is hidden.
			if (m.getStock_num() <= 0) {
				vh.ivnull.setBackgroundResource(R.drawable.klm_none);
				vh.ivnull.setVisibility(View.VISIBLE);
			} else {
				vh.ivnull.setImageURI("");
				vh.ivnull.setVisibility(View.GONE);
			}

			// equals is called on getShow_type(), so a null show_type throws a
			// NullPointerException.
			if (m.getShow_type().equals("hot_point")) {
				vh.ivHuo.setVisibility(View.VISIBLE);
				// The raw hot_point text is set first. If parsing or formatting then throws, the
				// catch keeps that raw text, so "abc" shows as "热度:abc".
				vh.itemRedDetail.setText("热度:" + m.getHot_point());
				try {
					vh.itemRedDetail.setText("热度:" + ComFunc.getSaleNumFormat2(Integer.parseInt(m.getHot_point())));
				} catch (Exception e) {
				}
			} else if (m.getShow_type().equals("price")) {
				vh.itemRedDetail.setText("¥" + m.getShow_price());
			} else if (m.getShow_type().equals("sale_num")) {
				vh.itemRedDetail.setText("销售:" + ComFunc.getSaleNumFormat2(m.getSale_num()));
			}
			// item is the final copy captured for this row, so the image and the click handler use
			// the same goods.
			vh.ivItemSelect.setImageUrl(item.getProfile_img());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ComFunc.goToHaiWaiTao(context, "product", "", -1, item.getSpu_sn(), -1, "");
				}
			});
			linGrid.addView(convertView);
			// Dividers go only between rows, so n goods add n - 1 dividers; three goods give five
			// children in linGrid.
			if (i != gitems.size() - 1) {
				View vline = new View(context);
				// Each divider is 1 px tall and the full screen width, coloured with
				// R.color.fengexian.
				vline.setLayoutParams(new LinearLayout.LayoutParams(RunTimeData.getInstance().getmScreenWidth(), 1));
				vline.setBackgroundColor(context.getResources().getColor(R.color.fengexian));
				linGrid.addView(vline);
			}
		}
	}

	/**
	 * 优化listview使用，防止逻辑上的卡顿
	 */
	private class ViewHolder {
		KLMImageView ivItemSelect;
		TextView item_name;
		TextView itemDetail;
		TextView itemRedDetail;
		KLMImageView ivHuo;
		SimpleDraweeView ivnull;
	}

	/**
	 * getItem, getCount and getView read the list field, so a list passed to updateListView
	 * replaces the one passed to the constructor.
	 */
	public class AllGoodsAdapter extends ArrayAdapter<MEJYgoods> {

		private List<MEJYgoods> list;
		private LayoutInflater inflater;

		public AllGoodsAdapter(Context context, List<MEJYgoods> _list) {
			super(context, 1, _list);
			this.list = _list;
			this.inflater = LayoutInflater.from(context);

		}

		/**
		 * Only this adapter's field is replaced, and notifyDataSetChanged makes the ListView call
		 * getCount and getView again against the new list.
		 */
		public void updateListView(List<MEJYgoods> _list) {
			this.list = _list;
			notifyDataSetChanged();
		}

		@Override
		public MEJYgoods getItem(int position) {

			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public int getViewTypeCount() {
			// The two types match getItemViewType's values of 0 and 1, so the ListView keeps
			// separate recycle pools for left and right rows.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position % 2;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// The left or right layout is picked only when inflating. A recycled view is only
			// reused for a position of the same view type, so its layout still matches.
			if (convertView == null) {

				if (position % 2 == 0) {
					// 数字为偶数
					LayoutInflater inflater = LayoutInflater.from(getContext());
					convertView = inflater.inflate(R.layout.row_hwt_goods_left, null);
				} else if (position % 2 == 1) {
					// 数字为奇数
					LayoutInflater inflater1 = LayoutInflater.from(getContext());
					convertView = inflater1.inflate(R.layout.row_hwt_goods_right, null);
				}
			}
			// After the inflate branch convertView is non-null, because a non-negative position
			// modulo 2 is either 0 or 1.
			ViewHolder vh = (ViewHolder) convertView.getTag();
			if (vh == null) {
				vh = new ViewHolder();
				vh.ivItemSelect = (KLMImageView) convertView.findViewById(R.id.ivItemSelect);
				vh.item_name = (TextView) convertView.findViewById(R.id.itemName);
				vh.itemDetail = (TextView) convertView.findViewById(R.id.itemDetail);
				vh.itemRedDetail = (TextView) convertView.findViewById(R.id.itemRedDetail);
				vh.ivHuo = (KLMImageView) convertView.findViewById(R.id.ivHuo);
				vh.ivnull = (SimpleDraweeView) convertView.findViewById(R.id.ivNull);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// m is final so that the click handler set below opens the goods for this position,
			// even after the view is recycled.
			final MEJYgoods m = list.get(position);
			vh.item_name.setText(m.getTitle());
			vh.itemDetail.setText(m.getSub_title());

			vh.ivHuo.setVisibility(View.GONE);

			if (m.getStock_num() <= 0) {
				vh.ivnull.setBackgroundResource(R.drawable.klm_none);
				vh.ivnull.setVisibility(View.VISIBLE);
			} else {
				vh.ivnull.setImageURI("");
				vh.ivnull.setVisibility(View.GONE);
			}

			// The red text is cleared when show_type matches none of these.
			if (m.getShow_type().equals("hot_point")) {
				vh.ivHuo.setVisibility(View.VISIBLE);
				vh.itemRedDetail.setText("热度:" + m.getHot_point());

				try {
					vh.itemRedDetail.setText("热度:" + ComFunc.getSaleNumFormat2(Integer.parseInt(m.getHot_point())));
				} catch (Exception e) {
				}

			} else if (m.getShow_type().equals("price")) {
				vh.itemRedDetail.setText("¥" + m.getShow_price());
			} else if (m.getShow_type().equals("sale_num")) {
				// getSale_num is passed to the formatter directly, while hot_point is parsed from
				// text first.
				vh.itemRedDetail.setText("销售:" + ComFunc.getSaleNumFormat2(m.getSale_num()));
			} else {
				vh.itemRedDetail.setText("");
			}
			vh.ivItemSelect.setImageUrl(m.getProfile_img());

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// context here is the enclosing holder's field, not this adapter's
					// getContext().
					ComFunc.goToHaiWaiTao(context, "product", "", -1, m.getSpu_sn(), -1, "");
				}
			});
			return convertView;
		}

		private class ViewHolder {
			KLMImageView ivItemSelect;
			TextView item_name;
			TextView itemDetail;
			TextView itemRedDetail;
			KLMImageView ivHuo;
			SimpleDraweeView ivnull;
		}
	}

}
