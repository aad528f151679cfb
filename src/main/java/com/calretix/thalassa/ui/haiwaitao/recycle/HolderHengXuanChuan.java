/*
 * Shows an MHWTHengItem's goods as a horizontal row of fixed-size cells inside linGrid. initData
 * turns each spus_data entry into a GridItem with its name and a "￥"-prefixed price, then adds one
 * empty GridItem at the end for the see-more cell. setLinlayout rebuilds the row on every bind.
 * Goods cells call ComFunc.goToHaiWaiTao with "product" and the goods' spu_id. The last cell
 * instead passes the bound item's data_type, href_url, brand_id and spu_sn, which are read from
 * the hengItem field when it is tapped.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.haiwaitao.MHWTHengGoods;
import com.calretix.thalassa.model.haiwaitao.MHWTHengItem;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.ArrayList;
import java.util.List;

public class HolderHengXuanChuan extends BaseViewHolder {

	private GridView gridView;
	private LinearLayout linGrid;
	private List<GridItem> itemList;
	private MHWTHengItem hengItem;
	private View CurView;
	private List<MHWTHengGoods> homePic;
	private Context context;

	public HolderHengXuanChuan(View view, Context context) {
		super(view, context);
		this.context = context;
		this.CurView = view;
		linGrid = (LinearLayout) view.findViewById(R.id.linGrid);
		// The root view is set to the full screen width and a height of 200 dp, converted to
		// pixels by ComFunc.DipToPixels.
		view.setLayoutParams(new LinearLayout.LayoutParams(RunTimeData.getInstance().getmScreenWidth(), ComFunc.DipToPixels(context, 200)));
	}

	/**
	 * The trailing see-more entry leaves all three fields null, so code must not read its
	 * goodsinfo.
	 */
	public class GridItem {
		private String name;
		private String price;
		private MHWTHengGoods goodsinfo;

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public MHWTHengGoods getGoodsinfo() {
			return goodsinfo;
		}

		public void setGoodsinfo(MHWTHengGoods goodsinfo) {
			this.goodsinfo = goodsinfo;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	@Override
	public void initData(Object _data) {
		LogUtils.i("vvvv", "initData");
		this.hengItem = (MHWTHengItem) _data;
		// A null spus_data throws in initViewFlow at homePic.size().
		homePic = hengItem.getSpus_data();

		initViewFlow(homePic);
	}

	private void initViewFlow(List<MHWTHengGoods> homePic) {
		LogUtils.i("vvvv", "initViewFlow");
		// An empty list clears linGrid, so no cells from an earlier bind stay.
		if (homePic.size() != 0) {
			itemList = new ArrayList<GridItem>();
			for (int i = 0; i < homePic.size(); i++) {
				GridItem gItem = new GridItem();
				gItem.setName(homePic.get(i).getName());
				// The price string is the show price with a fullwidth yen sign in front, so "12.5"
				// becomes "￥12.5".
				gItem.setPrice("￥" + homePic.get(i).getShow_price());
				gItem.setGoodsinfo(homePic.get(i));
				itemList.add(gItem);
			}
			// trailing "see more" entry
			itemList.add(new GridItem());

			// On this path the list holds at least two entries: one or more goods plus the
			// trailing entry.
			setLinlayout(linGrid, itemList);
		} else {
			linGrid.removeAllViews();
		}
	}

	private void setLinlayout(LinearLayout linGrid, final List<GridItem> gitems) {
		// Clearing first keeps cells from an earlier bind from piling up.
		linGrid.removeAllViews();
		for (int i = 0; i < gitems.size(); i++) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View convertView = inflater.inflate(R.layout.row_hwt_goods_info_xuanchan, null);
			// Each cell is two fifths of the screen width, so a 1080 px screen gives 432 px cells
			// and about two and a half cells fit across it.
			convertView.setLayoutParams(new LinearLayout.LayoutParams(RunTimeData.getInstance().getmScreenWidth() * 2 / 5, ComFunc.DipToPixels(context, 200)));
			TextView tvCity = (TextView) convertView.findViewById(R.id.txtName);
			TextView tvPrice = (TextView) convertView.findViewById(R.id.items_goods_price1);
			KLMImageView imgGood = (KLMImageView) convertView.findViewById(R.id.imgGood);
			SimpleDraweeView imgnull = (SimpleDraweeView) convertView.findViewById(R.id.imgnull);
			final GridItem city = gitems.get(i);
			// The last index is the see-more entry: its texts are hidden and only the see-more
			// drawable is shown, and its null goodsinfo is never touched.
			if (i == gitems.size() - 1) {
				tvCity.setVisibility(View.GONE);
				tvPrice.setVisibility(View.GONE);
				imgGood.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_hwt_see_more));
			} else {
				tvCity.setVisibility(View.VISIBLE);
				tvPrice.setVisibility(View.VISIBLE);
				// A null or empty image URL leaves the image unset. The background is still
				// cleared, so the see-more drawable never appears on a goods cell.
				if (city.getGoodsinfo().getImg_url() != null && !city.getGoodsinfo().getImg_url().equals("")) {
					imgGood.setImageUrl(city.getGoodsinfo().getImg_url());
				}
				imgGood.setBackgroundDrawable(null);

				tvCity.setText(city.getName());
				tvPrice.setText(city.getPrice());

				// A stock of zero or less shows the imgnull overlay on the cell.
				if (city.getGoodsinfo().getStock() <= 0) {
					imgnull.setVisibility(View.VISIBLE);
				} else {
					imgnull.setVisibility(View.GONE);
				}
			}
			// The index is copied into a final variable so that each click handler knows whether
			// it belongs to the see-more cell.
			final int index = i;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (index == gitems.size() - 1) {
						ComFunc.goToHaiWaiTao(context, hengItem.getData_type(), hengItem.getHref_url(), hengItem.getBrand_id(), hengItem.getSpu_sn(),
								-1, "");
					} else {
						// Goods cells pass spu_id, whereas the see-more cell passes the bound
						// item's spu_sn.
						ComFunc.goToHaiWaiTao(context, "product", "", -1, city.getGoodsinfo().getSpu_id(), -1, "");
					}
				}
			});
			linGrid.addView(convertView);
		}
	}

	private void setGridView() {
		int size = itemList.size();
		int length = 130;
		int gridviewWidth = ComFunc.DipToPixels(context, size * (length + 4));
		int itemWidth = ComFunc.DipToPixels(context, length);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		gridView.setColumnWidth(itemWidth); // 设置列表项宽
		gridView.setHorizontalSpacing(5); // 设置列表项水平间距
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size); // 设置列数量=列表集合数
		GridViewAdapter adapter = new GridViewAdapter(context, itemList);
		gridView.setAdapter(adapter);
	}

	public class GridViewAdapter extends BaseAdapter {

		Context context;

		List<GridItem> list;

		public RelativeLayout ivLastSelected;
		int lastSelectIndex;

		public GridViewAdapter(Context _context, List<GridItem> _list) {
			this.list = _list;
			this.context = _context;
			this.lastSelectIndex = 0;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View viewItem = LayoutInflater.from(context).inflate(R.layout.row_hwt_goods_info_xuanchan, null);
			TextView tvCity = (TextView) viewItem.findViewById(R.id.txtName);
			TextView tvPrice = (TextView) viewItem.findViewById(R.id.items_goods_price1);
			ImageView imgGood = (ImageView) viewItem.findViewById(R.id.imgGood);
			SimpleDraweeView imgnull = (SimpleDraweeView) viewItem.findViewById(R.id.imgnull);
			final GridItem city = list.get(position);
			if (position == list.size() - 1) {
				tvCity.setVisibility(View.GONE);
				tvPrice.setVisibility(View.GONE);
			} else {
				tvCity.setVisibility(View.VISIBLE);
				tvPrice.setVisibility(View.VISIBLE);
				Uri uri = Uri.parse(list.get(position).getGoodsinfo().getImg_url());
				imgGood.setImageURI(uri);
				tvCity.setText(city.getName());
				tvPrice.setText(city.getPrice());

			}
			viewItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ComFunc.goToHaiWaiTao(context, "product", "", -1, city.getGoodsinfo().getSpu_id(), -1, "");
				}
			});

			return viewItem;

		}
	}

}
