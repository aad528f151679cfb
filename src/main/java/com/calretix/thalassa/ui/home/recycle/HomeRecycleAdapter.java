/*
 * Flattens the home page model into one list of rows, each a pair of an integer row code and the
 * data its holder binds, and serves that list to a RecyclerView. The row code is returned as the
 * view type, so the code chosen in addSuperData decides which holder onCreateViewHolder builds and
 * what onBindViewHolder passes to initData. A footer row (code 8) is kept last, and content rows
 * are inserted just before it. The stepped time-limit block is tracked by a start index and an
 * exclusive end index so setTimeLimitDataChanged can rebuild it in place, and each rebuild reports
 * that range through onHomeRecyclerAdapterListener.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.home.CTimeLimitBottomBean;
import com.calretix.thalassa.model.home.MHome;
import com.calretix.thalassa.model.home.MHomeBaseType;
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.calretix.thalassa.model.home.MHomeBoutiqueRecommendAll;
import com.calretix.thalassa.model.home.MHomeCategoryTitle;
import com.calretix.thalassa.model.home.MHomeFocus;
import com.calretix.thalassa.model.home.MHomeNavigationBar;
import com.calretix.thalassa.model.home.MHomePropaganda;
import com.calretix.thalassa.model.home.MTongZhiTiao;
import com.calretix.thalassa.ui.home.custom.HomeCom;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.ArrayList;
import java.util.List;

public class HomeRecycleAdapter extends RecyclerView.Adapter<BaseViewHolder> implements TypeUtil {

    private Context context;
    /**
     * Model behind the rows; addRemaiList and setTimeLimitDataChanged write into its home_data
     * list, which is the list mDataPositionForTimelimit indexes.
     */
    private MHome home;
    /**
     * Handed only to the category goods holders built for code 10.
     */
    private CategoryGoodsHolderListener listener;

    /**
     * Gets the time-limit row range after each full rebuild, and gets the tab module whenever a
     * tab row (code 18) is added.
     */
    private onHomeRecyclerAdapterListener mRecyclerListener;

    /**
     * The most recently created type 18 holder, so a listener or tab change set here reaches the
     * newest tab row.
     */
    private TLTitleHolder mTLTitle;

    /**
     * Kept so that a type 18 holder created later in onCreateViewHolder gets the same listener.
     */
    private TLTitleHolderListener mTLTitleListener;

    /**
     * Stores the listener and, when no tab holder exists yet, inflates a detached one so the
     * listener and later setTypeChanged calls have a target before the list creates that row;
     * onCreateViewHolder may adopt this holder later. Needs context, which the constructor sets.
     */
    public void setTLTitleListener(TLTitleHolderListener listener) {
        mTLTitleListener = listener;
        if (mTLTitle == null) {
            mTLTitle = new TLTitleHolder(View.inflate(context, R.layout.item_miaosha_tab, null), context);
        }
        if (mTLTitle != null) {
            mTLTitle.setTLTitleHolderListener(listener);
        }
    }

    /**
     * Reaches the newest tab holder only, and does nothing until setTLTitleListener or
     * onCreateViewHolder has made one.
     */
    public void setTypeChanged(int type) {
        if (mTLTitle != null) {
            mTLTitle.setTypeChanged(type);
        }
    }

    /**
     * onInitTimeLimitPosition gets the start index and the exclusive end index of the stepped
     * time-limit rows, both -1 when the model has no step_time_limit module; onInitTabData gets
     * that module each time its tab row is added.
     */
    public interface onHomeRecyclerAdapterListener {
        void onInitTimeLimitPosition(int startTimeLimitItem, int endTimeLimitItem);

        void onInitTabData(MHomeBaseType mScrolledTab);
    }

    /**
     * Replaces the whole model: rows are cleared, rebuilt by initData and redrawn with one
     * notifyDataSetChanged, then the new time-limit range is reported, which may be -1 and -1.
     */
    public void setHomeRecycleAdapter(MHome home) {
        if (superData == null) {
            superData = new ArrayList<>();
        } else {
            superData.clear();
        }
        this.home = home;
        initData(home);
        notifyDataSetChanged();
        if (mRecyclerListener != null) {
            mRecyclerListener.onInitTimeLimitPosition(startTimeLimitItem, endTimeLimitItem);
        }
    }

    //重置本类中的位置与计数变量
    private void initLOcalData() {
        // -1 means there is no stepped time-limit block. mDataTotal restarts at 0 because
        // addSuperData adds it to each module's page index to get that module's home_data index.
        startTimeLimitItem = -1;
        endTimeLimitItem = -1;
        mDataPositionForTimelimit = -1;
        mDataTotal = 0;
    }

    //此方法用于时间变化后的刷新
    public void notifyTimelimitChanged() {
        // Redraws only the stepped block, starting at startTimeLimitItem and covering end minus
        // start rows, and is skipped when no block was built. With start 1 and end 6, rows 1 to 5
        // are redrawn.
        if (startTimeLimitItem != -1 && mDataPositionForTimelimit != -1) {
            notifyItemRangeChanged(startTimeLimitItem, endTimeLimitItem - startTimeLimitItem);
        }
    }

    /**
     * Swaps in a new module for the stepped block and rebuilds its rows in place in the same order
     * addSuperData uses: tab top (22), tab (18), goods (19) or one empty row (21), then the bottom
     * row (20). Call it only after a block exists, because mDataPositionForTimelimit is -1
     * otherwise.
     */
    public void setTimeLimitDataChanged(MHomeBaseType data) {
        int lastStartPos = startTimeLimitItem;
        int lastEndPos = endTimeLimitItem;
        // Written before the rows are rebuilt, so the get calls below return the new module.
        home.getHome_data().set(mDataPositionForTimelimit, data);

        //删除之前所有时间限制相关数据
        for (int y = endTimeLimitItem - 1; y >= startTimeLimitItem; y--) {
            superData.remove(y);
        }

        // Counts the rows inserted after startTimeLimitItem, so each add lands right after the
        // previous one.
        int addCountItem = 0;
        superData.add(startTimeLimitItem, new Pair(22, 0));
        addCountItem++;
        superData.add(startTimeLimitItem + addCountItem, new Pair(18, home.getHome_data().get(mDataPositionForTimelimit)));
        if (mRecyclerListener != null) {
            mRecyclerListener.onInitTabData(home.getHome_data().get(mDataPositionForTimelimit));
        }
        addCountItem++;
        //添加子数据
        //判断是否需要添加时间段Empty
        if (null != data.getData() && data.getData().size() != 0) {
            int goodsSize = data.getData().size();
            for (int z = 0; z < goodsSize; z++) {
                // Each good carries the module's time_type, as it does when addSuperData builds
                // the same rows.
                data.getData().get(z).setTime_type(home.getHome_data().get(mDataPositionForTimelimit).getTime_type());
                superData.add(startTimeLimitItem + addCountItem + z, new Pair(19, data.getData().get(z)));
            }
            addCountItem += data.getData().size();
        } else {
            superData.add(startTimeLimitItem + addCountItem, new Pair(21, 0));
            addCountItem++;
        }

        // The bottom row gets its own bean holding the module's time type and goods type.
        CTimeLimitBottomBean tlType = new CTimeLimitBottomBean();
        tlType.setTimeLimitType(data.getTime_type());
        tlType.setGoodsType(data.getGood_type());
        superData.add(startTimeLimitItem + addCountItem, new Pair(20, tlType));
        addCountItem++;
        // New exclusive end. For example, start 1 with three goods gives 1 + 1 (tab top) + 1 (tab)
        // + 3 + 1 (bottom) = 7.
        endTimeLimitItem = startTimeLimitItem + addCountItem;
        //刷新数据
        int mNum = endTimeLimitItem - startTimeLimitItem > lastEndPos - lastStartPos ? endTimeLimitItem - startTimeLimitItem : lastEndPos - lastStartPos;

        int temp = startTimeLimitItem + mNum <= superData.size() ? mNum : superData.size() - startTimeLimitItem;
        // Rows after the block shift whenever the goods count changes, so the whole list is
        // redrawn.
        notifyDataSetChanged();

        if (mRecyclerListener != null) {
            mRecyclerListener.onInitTimeLimitPosition(startTimeLimitItem, endTimeLimitItem);
        }
    }

    //其本质页面模块数据变化刷新都是直接按照整体数据结构变化而刷新。
    private void initData(MHome home) {
        // Counters are reset first so that a model without a stepped block reports -1.
        initLOcalData();
        if (home != null) {
            // items is the list last passed to addRemaiList and is held by reference, so this also
            // empties the caller's list; it keeps changedLogonStatus from redrawing rows of an
            // earlier model.
            if (items != null) {
                items.clear();
            }
            // The first-collection index and the category heading are per model, so both restart
            // here.
            setFirstCollectionPosition(-1);
            firstCategoryView = true;
            // Both callers clear the rows before this runs, so an empty model leaves no rows at
            // all, not even the footer.
            if (home.getHome_data() == null || home.getHome_data().size() == 0) {
                return;
            }

            List<MHomeBaseType> homeData = home.getHome_data();

            // The footer is put in place before the modules because addSuperData inserts every row
            // at size - 1, just ahead of the last row. With only the footer present, the first
            // module row goes to index 0.
            removeViewByType(8);
            if (!isHaveData(8)) {
                superData.add(new Pair(8, 0));
            }
            addSuperData(homeData);
        } else {
            // A null model shows a single full-screen placeholder row (code 13).
            if (!isHaveData(13)) {
                superData.add(new Pair(13, 0));
            }
        }
        // mDataTotal becomes the module count, so modules appended by addRemaiList get the
        // previous count plus their page index as their home_data index.
        if (home != null && home.getHome_data() != null) {
            mDataTotal = home.getHome_data().size();
        }
    }

    /**
     * Scans forward and removes each row it finds whose code equals type.
     */
    private void removeViewByType(int type) {
        for (int i = 0; i < superData.size(); i++) {
            Pair<Integer, Object> pair = superData.get(i);
            if (pair.first.intValue() == type) {
                superData.remove(pair);
            }
        }
    }


    /**
     * Row list behind the adapter. first is the row code, which is also the view type; second is
     * what that row's holder receives in initData. Indices in this list are adapter positions.
     */
    private List<Pair<Integer, Object>> superData;

    /**
     * Builds the rows but sends no notify; the RecyclerView reads them once the adapter is
     * attached.
     */
    public HomeRecycleAdapter(Context context, MHome home, CategoryGoodsHolderListener listener, onHomeRecyclerAdapterListener mListener) {
        this.home = home;
        this.context = context;
        this.listener = listener;
        this.mRecyclerListener = mListener;
        if (superData == null) {
            superData = new ArrayList<>();
        } else {
            superData.clear();
        }
        initData(home);
    }

    /**
     * Maps each module, by its type string, to one or more rows, inserting every row at size - 1
     * so it lands before the last row, the footer. A module with a null or unknown type adds
     * nothing, and several branches skip a module whose data list is empty.
     */
    private void addSuperData(List<MHomeBaseType> homeData) {

        for (int i = 0; i < homeData.size(); i++) {
            if (homeData.get(i).getType() != null && homeData.get(i).getType().equals("focus")) {
                // focus and navgationBar keep the last modules of their kind; the item count of
                // navgationBar later sets the height of the type 2 row.
                focus = new MHomeFocus();
                focus.setContent(homeData.get(i).getData());
                focus.setRefresh(true);
                superData.add(superData.size() - 1, new Pair(1, focus));
            } else if (homeData.get(i).getType() != null && homeData.get(i).getType().equals("line_banner")) {
                superData.add(superData.size() - 1, new Pair(14, homeData.get(i).getData()));
            } else if (homeData.get(i).getType() != null && homeData.get(i).getType().equals("dengfen")) {
                superData.add(superData.size() - 1, new Pair(15, homeData.get(i).getData()));
            } else if (homeData.get(i).getType() != null && homeData.get(i).getType().equals("headline")) {
                MTongZhiTiao tongzhi = new MTongZhiTiao();
                tongzhi.setData(homeData.get(i).getData());
                tongzhi.setHeadlines_img(homeData.get(i).getHeadlines_img());

                superData.add(superData.size() - 1, new Pair(16, tongzhi));
            } else if (homeData.get(i).getType() != null && homeData.get(i).getType().equals("navigation_bar")) {
                if (homeData.get(i).getData().size() > 0) {
                    navgationBar = new MHomeNavigationBar();
                    navgationBar.setContent(homeData.get(i).getData());
                    superData.add(superData.size() - 1, new Pair(2, navgationBar.getContent()));
                }
            } else if (homeData.get(i).getType() != null && homeData.get(i).getType().equals("propaganda")) {
                MHomePropaganda propaganda = new MHomePropaganda();
                propaganda.setContent(homeData.get(i).getData());
                superData.add(superData.size() - 1, new Pair(3, propaganda.getContent()));
            } else if (homeData.get(i).getType() != null && homeData.get(i).getType().equals("carousel")) {
                if (homeData.get(i).getData().size() > 0) {
                    // A carousel becomes a divider row carrying the module title (6), followed by
                    // the gallery row (12).
                    superData.add(superData.size() - 1, new Pair(6, homeData.get(i).getTitle()));
                    superData.add(superData.size() - 1, new Pair(12, homeData.get(i).getData()));
                }
            } else if (homeData.get(i).getType() != null && homeData.get(i).getType().equals("boutique_recommend")) {
                if (homeData.get(i).getData().size() > 0) {
                    MHomeBoutiqueRecommendAll boutiqueRecommend = new MHomeBoutiqueRecommendAll();
                    boutiqueRecommend.setContent(homeData.get(i).getData());

                    if (boutiqueRecommend != null && boutiqueRecommend.getContent() != null && boutiqueRecommend.getContent().size() > 0) {
                        superData.add(superData.size() - 1, new Pair(6, homeData.get(i).getTitle()));
                        for (int j = 0; j < boutiqueRecommend.getContent().size(); j++) {
                            // The last big-image item is flagged as the end of its group.
                            if (j == boutiqueRecommend.getContent().size() - 1) {
                                boutiqueRecommend.getContent().get(j).setEndItem(true);
                            }
                            superData.add(superData.size() - 1, new Pair(5, boutiqueRecommend.getContent().get(j)));
                        }
                    }
                }
            } else if (homeData.get(i).getType() != null && homeData.get(i).getType().equals("hot_goods_list")) {
                if (homeData.get(i).getData().size() > 0) {
                    // Sets a flag on the shared HomeCom singleton; nothing in this adapter clears
                    // it.
                    HomeCom.getInstance().setHaveHot(true);
                    superData.add(superData.size() - 1, new Pair(6, "热卖商品"));
                    List<MHomeBeanBase> remai = homeData.get(i).getData();
                    // 每行两个商品
                    for (int j = 0; j < remai.size(); j++) {
                        // j is advanced here as well as by the loop, so each pass builds a row
                        // from items j - 1 and j. Five goods give rows (0,1), (2,3) and (4) alone,
                        // followed by the all-goods row (23).
                        j++;
                        List<MHomeBeanBase> itemList = new ArrayList<>();
                        itemList.add(remai.get(j - 1));
                        // With an odd count, the final row holds one good.
                        if (j < remai.size()) {
                            itemList.add(remai.get(j));
                        }
                        superData.add(superData.size() - 1, new Pair(9, itemList));
                    }
                    superData.add(superData.size() - 1, new Pair(23, 0));
                }
            } else if (homeData.get(i).getType() != null && homeData.get(i).getType().equals("category_recommend")) {
                if (homeData.get(i).getData().size() > 0) {
                    // The heading divider appears before the first category module only.
                    // firstCategoryView is reset only in initData, so a page added through
                    // addRemaiList gets no second heading.
                    if (firstCategoryView) {
                        superData.add(superData.size() - 1, new Pair(6, "商品分类"));
                    }

                    MHomeCategoryTitle title = new MHomeCategoryTitle();
                    title.setCategory_id(homeData.get(i).getCategory_id());
                    title.setProfile_img(homeData.get(i).getProfile_img());
                    title.setTitle(homeData.get(i).getTitle());
                    superData.add(superData.size() - 1, new Pair(11, title));
                    int len = homeData.get(i).getData().size();
                    for (int j = 0; j < len; j++) {
                        // Only the first good of the first category module gets
                        // setFirstItem(true).
                        if (firstCategoryView) {
                            firstCategoryView = false;
                            homeData.get(i).getData().get(j).setFirstItem(true);
                        }
                        // Each good records its group size and its index in that group; the third
                        // of eight goods gets 8 and 2.
                        homeData.get(i).getData().get(j).setCategoryAllGoodsNum(len);
                        homeData.get(i).getData().get(j).setCurrentCategoryAllGoodsNum(j);
                        superData.add(superData.size() - 1, new Pair(10, homeData.get(i).getData().get(j)));

                        // Records the index of the first category goods row. After an insert at
                        // size - 1, the new row sits at size - 2: from [A, B, footer] the row goes
                        // to index 2, size becomes 4, and 4 - 2 = 2.
                        if (firstCollectionPosition == -1) {
                            setFirstCollectionPosition(superData.size() - 2);
                        }
                    }
                }
            } else if (homeData.get(i).getType() != null && homeData.get(i).getType().equals("time_limit")) {
                //限时特卖
                if (homeData.get(i).getData().size() > 0) {
                    superData.add(superData.size() - 1, new Pair(17, homeData.get(i).getData()));
                }
            } else if (homeData.get(i).getType() != null && homeData.get(i).getType().equals("step_time_limit")) {
                //时间段特卖
                mDataPositionForTimelimit = mDataTotal + i;
                MHomeBaseType timeLimit = homeData.get(i);
                // The tab top row is about to be inserted at size - 1, so that index is the block
                // start.
                startTimeLimitItem = superData.size() - 1;
                superData.add(superData.size() - 1, new Pair(22, 0));
                superData.add(superData.size() - 1, new Pair(18, timeLimit));
                if (mRecyclerListener != null) {
                    mRecyclerListener.onInitTabData(timeLimit);
                }
                //判断是否需要添加时间段Empty
                if (null == homeData.get(i).getData() || homeData.get(i).getData().size() == 0) {
                    superData.add(superData.size() - 1, new Pair(21, 0));
                } else {
                    List<MHomeBeanBase> limitGoods = homeData.get(i).getData();
                    for (int z = 0; z < limitGoods.size(); z++) {
                        limitGoods.get(z).setTime_type(timeLimit.getTime_type());
                        superData.add(superData.size() - 1, new Pair(19, limitGoods.get(z)));
                    }
                }

                CTimeLimitBottomBean tlType = new CTimeLimitBottomBean();
                tlType.setTimeLimitType(timeLimit.getTime_type());
                tlType.setGoodsType(timeLimit.getGood_type());
                superData.add(superData.size() - 1, new Pair(20, tlType));
                // The footer now sits at size - 1, one past the bottom row, so the end is
                // exclusive. From [X, footer], two goods give [X, 22, 18, 19, 19, 20, footer]:
                // start 1, end 6.
                endTimeLimitItem = superData.size() - 1;
            }
        }

    }


    /**
     * True until the first category module is laid out; it controls both the heading divider and
     * the first-item flag.
     */
    private boolean firstCategoryView = true;
    /**
     * Adapter index of the first category goods row (code 10), or -1 when there is none.
     */
    private int firstCollectionPosition = -1;

    /**
     * Adapter index of the tab top row of the stepped block, or -1 when there is no block.
     */
    private int startTimeLimitItem;
    /**
     * Index in home_data of the step_time_limit module, or -1 when there is none.
     */
    private int mDataPositionForTimelimit = -1;
    /**
     * Number of modules already laid out, used to turn a page index into a home_data index.
     */
    private int mDataTotal = 0;
    /**
     * Exclusive end of the stepped block, meaning the index just past its bottom row.
     */
    private int endTimeLimitItem;

    /**
     * Linear scan that returns true as soon as any row has the code key.
     */
    private Boolean isHaveData(int key) {
        for (int i = 0; i < superData.size(); i++) {
            Pair<Integer, Object> pair = superData.get(i);
            if (pair.first.intValue() == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * Last page passed to addRemaiList, held by reference.
     */
    private List<MHomeBaseType> items;
    private MHomeFocus focus;
    Boolean isHaveHost = false;

    private MHomeNavigationBar navgationBar;

    /**
     * Sets the shared RunTimeData flag before the redraw, so the rebind of that one row can read
     * it.
     */
    public void notifyItemShowCollection(int position) {
        RunTimeData.getInstance().setNeedShowCollectionPos(true);
        notifyItemChanged(position);
    }

    /**
     * Newest carousel holder built for code 1; changedViewFlowStatus reaches this holder only.
     */
    private ViewFolwInfoHolderEx mLunboView;

    public void changedViewFlowStatus(boolean needFresh) {
        if (mLunboView != null) {
            mLunboView.changedViewFlowStatus(needFresh);
        }

    }

    /**
     * Redraws len / 2 rows that end just before the last row. With six modules in items, the three
     * rows from size - 4 to size - 2 are redrawn.
     */
    public void changedLogonStatus() {
        if (items == null || items.size() <= 0) {
            return;
        }
        int len = items.size();
        notifyItemRangeChanged(superData.size() - 1 - len / 2, len / 2);
    }

    /**
     * Appends a page of modules to both the model and the rows, then redraws everything. A lastLen
     * of -1 removes the footer; any other value puts a fresh footer with status 0 in the last row.
     * Returns the same model object, which now holds the new modules.
     */
    public MHome addRemaiList(List<MHomeBaseType> items, int lastLen) {
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            home.getHome_data().add(items.get(i));
        }
        // Runs before mDataTotal grows, so a stepped module in this page gets the old total plus
        // its page index as its home_data index.
        addSuperData(items);
        if (lastLen == -1) {
            removeViewByType(8);
        } else {
            superData.set(superData.size() - 1, new Pair(8, 0));
        }
        mDataTotal += items.size();
        notifyDataSetChanged();
        if (mRecyclerListener != null) {
            mRecyclerListener.onInitTimeLimitPosition(startTimeLimitItem, endTimeLimitItem);
        }

        return home;
    }

    /**
     * Replaces the last row with a footer carrying status and redraws only that row; it needs at
     * least one row to exist.
     */
    public void setBottomStatusChanged(int status) {
        superData.set(superData.size() - 1, new Pair(8, status));
        notifyItemChanged(superData.size() - 1);
    }

    @Override
    public int getItemCount() {
        // Reports no rows until superData exists.
        return superData == null ? 0 : superData.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Every listed code gets the same bind, which hands the pair's second to holder.initData;
        // a code outside 0 to 23 binds nothing.
        switch (superData.get(position).first) {
            case 0:
                holder.initData(superData.get(position).second);
                break;
            case 1:
                holder.initData(superData.get(position).second);
                break;
            case 2:
                holder.initData(superData.get(position).second);
                break;
            case 3:
                holder.initData(superData.get(position).second);
                break;
            case 4:
                holder.initData(superData.get(position).second);
                break;
            case 5:
                holder.initData(superData.get(position).second);
                break;
            case 6:
                holder.initData(superData.get(position).second);
                break;
            case 7:
                holder.initData(superData.get(position).second);
                break;
            case 8:
                holder.initData(superData.get(position).second);
                break;
            case 9:
                holder.initData(superData.get(position).second);
                break;
            case 10:
                holder.initData(superData.get(position).second);
                break;
            case 11:
                holder.initData(superData.get(position).second);
                break;
            case 12:
                holder.initData(superData.get(position).second);
                break;
            case 13:
                holder.initData(superData.get(position).second);
                break;
            case 14:
                holder.initData(superData.get(position).second);
                break;
            case 15:
                holder.initData(superData.get(position).second);
                break;
            case 16:
                holder.initData(superData.get(position).second);
                break;
            case 17:
                holder.initData(superData.get(position).second);
                break;
            case 18:
                holder.initData(superData.get(position).second);
                break;
            case 19:
                holder.initData(superData.get(position).second);
                break;
            case 20:
                holder.initData(superData.get(position).second);
                break;
            case 21:
                holder.initData(superData.get(position).second);
                break;
            case 22:
                holder.initData(superData.get(position).second);
                break;
            case 23:
                holder.initData(superData.get(position).second);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The row code is the view type, so each code used in addSuperData needs a matching case
        // in onCreateViewHolder.
        return superData.get(position).first;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        // The screen width from RunTimeData drives the fixed heights set below.
        int width = RunTimeData.getInstance().getmScreenWidth();
        BaseViewHolder holder = null;
        // A view type with no case leaves holder as null.
        switch (viewtype) {
            case 0:
                holder = new ShopInfoHolder(View.inflate(context, R.layout.view_home_top_info, null), context);
                break;
            case 1:
                // Kept so that changedViewFlowStatus can reach the newest carousel.
                mLunboView = new ViewFolwInfoHolderEx(View.inflate(context, R.layout.view_recycle_home_lunbo_ex, null), context);
                holder = mLunboView;
                break;
            case 2:
                View view1 = View.inflate(context, R.layout.view_home_fenlei, null);
                // The height is width * lines / 5. Eight navigation items give 4 columns and 2
                // lines, so a 1080 px width gives 432 px; with no navigation module it stays one
                // line.
                int line = 1;
                if (home != null) {
                    if (navgationBar != null) {
                        if (navgationBar.getContent().size() > 0) {
                            line = getNumForLine(navgationBar.getContent().size());
                        }
                    }
                }
                view1.setLayoutParams(new LinearLayout.LayoutParams(width, width * line / 5));
                holder = new FenLeiHolder(view1, context);
                break;
            case 3:
                View view = View.inflate(context, R.layout.view_home_xuanchuan_new, null);
                // The height is 42/75 of the width plus 10 dp; a 1080 px width gives 604 px plus
                // 10 dp in pixels.
                view.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 42 / 75 + ComFunc.DipToPixels(context, 10)));
                holder = new TuijianHolder(view, context);
                break;
            case 4:
                holder = new TitleHolder(View.inflate(context, R.layout.item_list_head, null), context);
                break;
            case 5:
                holder = new DatuHolder(View.inflate(context, R.layout.item_banner, null), context);
                break;
            case 6:
                holder = new FengeHolder(View.inflate(context, R.layout.view_home_remai_goods_line, null), context);
                break;
            case 7:
                holder = new RemaiHolder(View.inflate(context, R.layout.view_home_remaibaokuan_recycle, null), context);
                break;
            case 8:
                holder = new BottomHolder(View.inflate(context, R.layout.view_home_bottom_layer, null), context);
                break;
            case 9:
                holder = new RemaiBottomHolder(View.inflate(context, R.layout.view_remai_bottom_layer, null), context);
                break;
            case 10:
                View viewCategory = View.inflate(context, R.layout.item_goods_type3, null);
                // The height is 24/75 of the width, which is 345 px for a 1080 px width.
                viewCategory.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 24 / 75));
                holder = new CategoryGoodsHolder(viewCategory, context, listener);
                break;
            case 11:
                holder = new DatuHolderTitle(View.inflate(context, R.layout.item_banner_title, null), context);
                break;
            case 12:
                View viewGallery = View.inflate(context, R.layout.view_galleryview, null);
                // The height is 48/75 of the width plus 10 dp, which is 691 px plus 10 dp in
                // pixels for a 1080 px width.
                viewGallery.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 48 / 75 + ComFunc.DipToPixels(context, 10)));
                holder = new GalleryFlowView(viewGallery, context);
                break;
            case 13:
                View noneLayer = View.inflate(context, R.layout.view_null, null);
                // The placeholder fills the full screen height.
                noneLayer.setLayoutParams(new RelativeLayout.LayoutParams(width, RunTimeData.getInstance().getmScreenHeight()));
                holder = new NoneHolder(noneLayer, context);
                break;
            case 14:
                holder = new TongZhiDaTuHolder(View.inflate(context, R.layout.item_tongzhi_zong, null), context);
                break;
            case 15:
                holder = new TongZhiDaTu2Holder(View.inflate(context, R.layout.item_tongzhi_zong, null), context);
                break;
            case 16:
                holder = new TongZhiTouTiaoHolder(View.inflate(context, R.layout.item_tongzhi_toutiao, null), context);
                break;
            case 17:
                holder = new HolderLimitView(View.inflate(context, R.layout.view_home_limit, null), context);
                break;
            case 18:
                // Reuses the holder that setTLTitleListener may already have created, if it is not in use.
                if (mTLTitle == null || mTLTitle.itemView.getParent() != null || mTLTitle.getLayoutPosition() != RecyclerView.NO_POSITION) {
                    mTLTitle = new TLTitleHolder(View.inflate(context, R.layout.item_miaosha_tab, null), context);
                    if (mTLTitleListener != null) {
                        mTLTitle.setTLTitleHolderListener(mTLTitleListener);
                    }
                }
                holder = mTLTitle;
                break;
            case 19:
                holder = new HolderLimitViewEx(View.inflate(context, R.layout.item_goods_time_limit_ex, null), context);
                break;
            case 20:
                holder = new TLBottomHolder(View.inflate(context, R.layout.view_home_tl_bottom_layer, null), context);
                break;
            case 21:
                holder = new TLEmptyHolder(View.inflate(context, R.layout.view_home_tl_empty_layer, null), context);
                break;
            case 22:
                holder = new TLTabTopHolder(View.inflate(context, R.layout.view_home_tl_tab_top_layer, null), context);
                break;
            case 23:
                holder = new RemaiAllHolder(View.inflate(context, R.layout.view_home_goods_all_layer, null), context);
                break;
        }
        return holder;
    }

    /**
     * Divides and rounds up to get the number of rows for allCount items at the column count from
     * getNumColumns. Eight items with 4 columns give 8 / 4 = 2; seven items with 4 columns give 1
     * plus 1 = 2.
     */
    private int getNumForLine(int allCount) {
        int lineNum = getNumColumns(allCount);
        int lineCount = allCount / lineNum;
        if (allCount % lineNum != 0) {
            lineCount++;
        }
        return lineCount;
    }

    /**
     * Fewer than five items get four columns. From five up, a remainder of 1 to 3 modulo 5 gives
     * four columns and a remainder of 0 or 4 gives five, so 8 gives 4, 9 gives 5 and 10 gives 5.
     */
    private int getNumColumns(int allCount) {
        int lineNum = 4;
        if (allCount >= 5) {
            int num = allCount % 5;
            if ((num == 1) || (num == 2) || (num == 3)) {
                lineNum = 4;
            } else {
                lineNum = 5;
            }
        }

        return lineNum;
    }


    /**
     * Stays -1 until a category goods row has been laid out.
     */
    public int getFirstCollectionPosition() {
        return firstCollectionPosition;
    }

    public void setFirstCollectionPosition(int firstCollectionPosition) {
        this.firstCollectionPosition = firstCollectionPosition;
    }
}
