/*
 * Flattens a list of marketing tool sections into one list of (view type, payload) pairs for a
 * RecyclerView, then creates and binds one holder per pair. addSuperData walks the sections in
 * order. A rule note becomes one row. A goods section gets an optional title row, then one row per
 * item, or for two-column goods one row per pair followed by a bottom row. An empty or null
 * section list yields a single no-data row. Paging inserts goods pairs just before the last row
 * and setBottomStatusChanged rewrites that last row, so both expect the bottom row to be last.
 */
package com.calretix.thalassa.ui.marketingtools.recycle;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.marketingtools.MMarketingToolsBase;
import com.calretix.thalassa.model.marketingtools.MMarketingToolsBaseItem;
import com.calretix.thalassa.model.marketingtools.MMarketingToolsLineGoodsItem;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.ArrayList;
import java.util.List;

public class MarketingToolsRecycleAdapter extends
        RecyclerView.Adapter<MarketingToolsBaseViewHolder>
        implements MarketingToolsTypeUtil {

    // view types: 1 rule note, 2 title, 3 two goods per row, 4 exchange goods,
    // 5 no data, 6 bottom, 7 gift goods
    private List<Pair<Integer, Object>> superData;
    private Context mContext;
    private List<MMarketingToolsBase> mContentList;
    /**
     * Stamped on every two-column goods item as its activity type.
     */
    private String mActType;

    public MarketingToolsRecycleAdapter(Context context,
                                        List<MMarketingToolsBase> mContentList,
                                        String mActType) {
        this.mContext = context;
        this.mContentList = mContentList;
        this.mActType = mActType;
        if (superData == null) {
            superData = new ArrayList<>();
        } else {
            superData.clear();
        }
        initData();
    }

    /**
     * Rebuilds all rows from a new section list and redraws the whole list.
     */
    public void setMarketingToolsRecycleAdapter(List<MMarketingToolsBase> mContentList) {
        if (superData == null) {
            superData = new ArrayList<>();
        } else {
            superData.clear();
        }
        this.mContentList = mContentList;
        initData();
        notifyDataSetChanged();
    }

    private void initData() {
        if (mContentList != null && mContentList.size() > 0) {
            addSuperData();
        } else {
            // isHaveData stops a second no-data row from being added; since superData is cleared
            // before each rebuild, there is at most one.
            if (!isHaveData(NONE)) {
                superData.add(new Pair<>(NONE, 0));
            }
        }
    }

    private void addSuperData() {
        for (int i = 0; i < mContentList.size(); i++) {
            // Section types are compared with equals, so each section's type must be non-null; a
            // type matching none of the four constants adds no rows.
            if (mContentList.get(i).getType().equals(TYPE_SHUOMING)) {
                superData.add(superData.size(), new Pair<>(SHUOMING, mContentList.get(i).getData()));
            } else if (mContentList.get(i).getType().equals(TYPE_ONE_LINE_GOODS_EXCHANGE)) {
                if (!TextUtils.isEmpty(mContentList.get(i).getTitle())) {
                    superData.add(superData.size(), new Pair<>(TITLE, mContentList.get(i).getTitle()));
                }
                MMarketingToolsBaseItem mOneLineGoods = mContentList.get(i).getData();
                for (int j = 0; j < mOneLineGoods.getItems().size(); j++) {
                    // Each item is stamped with its section's type before binding, and the
                    // one-goods holder reads that type to choose its price texts.
                    mOneLineGoods.getItems().get(j).setType(mContentList.get(i).getType());
                    superData.add(superData.size(), new Pair<>(ONE_LINE_GOODS_EXCHANGE, mOneLineGoods.getItems().get(j)));
                }
            } else if (mContentList.get(i).getType().equals(TYPE_ONE_LINE_GOODS_GIFT)) {
                if (!TextUtils.isEmpty(mContentList.get(i).getTitle())) {
                    superData.add(superData.size(), new Pair<>(TITLE, mContentList.get(i).getTitle()));
                }
                MMarketingToolsBaseItem mOneLineGoods = mContentList.get(i).getData();
                for (int j = 0; j < mOneLineGoods.getItems().size(); j++) {
                    mOneLineGoods.getItems().get(j).setType(mContentList.get(i).getType());
                    superData.add(superData.size(), new Pair<>(ONE_LINE_GOODS_GIFT, mOneLineGoods.getItems().get(j)));
                }
            } else if (mContentList.get(i).getType().equals(TYPE_TWO_LINE_GOODS)) {
                if (!TextUtils.isEmpty(mContentList.get(i).getTitle())) {
                    superData.add(superData.size(), new Pair<>(TITLE, mContentList.get(i).getTitle()));
                }

                MMarketingToolsBaseItem mTwoLineGoods = mContentList.get(i).getData();
                for (int j = 0; j < mTwoLineGoods.getItems().size(); j++) {
                    // j advances here and again in the loop header, so it steps by two and indexes
                    // j-1 and j form one pair. Five items give rows (0,1), (2,3) and (4) alone,
                    // because index 5 fails the bound check.
                    j++;
                    List<MMarketingToolsLineGoodsItem> itemList = new ArrayList<>();
                    itemList.add(mTwoLineGoods.getItems().get(j - 1));
                    mTwoLineGoods.getItems().get(j - 1).setAct_type(mActType);
                    if (j < mTwoLineGoods.getItems().size()) {
                        mTwoLineGoods.getItems().get(j).setAct_type(mActType);
                        itemList.add(mTwoLineGoods.getItems().get(j));
                    }

                    superData.add(superData.size(), new Pair<>(TWO_LINE_GOODS, itemList));
                }
                // Every two-column section is followed by a bottom row, which paging and
                // setBottomStatusChanged treat as the last row.
                superData.add(superData.size(), new Pair<>(BOTTOMLAYER, 0));
            }
        }
    }

    /**
     * Linear scan for any row with the given view type; the Integer first value is unboxed for the
     * comparison.
     */
    private Boolean isHaveData(int mType) {
        for (int i = 0; i < superData.size(); i++) {
            Pair<Integer, Object> item = superData.get(i);
            if (item.first == mType) {
                return true;
            }
        }
        return false;

    }

    /**
     * Only the first section of the loaded page is read, so an empty list throws
     * IndexOutOfBoundsException.
     */
    public void addGoogsMore(List<MMarketingToolsBase> contentGoodsList) {
        MMarketingToolsBaseItem mTwoLineGoodsAdd = contentGoodsList.get(0).getData();
        for (int j = 0; j < mTwoLineGoodsAdd.getItems().size(); j++) {
            j++;
            List<MMarketingToolsLineGoodsItem> itemList = new ArrayList<>();
            itemList.add(mTwoLineGoodsAdd.getItems().get(j - 1));
            mTwoLineGoodsAdd.getItems().get(j - 1).setAct_type(mActType);
            if (j < mTwoLineGoodsAdd.getItems().size()) {
                mTwoLineGoodsAdd.getItems().get(j).setAct_type(mActType);
                itemList.add(mTwoLineGoodsAdd.getItems().get(j));
            }
            // Inserting at size minus one keeps the last row last. Because the size grows each
            // time, each new pair lands after the previous one: [title, pair, bottom] plus two new
            // pairs becomes [title, pair, new1, new2, bottom].
            superData.add(superData.size() - 1, new Pair<>(TWO_LINE_GOODS, itemList));
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces the last row, expected to be the bottom row, with a new status and redraws only
     * that row; the bottom holder shows loading for 1 and no-more-data for other values.
     */
    public void setBottomStatusChanged(int bottomStatus) {
        superData.set(superData.size() - 1, new Pair<>(BOTTOMLAYER, bottomStatus));
        notifyItemChanged(superData.size() - 1);
    }

    @Override
    public int getItemCount() {
        return superData == null ? 0 : superData.size();
    }

    @Override
    public void onBindViewHolder(MarketingToolsBaseViewHolder holder, int position) {
        // Every known type binds the same way, passing the pair's payload to the holder's
        // initData; an unknown type binds nothing.
        switch (superData.get(position).first) {
            case TITLE:
                holder.initData(superData.get(position).second);
                break;
            case ONE_LINE_GOODS_EXCHANGE:
                holder.initData(superData.get(position).second);
                break;
            case ONE_LINE_GOODS_GIFT:
                holder.initData(superData.get(position).second);
                break;
            case SHUOMING:
                holder.initData(superData.get(position).second);
                break;
            case TWO_LINE_GOODS:
                holder.initData(superData.get(position).second);
                break;
            case NONE:
                holder.initData(superData.get(position).second);
                break;
            case BOTTOMLAYER:
                holder.initData(superData.get(position).second);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The pair's first value is the view type, so onCreateViewHolder receives the same
        // constants that addSuperData stored.
        return superData.get(position).first;
    }

    @Override
    public MarketingToolsBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        MarketingToolsBaseViewHolder holder = null;
        // Screen size comes from RunTimeData; the width is used only for the no-data row.
        int width = RunTimeData.getInstance().getmScreenWidth();
        switch (viewtype) {
            case SHUOMING: {
                View v = View.inflate(mContext, R.layout.item_mt_nyrx_shuoming, null);
                holder = new MarketingToolsShuomingHolder(v, mContext);
                break;
            }
            case TITLE: {
                View v = View.inflate(mContext, R.layout.view_nyrx_goods_line, null);
                holder = new MarketingToolsTitleHolder(v, mContext);
                break;
            }
            case TWO_LINE_GOODS: {
                View v = View.inflate(mContext, R.layout.item_mt_nyrx_two_goods, null);
                holder = new MarketingToolsTwoGoodsHolder(v, mContext);
                break;
            }
            case ONE_LINE_GOODS_EXCHANGE: {
                View v = View.inflate(mContext, R.layout.item_mt_nyrx_one_goods, null);
                holder = new MarketingToolsOneGoodsHolder(v, mContext);
                break;
            }
            // Exchange and gift rows share the one-goods layout and holder, which tells them apart
            // by the item's type.
            case ONE_LINE_GOODS_GIFT: {
                View v = View.inflate(mContext, R.layout.item_mt_nyrx_one_goods, null);
                holder = new MarketingToolsOneGoodsHolder(v, mContext);
                break;
            }
            case NONE: {
                View v = View.inflate(mContext, R.layout.view_no_data, null);
                // The no-data view is sized to the full screen width and height.
                v.setLayoutParams(new RelativeLayout.LayoutParams(width, RunTimeData.getInstance().getmScreenHeight()));
                holder = new MarketingToolsNoneHolder(v, mContext);
                break;
            }
            case BOTTOMLAYER: {
                View v = View.inflate(mContext, R.layout.view_home_bottom_layer, null);
                holder = new MarketingToolsBottomHolder(v, mContext);
                break;
            }
        }
        return holder;
    }

}
