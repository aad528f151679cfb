/*
 * Binds a list of cart entries to list rows that show name, price, image and quantity. Each row
 * switches between a display layer and a quantity-editing layer according to the modify flag.
 * setList replaces the data and flag and forces a redraw. getView reuses row views through
 * ViewHolder and picks one status look from removal, stock and selection state in a fixed
 * priority. Clicks on the status area, the jia/jian buttons and the input go to the listener with
 * the row position; in edit mode getView itself also lowers an over-stock quantity and reports it.
 */
package com.calretix.thalassa.ui.cart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.cart.MCartList;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CartAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    /**
     * Read again each time a jia/jian button is clicked, so those buttons follow the flag from the
     * latest setList, not the flag in force when the row was drawn.
     */
    private boolean modify = false;
    /**
     * Held by reference; getCount and getView read it directly, so changes made to this list
     * elsewhere appear only after setList or notifyDataSetChanged.
     */
    private List<MCartList> list;
    private CartAdapterClickListener listener;
    /**
     * -1 means no row position is stored; only the three-argument setList sets another value.
     */
    private int editPos = -1;

    public CartAdapter(Context context, List<MCartList> _list, boolean _modify, CartAdapterClickListener _listener) {
        this.mContext = context;
        this.list = _list;
        this.modify = _modify;
        this.listener = _listener;
        imageLoader = ImageLoader.getInstance();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // 设置数据和修改状态
    public void setList(List<MCartList> _list, boolean _modify) {
        // Replacing the list and flag together, then notifying, makes every visible row rebind
        // under the new mode in one pass.
        this.list = _list;
        this.modify = _modify;
        // The two-argument form always clears any stored position.
        this.editPos = -1;
        this.notifyDataSetChanged();
    }

    // 设置数据和状态,并且将某个设置为编辑状态
    public void setList(List<MCartList> _list, boolean _modify, int pos) {
        this.list = _list;
        this.modify = _modify;
        // Same as the two-argument form, but keeps the given row position in editPos instead of
        // clearing it.
        this.editPos = pos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the cart entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final MCartList item = list.get(position);
        // A row view is inflated and its children looked up only when nothing is recycled; after
        // that the holder in the view's tag gives direct access.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_goods_type1, null);
            holder.status = (EduSohoIconTextView) convertView.findViewById(R.id.items_good_bianji);
            holder.name = (TextView) convertView.findViewById(R.id.items_goods_name);
            holder.price = (TextView) convertView.findViewById(R.id.items_goods_money);
            holder.num = (TextView) convertView.findViewById(R.id.items_goods_num);
            holder.icon = (ImageView) convertView.findViewById(R.id.items_goods_icon);
            holder.bianjiLayer = (RelativeLayout) convertView.findViewById(R.id.items_good_num_layer);
            holder.showLayer = (RelativeLayout) convertView.findViewById(R.id.items_good_show_layer);
            holder.statusLayer = (RelativeLayout) convertView.findViewById(R.id.items_good_bianji_layer);
            holder.jia = (Button) convertView.findViewById(R.id.items_good_jia);
            holder.jian = (Button) convertView.findViewById(R.id.items_good_jian);
            holder.input = (TextView) convertView.findViewById(R.id.items_good_input);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(item.getSku_name());
        // The numeric price is turned into a string and passed through ComFunc.get2Double before
        // the currency sign is put in front of it.
        holder.price.setText("￥ " + ComFunc.get2Double(String.valueOf(item.getPrice())));

        imageLoader.displayImage(item.getImg(), holder.icon, RunTimeData.getInstance().picOptions);

        // Reset on every bind because the removed and out-of-stock branches below hide this view,
        // and a recycled row would otherwise stay hidden.
        holder.num.setVisibility(View.VISIBLE);
        // Example: stock 3 and quantity 5 shows the shortage text with 5; stock 5 and quantity 3
        // shows "x3".
        if (item.getGoods_number() > item.getGoods_stock_num()) {
            holder.num.setText(String.format("库存不足%d件", item.getGoods_number()));
        } else {
            holder.num.setText("x" + item.getGoods_number());
        }

        // The branches are checked in priority order: removed, then zero stock, then stock below
        // quantity, then selected, then unselected. A removed item with zero stock therefore shows
        // only the removed label.
        if (item.getIs_del() == 1) {
            holder.status.setText("已下架");
            holder.status.setBackgroundResource(R.color.content_back);
            holder.status.setTextColor(Color.rgb(255, 255, 255));
            holder.status.setTextSize(12);
            holder.num.setVisibility(View.INVISIBLE);
        } else if (item.getGoods_stock_num() == 0) {
            holder.status.setText("暂无库存");
            holder.status.setBackgroundResource(R.color.content_back);
            holder.status.setTextColor(Color.rgb(255, 255, 255));
            holder.status.setTextSize(12);
            holder.num.setVisibility(View.INVISIBLE);
        } else if (item.getGoods_stock_num() < item.getGoods_number()) {
            // Outside edit mode a short-stock row gets a grey text label. In edit mode it shows
            // the unselected icon instead, because the quantity is about to be lowered to the
            // stock below.
            if (modify == false) {
                holder.status.setText("库存不足");
                holder.status.setBackgroundResource(R.color.content_back);
                holder.status.setTextColor(Color.rgb(255, 255, 255));
                holder.status.setTextSize(12);
            } else {
                holder.status.setText(R.string.icon_unclick);
                holder.status.setBackgroundColor(Color
                        .argb(0xff, 0xff, 0xff, 0xff));
                holder.status.setTextColor(Color.rgb(0x33, 0x33, 0x33));
                holder.status.setTextSize(24);
            }
        } else if (item.isChosed()) { // 选中状态
            holder.status.setText(R.string.icon_click);
            holder.status.setBackgroundColor(Color
                    .argb(0xff, 0xff, 0xff, 0xff));
            holder.status.setTextColor(Color.rgb(0xff, 0x00, 0x00));
            holder.status.setTextSize(24);
        } else { // 未选中状态
            holder.status.setText(R.string.icon_unclick);
            holder.status.setBackgroundColor(Color
                    .argb(0xff, 0xff, 0xff, 0xff));
            holder.status.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            holder.status.setTextSize(24);
        }

        // Edit mode shows the quantity layer and hides the display layer. The display layer is
        // only made INVISIBLE, so it still takes up space. Outside edit mode the quantity layer is
        // made GONE.
        if (modify) {
            holder.bianjiLayer.setVisibility(View.VISIBLE);
            holder.showLayer.setVisibility(View.INVISIBLE);
            // Example: stock 3 and quantity 5 writes 3 into the input. If a listener exists, the
            // item is set to 3 and onNumChanged(position, 3) is called, so the next bind takes the
            // else branch.
            if (item.getGoods_number() > item.getGoods_stock_num()) {
                holder.input.setText(String.valueOf(item.getGoods_stock_num()));
                LogUtils.i("CartAdapter", "购物车1 " + position + "==" + String.valueOf(item.getGoods_number()));
                // With no listener the input shows the stock while the item keeps its larger
                // quantity.
                if (listener != null) {
                    item.setGoods_number(item.getGoods_stock_num());
                    listener.onNumChanged(position, item.getGoods_stock_num());
                }
            } else {
                holder.input.setText(String.valueOf(item.getGoods_number()));
                LogUtils.i("CartAdapter", "购物车2 " + position + "==" + String.valueOf(item.getGoods_number()));
            }
        } else {
            holder.showLayer.setVisibility(View.VISIBLE);
            holder.bianjiLayer.setVisibility(View.GONE);
        }

        // Listeners are attached on every bind so each one captures this call's position; a
        // recycled view would otherwise report the position of the row it showed before.
        holder.statusLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStatusClick(position);
                }
            }
        });
        holder.status.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStatusClick(position);
                }
            }
        });

        // jia and jian forward clicks only while modify is true; outside edit mode they do
        // nothing.
        holder.jia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modify) {
                    if (listener != null) {
                        listener.onAddClick(position);
                    }
                }
            }
        });

        holder.jian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modify) {
                    if (listener != null) {
                        listener.onJianClick(position);
                    }
                }
            }
        });

        // Tapping the quantity reports onNumChanged with this row's position and a number of 0,
        // not the value shown.
        holder.input.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNumChanged(position, 0);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches one row's child views and is stored in that row's tag, so rebinding skips
     * findViewById.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView price;
        public TextView num;
        public EduSohoIconTextView status;
        public RelativeLayout bianjiLayer;
        public RelativeLayout showLayer;
        public RelativeLayout statusLayer;
        public Button jia;
        public Button jian;
        public TextView input;
    }

}
