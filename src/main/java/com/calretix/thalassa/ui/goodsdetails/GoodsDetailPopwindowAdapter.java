/*
 * Shows each SKU attribute of a goods popup as a list row holding its name and a wrapping set of
 * value tags, and marks which values can still be picked and which one is selected. getView
 * rebinds a recycled row, and SetTags rebuilds that row's tags, laying them out by measured text
 * width and recording them in addView by row and value index. Each tag is enabled or greyed by
 * canClick, which filters allMap's in-stock entries by the values chosen in the other rows, held
 * in choseItem. A tag click only reports the position, attribute id and value id to the listener.
 * The caller supplies new selections through setList, which rebuilds every row, or through
 * showBaseChose, which only moves the selected state on tags already built.
 */
package com.calretix.thalassa.ui.goodsdetails;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.goodsdetails.GoodsDetailsChoseItem;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsSkuAttrs;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsSkuAttrsValues;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsSkuValue;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 商品详情弹窗适配器
 */
public class GoodsDetailPopwindowAdapter extends BaseAdapter {
    /**
     * Parser for the pressed-state text color resource, opened on the first enabled tag and kept
     * afterwards.
     */
    private XmlPullParser xrp;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<MGoodsDetailsSkuAttrs> list;
    private GoodsDetailsPopListener listener;
    private Activity mActivity;
    /**
     * Text color list for enabled tags, built from xrp on first use and then shared by every
     * enabled tag.
     */
    private ColorStateList csl;

    /**
     * Current choice per attribute, read by row index: entry i holds the attribute id and, if one
     * is picked, the value id for row i.
     */
    private ArrayList<GoodsDetailsChoseItem> choseItem;
    /**
     * Stock lookup whose keys contain ";attr:val;" tokens; canClick matches keys by substring and
     * treats a stock above zero as available.
     */
    private HashMap<String, MGoodsDetailsSkuValue> allMap;

    public GoodsDetailPopwindowAdapter(Context context, List<MGoodsDetailsSkuAttrs> list,
                                       Activity mActivity, GoodsDetailsPopListener listener,
                                       ArrayList<GoodsDetailsChoseItem> choseItem,
                                       HashMap<String, MGoodsDetailsSkuValue> allMap) {
        this.mContext = context;
        this.list = list;
        this.listener = listener;
        this.mActivity = mActivity;
        this.choseItem = choseItem;
        this.allMap = allMap;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the data and the selections, then rebuilds every visible row, so canClick
     * recomputes the enabled states.
     */
    public void setList(List<MGoodsDetailsSkuAttrs> list, ArrayList<GoodsDetailsChoseItem> choseItem,
                        HashMap<String, MGoodsDetailsSkuValue> allMap) {
        this.list = list;
        this.choseItem = choseItem;
        this.allMap = allMap;
        notifyDataSetChanged();
    }

    /**
     * Updates only the selected flag of tags already recorded in addView, without rebuilding rows
     * or recomputing which values are enabled. Rows with no tags, no choseItem entry or an empty
     * choice are left as they are.
     */
    public void showBaseChose(ArrayList<GoodsDetailsChoseItem> choseItem,
                              HashMap<String, MGoodsDetailsSkuValue> allMap) {
        this.choseItem = choseItem;
        this.allMap = allMap;
        if (addView == null || addView.size() == 0)
            return;
        for (int i = 0; i < addView.size(); i++) {
            if (addView.get(i).size() > 0 && i < choseItem.size() && !TextUtils.isEmpty(choseItem.get(i).getVal_id())) {
                // Relies on addView.get(i).get(j) being the tag for value j of row i, which holds
                // because addItemView adds tags in value order.
                for (int j = 0; j < list.get(i).getValues().size(); j++) {
                    if (TextUtils.equals(list.get(i).getValues().get(j).getVal_id(), choseItem.get(i).getVal_id())) {
                        addView.get(i).get(j).setSelected(true);
                    } else
                        addView.get(i).get(j).setSelected(false);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the row index itself rather than the attribute object.
     */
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
        final MGoodsDetailsSkuAttrs item = list.get(position);
        final ViewHolder holder;

        // A recycled row keeps its holder, but SetTags still clears and rebuilds its tags on every
        // bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_sku, null);
            holder.sku_name = (TextView) convertView.findViewById(R.id.item_sku_name);
            holder.sku_layer = (LinearLayout) convertView.findViewById(R.id.item_sku_layer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.sku_name.setText(item.getName());
        SetTags(holder.sku_layer, item, position);

        return convertView;
    }


    /**
     * 每一行规格对应的标签视图
     */
    private SparseArray<ArrayList<View>> addView = new SparseArray<>();

    private int linePosition = -1;

    /**
     * Gap after each tag, and top margin of every wrapped row after the first, in pixels;
     * itemMargins is also subtracted from the width left in the row.
     */
    final int itemMargins = 30;
    final int lineMargins = 50;

    /**
     * 按可用宽度把规格值标签排成多行
     */
    private void SetTags(LinearLayout layer, final MGoodsDetailsSkuAttrs item, final int position) {

        // Clearing the layer and resetting this row's addView entry stops a recycled row from
        // keeping the tags of the row it showed before.
        layer.removeAllViews();
        ArrayList<View> thisView = new ArrayList<>();
        addView.put(position, thisView);

        int viewWidth;
        // Available width is the screen width stored in RunTimeData minus the layer's horizontal
        // padding; viewWidth then tracks what is left in the current row.
        int width = RunTimeData.getInstance().getmScreenWidth() - layer.getPaddingRight() - layer.getPaddingLeft();
        viewWidth = width;

        LayoutInflater inflater = mActivity.getLayoutInflater();
        // A throwaway tag is inflated only to read its text size and compound padding, so text can
        // be measured before the real tags exist.
        View view = inflater.inflate(R.layout.item_tag, null);
        final TextView tvItem = (TextView) view.findViewById(R.id.item_tag_name);
        Paint tvPaint = new Paint();
        final int textPaddObj = tvItem.getCompoundPaddingLeft() + tvItem.getCompoundPaddingRight();

        final LinearLayout.LayoutParams MATCHWRAP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        MATCHWRAP.setMargins(0, 0, itemMargins, 0);
        tvPaint.setTextSize(tvItem.getTextSize());

        LinearLayout rowLayout = new LinearLayout(mActivity);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        layer.addView(rowLayout);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, lineMargins, 0, 0);

        for (int i = 0; i < item.getValues().size(); i++) {
            String text = item.getValues().get(i).getValue();
            // Estimated tag width is the measured text plus compound padding plus 20 px. With a
            // width of 1000 and every tag at 300, three tags fit (leaving 670, 340, then 10), and
            // the fourth starts a new row, which leaves 670 after it.
            float textLineWidth = tvPaint.measureText(text) + textPaddObj + 20;
            if (viewWidth > textLineWidth) {
                addItemView(inflater, rowLayout, MATCHWRAP, text, item, position, i);
            } else {
                // Before a new row starts, the last tag of the full row gets plain wrap-content
                // params, dropping its trailing itemMargins; a row with a single tag keeps its
                // margin.
                resetTextViewMarginsRight(rowLayout);
                rowLayout = new LinearLayout(mActivity);
                // Wrapped rows get a lineMargins top margin, while the first row has none.
                rowLayout.setLayoutParams(params);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                addItemView(inflater, rowLayout, MATCHWRAP, text, item, position, i);
                layer.addView(rowLayout);
                viewWidth = width;
            }
            // Subtracts the rounded tag width and the gap after it in both branches, so a new row
            // starts already reduced by its first tag.
            viewWidth = (int) (viewWidth - textLineWidth + 0.5f) - itemMargins;
        }

    }

    private void resetTextViewMarginsRight(ViewGroup rowLayout) {
        if (rowLayout.getChildCount() > 1) {
            View tempTextView = rowLayout.getChildAt(rowLayout.getChildCount() - 1);
            tempTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Builds one value tag, styles it enabled or greyed according to canClick, records it in
     * addView, marks it selected when it matches this row's choice, and adds it to rowLayout with
     * the shared margins.
     */
    private void addItemView(LayoutInflater inflater, ViewGroup rowLayout, final ViewGroup.LayoutParams MATCHWRAP,
                             String text, final MGoodsDetailsSkuAttrs item, final int position, final int index) {
        View view = inflater.inflate(R.layout.item_tag, null);
        final TextView tvItem = (TextView) view.findViewById(R.id.item_tag_name);
        tvItem.setSelected(false);

        boolean canClick = canClick(position, item, index);
        if (canClick) {
            tvItem.setBackgroundResource(R.drawable.btn_details_type_selected);
            if (xrp == null)
                xrp = mActivity.getResources().getXml(R.color.btn_detail_while_click);
            // If reading the color list throws, the exception is ignored and the tag keeps its
            // inflated text color.
            try {
                if (csl == null)
                    csl = ColorStateList.createFromXml(mActivity.getResources(), xrp);
                tvItem.setTextColor(csl);
            } catch (Exception e) {
            }
            view.setClickable(true);
        } else {
            tvItem.setBackgroundResource(R.drawable.btn_details_type_no);
            tvItem.setTextColor(Color.rgb(201, 201, 201));
            view.setClickable(false);
        }

        tvItem.setText(text);
        // The click only reports this row's position, the attribute id and this value's id;
        // selection and re-rendering are left to the listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSkuItemClick(position, item.getAttr_id(), item.getValues().get(index).getVal_id());
                }
            }
        });

        // The first tag of a row replaces the empty list SetTags put there, and later tags are
        // appended, so the list index equals the value index.
        if (addView.get(position) == null || addView.get(position).size() == 0) {
            ArrayList<View> listView = new ArrayList<>();
            listView.add(tvItem);
            addView.append(position, listView);
        } else {
            addView.get(position).add(tvItem);
        }

        // The tag is selected only when choseItem has an entry for this row with the same
        // attribute id and its value id equals this value's id.
        if (position < choseItem.size() && choseItem.get(position).getAttr_id().equals(item.getAttr_id())) {
            if (item.getValues().get(index).getVal_id().equals(choseItem.get(position).getVal_id())) {
                tvItem.setSelected(true);
            }
        }

        rowLayout.addView(view, MATCHWRAP);
    }


    /**
     * With several rows, narrows allMap to the in-stock entries whose keys contain the
     * ";attr:val;" token of every other row's choice, then enables the value if any remaining key
     * contains its own token. For example, if the other row's choice gives ";2:20;" and the only
     * in-stock key containing it also contains ";1:10;", value 10 of attribute 1 is enabled and
     * value 11 is not. With a single row, it checks the stock of one exact key.
     */
    private boolean canClick(int position, MGoodsDetailsSkuAttrs item, int index) {
        if (getCount() != 1) {
            ConcurrentHashMap<String, MGoodsDetailsSkuValue> canChosemap = new ConcurrentHashMap<>();
            boolean seeded = false;
            for (int i = 0; i < choseItem.size(); i++) {
                // Skipping this row's own choice keeps its alternative values enabled; when
                // choseItem has only one entry, nothing is skipped.
                if (choseItem.size() > 1 && i == position) {
                    continue;
                }
                StringBuffer choseKeyItem = new StringBuffer();
                // A row with no chosen value leaves its token empty.
                if (!TextUtils.isEmpty(choseItem.get(i).getVal_id())) {
                    choseKeyItem.append(String.format(";%s:%s;", choseItem.get(i).getAttr_id(), choseItem.get(i).getVal_id()));
                }

                // The first choice processed seeds canChosemap from allMap, and each later choice
                // only removes entries, so what remains matches all the processed choices at once.
                if (!seeded) {
                    seeded = true;
                    Iterator<Map.Entry<String, MGoodsDetailsSkuValue>> iter = allMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, MGoodsDetailsSkuValue> entry = iter.next();
                        String key = entry.getKey();
                        MGoodsDetailsSkuValue val = entry.getValue();
                        if (key != null && val != null
                                && key.contains(choseKeyItem.toString())
                                && val.getGoods_stock_num() > 0) {
                            canChosemap.put(key, val);
                        }
                    }
                } else {
                    // ConcurrentHashMap lets entries be removed while its entry iterator is in use
                    // without a ConcurrentModificationException.
                    Iterator<Map.Entry<String, MGoodsDetailsSkuValue>> iter = canChosemap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, MGoodsDetailsSkuValue> entry = iter.next();
                        String key = entry.getKey();
                        MGoodsDetailsSkuValue val = entry.getValue();
                        if (key != null && val != null) {
                            if (key.contains(choseKeyItem.toString())
                                    && val.getGoods_stock_num() > 0) {

                            } else
                                canChosemap.remove(key);
                        } else canChosemap.remove(key);
                    }
                }
            }
            // This value's token uses the value's own attribute id and is matched as a substring
            // of each remaining key.
            String thisItemString = String.format(";%s:%s;", item.getValues().get(index).getAttr_id(), item.getValues().get(index).getVal_id());
            Iterator<Map.Entry<String, MGoodsDetailsSkuValue>> iter = canChosemap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, MGoodsDetailsSkuValue> entry = iter.next();
                String key = entry.getKey();
                MGoodsDetailsSkuValue val = entry.getValue();
                if (key != null && val != null) {
                    if (key.contains(thisItemString.toString())
                            && val.getGoods_stock_num() > 0) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            // With one attribute row, the key is exactly this attribute and value, so a direct
            // lookup replaces the filtering.
            String key = ";" + item.getAttr_id() + ":" + item.getValues().get(index).getVal_id() + ";";
            return allMap.get(key) != null && allMap.get(key).getGoods_stock_num() > 0;
        }

    }


    public class ViewHolder {
        public TextView sku_name;
        public LinearLayout sku_layer;
    }


}
