/*
 * Feeds a pintuan page's RecyclerView from a JSON string. superData holds one (view type, payload)
 * pair per adapter position. getItemViewType, onCreateViewHolder and onBindViewHolder each switch
 * on that type to pick and fill the matching holder. When interfaceName is "web", the whole JSON
 * becomes one web entry. Otherwise setPintuanDate walks the "content" array, adding carousel and
 * focus lists on a first load and one entry per goods item from "activities" on every call. Paging
 * state goes back through the iPintuan listener: whether more pages can be pulled, and setNoData
 * when a first load yields nothing.
 */
package com.calretix.thalassa.ui.pintuan.pintuanmain.recycle;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.calretix.thalassa.R;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.home.MHomeShopInfo;
import com.calretix.thalassa.model.home.MHomeViewItem;
import com.calretix.thalassa.model.pintuan.MPTGoods;
import com.calretix.thalassa.model.pintuan.pintuanmain.MPintuanBulkActivities;
import com.calretix.thalassa.model.pintuan.pintuanmain.MPintuanBulkCarousel;
import com.calretix.thalassa.model.pintuan.pintuanmain.MPintuanFocus;
import com.calretix.thalassa.ui.haiwaitao.recycle.HolderWebView;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.ui.pintuan.pintuanmain.iPintuan;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PintuanRecycleAdapter extends RecyclerView.Adapter<BaseViewHolder> implements PinTuanTypeUtil {
    private List<MHomeViewItem> items;

    private int lastPosition = -1;

    private ArrayList<String> strEx = new ArrayList<String>();
    public int tagIndex = 0;

    private Context context;

    /**
     * May be null; every call on it is guarded.
     */
    public iPintuan iPintuanLintener;
    private String interfaceName;
    private String jsonHome;

    /**
     * Index in this list is the adapter position; first is the view type, second the payload its
     * holder receives.
     */
    private List<Pair<Integer, Object>> superData;

    /**
     * interfaceName must be non-null, because initData calls equals on it before any data is
     * shown.
     */
    public PintuanRecycleAdapter(Context _context, String json, String _interfaceName, ArrayList<String> _strEx, iPintuan _iPintuanLintener) {
        context = _context;
        interfaceName = _interfaceName;
        strEx = _strEx;
        isKaituanSoon = false;
        iPintuanLintener = _iPintuanLintener;
        jsonHome = json;
        if (superData == null) {
            superData = new ArrayList<Pair<Integer, Object>>();
        } else {
            superData.clear();
        }
        initData(json);
    }


    /**
     * Full refresh: drops every entry, reparses the JSON and redraws all rows.
     */
    public void setHomeRecycleAdapter(String json) {
        jsonHome = json;
        if (superData == null) {
            superData = new ArrayList<Pair<Integer, Object>>();
        } else {
            superData.clear();
        }
        initData(json);
        notifyDataSetChanged();
    }

    public void setPageList(String jsonStr, Boolean isAddPage) {

    }

    private void initData(String json) {
        // Resetting isKaituanSoon here means the coming-soon marker is assigned afresh on each
        // full load.
        jsonHome = json;
        isKaituanSoon = false;
        if (interfaceName.equals("web")) {
            superData.add(superData.size(), new Pair<Integer, Object>(web, json));
        } else {
            setPintuanDate(json, false);
        }
    }

    /**
     * True once a goods item has the coming-soon marker; only initData resets it, so pages
     * appended later through setPintuanDate mark no second item.
     */
    Boolean isKaituanSoon = false;

    /**
     * Expects an object whose "content" array holds entries with "type" and "data"; a missing key
     * raises JSONException, which is caught at the end, so nothing is added and setNoData is not
     * called.
     */
    public void setPintuanDate(String data, Boolean isAddPage) {
        try {
            JSONObject jSon = new JSONObject(data);
            JSONArray jsonArray = jSon.getJSONArray("content");

            for (int j = 0; j < jsonArray.length(); j++) {
                String jsonStr = jsonArray.getString(j);
                JSONObject json = new JSONObject(jsonStr);

                String type = json.getString("type");
                String dataJson = json.getString("data");

                if (type != null && dataJson != null) {
                    try{

                        if (!isAddPage && jsonArray.length() == 0) {
                            if (iPintuanLintener != null) {
                                iPintuanLintener.setNoData();
                            }
                        }
                    }catch (Exception e){

                    }
                    // Carousel and focus sections are read only on a first load; appended pages
                    // contribute goods only.
                    if (!isAddPage) {
                        if (type.equals("spell_bulk_carousel")) {
                            try {
                                List<MPintuanBulkCarousel> viewFlows = JsonFuncMgr.getInstance().fromJsonDateList(dataJson,
                                        new TypeToken<List<MPintuanBulkCarousel>>() {
                                        }.getType());
                                // An empty list or a parse failure adds no entry, so that section
                                // simply has no row.
                                if (viewFlows != null && viewFlows.size() > 0) {
                                    superData.add(new Pair<Integer, Object>(lunbo, viewFlows));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (type.equals("spell_bulk_focus")) {
                            try {
                                List<MPintuanFocus> sanTus = JsonFuncMgr.getInstance().fromJsonDateList(dataJson,
                                        new TypeToken<List<MPintuanFocus>>() {
                                        }.getType());
                                if (sanTus != null && sanTus.size() > 0) {
                                    superData.add(new Pair<Integer, Object>(situ, sanTus));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (type.equals("activities")) {
                        try {
                            MPintuanBulkActivities heng = JsonFuncMgr.getInstance().fromJsonDate(dataJson, MPintuanBulkActivities.class);
                            // Reported to the listener so pull-to-load-more at the end matches the
                            // server's page counters.
                            isCanAddMore = CanAddMore(heng);
                            if (iPintuanLintener != null) {
                                iPintuanLintener.setCanPullFromEnd(isCanAddMore);
                            }
                            try{

                                // No setNoData on appended pages; on a first load it fires when
                                // neither earlier sections nor this batch produced anything.
                                if (!isAddPage && superData.size() == 0 && heng.getGoods_activities().size() == 0) {
                                    if (iPintuanLintener != null) {
                                        iPintuanLintener.setNoData();
                                    }
                                }
                            }catch (Exception e){

                            }
                            // Each goods item becomes its own row, in server order, after any rows
                            // already in superData.
                            for (int i = 0; i < heng.getGoods_activities().size(); i++) {
                                MPTGoods goodsItem = (MPTGoods) heng.getGoods_activities().get(i);
                                goodsItem.setCanAddMore(isCanAddMore);
                                // Marks only the last item of this batch.
                                if (i == heng.getGoods_activities().size()-1) {
                                    goodsItem.setLastIndex(true);
                                } else {
                                    goodsItem.setLastIndex(false);
                                }

                                // Hides the top area only when content has exactly one section and
                                // this is its first item.
                                if(jsonArray.length() == 1 && i == 0) {
                                    goodsItem.setHidetop(true);
                                } else {
                                    goodsItem.setHidetop(false);
                                }
                                // start_time is read as epoch seconds and compared with the
                                // current seconds; a non-numeric value throws, and the catch below
                                // stops the rest of this batch.
                                if (Long.parseLong(goodsItem.getStart_time())>(System.currentTimeMillis()/1000L)){
                                    if(!isKaituanSoon)
                                    {
                                        goodsItem.setKaituanSoon(true);
                                        isKaituanSoon = true;
                                    } else {
                                        goodsItem.setKaituanSoon(false);
                                    }
                                }

                                superData.add(new Pair<Integer, Object>(goods, goodsItem));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            try{

                // Final check for a first load that yielded no rows at all, including when no
                // "activities" section exists.
                if (!isAddPage && superData.size() == 0) {
                    if (iPintuanLintener != null) {
                        iPintuanLintener.setNoData();
                    }
                }
            }catch (Exception e){

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stays true until an "activities" section is parsed.
     */
    Boolean isCanAddMore = true;

    public Boolean getCanAddMore(){
        return isCanAddMore;
    }
    /**
     * Page 3 of 3 gives false and page 2 of 3 gives true; any exception, such as a null model,
     * gives true.
     */
    private boolean CanAddMore(MPintuanBulkActivities mob) {
        try {
            if (mob.getCurrent_page() >= mob.getPages()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {

            return true;
        }
    }

    public void changedViewFlowStatus(boolean needFresh) {
        if (RunTimeData.getInstance() != null) {
            RunTimeData.getInstance().setStartHwtViewFlow(needFresh);
        }
        // Rebinds only the first entry whose view type is 1 and stops there.
        for (int i = 0; i < superData.size(); i++) {
            if (superData.get(i).first == 1) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void changedLogonStatus() {
        notifyItemChanged(0);
        notifyItemChanged(5);
        if (items != null && items.size() > 0) {
            // The range ends just before the last entry, e.g. 20 entries and 6 items rebind
            // positions 16 to 18.
            notifyItemRangeChanged(superData.size() - 1 - items.size() / 2, items.size() / 2);
        }
    }

    public void addRemaiList(List<MHomeViewItem> items) {
        notifyDataSetChanged();
    }

    public void setBottomStatusChanged(int status) {

    }

    public void setShopInfoChanged(MHomeShopInfo mshopInfo) {
    }

    @Override
    public int getItemCount() {
        // Reports 0 while superData is null.
        return superData == null ? 0 : superData.size();
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder built the holder from the same type that
        // getItemViewType returned for this position.
        switch (superData.get(position).first) {
            case web:

                ((HolderWebView) holder).initData(superData.get(position).second);
                break;

            case lunbo:
                ((PintuanFolwInfoHolder) holder).initData(superData.get(position).second);
                break;
            case situ:
                ((PintuanHolder4GridViewImg) holder).initData(superData.get(position).second);
                break;
            case goods:
                ((PintuanGoodsHolder) holder).initData(superData.get(position).second);
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {

        return superData.get(position).first;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        BaseViewHolder holder = null;

        RunTimeData.getInstance().getmScreenWidth();

        // Any type outside these four leaves holder null.
        switch (viewtype) {
            case web:
                holder = new HolderWebView(View.inflate(context, R.layout.view_pintuan_webview, null), context);
                break;

            case lunbo: {
                holder = new PintuanFolwInfoHolder(View.inflate(context, R.layout.view_recycle_home_lunbo,
                        null), context);
            }

            break;
            case situ:
                holder = new PintuanHolder4GridViewImg(View.inflate(context, R.layout.view_pintuan_heng4, null), context);
                break;
            case goods:
                holder = new PintuanGoodsHolder(View.inflate(context, R.layout.item_pintuan_main_list, null), context);
                break;

        }

        return holder;
    }

    /**
     * Returns 4 below five items; otherwise the remainder mod 5 picks it: 7 gives 2, so 4; 9 gives
     * 4, so 5; 10 gives 0, so 5.
     */
    private int getNumColumns(int item_Size) {
        int count = 4;

        if (item_Size >= 5) {
            int count0 = item_Size - item_Size / 5 * 5;
            if (count0 == 1 || count0 == 2 || count0 == 3) {
                count = 4;
            } else {
                count = 5;
            }
        }

        return count;
    }

}
