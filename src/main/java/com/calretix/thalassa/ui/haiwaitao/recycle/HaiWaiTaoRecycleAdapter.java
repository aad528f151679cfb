/*
 * Builds a multi-section shopping feed in a RecyclerView from server JSON, and the interface name
 * passed in picks the page layout. The constructor and setHomeRecycleAdapter clear the row list
 * and call initData. initData hands off to one builder per interface name and then appends a
 * trailing -100 spacer row. Each row pairs an integer view type with the object to bind.
 * setPageList later merges further pages in front of that spacer, drops duplicate end-of-list (-1)
 * rows and notifies the view. getItemViewType, onCreateViewHolder and onBindViewHolder all key off
 * the same integer codes, so each code must map to the same holder class in both switches.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.calretix.thalassa.R;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.haiwaitao.CHWTBigImg;
import com.calretix.thalassa.model.haiwaitao.CHWTTitle;
import com.calretix.thalassa.model.haiwaitao.MHWTFocusItem;
import com.calretix.thalassa.model.haiwaitao.MHWTHeng;
import com.calretix.thalassa.model.haiwaitao.MHWTHengItem;
import com.calretix.thalassa.model.haiwaitao.MHWTProduct;
import com.calretix.thalassa.model.haiwaitao.MHWTSanTu;
import com.calretix.thalassa.model.haiwaitao.MHWTTimeLimit;
import com.calretix.thalassa.model.haiwaitao.MHaiWaiTaoContent;
import com.calretix.thalassa.model.haiwaitao.MHaiWaiTaoHome;
import com.calretix.thalassa.model.haiwaitao.cate.CHWTTagMain;
import com.calretix.thalassa.model.haiwaitao.cate.HMWTCateMain;
import com.calretix.thalassa.model.haiwaitao.cate.MHWTCateGoods;
import com.calretix.thalassa.model.haiwaitao.cate.MHWTImage;
import com.calretix.thalassa.model.haiwaitao.cate.MHWTPinPai;
import com.calretix.thalassa.model.haiwaitao.cate.MHWTTag;
import com.calretix.thalassa.model.haiwaitao.erjiye.MEJYMainGoods;
import com.calretix.thalassa.model.haiwaitao.fenye.MHWTCateMainFenYe;
import com.calretix.thalassa.model.haiwaitao.fenye.MHWTHomeFenYe;
import com.calretix.thalassa.model.haiwaitao.fenye.MHWTHomeItemFenYE;
import com.calretix.thalassa.model.haiwaitao.fenye.MHWTNationsFenYe;
import com.calretix.thalassa.model.haiwaitao.nation.MNation;
import com.calretix.thalassa.model.haiwaitao.nation.MNationChanPin;
import com.calretix.thalassa.model.haiwaitao.nation.MNationChanPinItem;
import com.calretix.thalassa.model.haiwaitao.nation.MNationPinPai;
import com.calretix.thalassa.model.haiwaitao.nation.MNationPinPaiItem;
import com.calretix.thalassa.model.haiwaitao.nation.MNationXuanChuan;
import com.calretix.thalassa.model.haiwaitao.nation.MNationXuanChuanItem;
import com.calretix.thalassa.model.haiwaitao.pinpai.MPinPaiMain;
import com.calretix.thalassa.model.home.MHomeShopInfo;
import com.calretix.thalassa.model.home.MHomeViewItem;
import com.calretix.thalassa.ui.haiwaitao.popwindow.InterfaceHWTCate;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All rows live in superData, and the RecyclerView learns of changes only through the notify
 * calls. Every change to that list therefore has to be followed by a matching notification.
 */
public class HaiWaiTaoRecycleAdapter extends RecyclerView.Adapter<BaseViewHolder> implements HaiTaoTypeUtil {

    /**
     * Read by changedLogonStatus, where half its size sets how many rows near the end are redrawn.
     */
    private List<MHomeViewItem> items;
    private int lastPosition = -1;
    /**
     * Used to inflate every row layout and handed to each holder, and also used for the
     * dip-to-pixel conversions in onCreateViewHolder.
     */
    private Context context;
    /**
     * Passed only to the tag/sort row holder (type 10) when onCreateViewHolder builds it.
     */
    private InterfaceHWTCate cateLintener;

    /**
     * Extra values appended after "getSubPage" in the end-marker parameters that setHWTSubPage
     * builds; the constructor replaces this initial empty list with the caller's list.
     */
    private ArrayList<String> strEx = new ArrayList<>();

    /**
     * Selects the row builder in initData and the merge branch in setPageList. It is compared with
     * equals on itself, so it must not be null.
     */
    private String interfaceName;
    /**
     * Raw JSON of the first page. The builders read this field, not a parameter, which is why
     * initData stores it before it picks a builder.
     */
    private String jsonHome;

    // Each entry pairs a view type with the data bound to that row
    private List<Pair<Integer, Object>> superData;

    /**
     * Builds all rows for the first page right away, so getItemCount is already correct when the
     * adapter is attached and no notify call is needed here.
     */
    public HaiWaiTaoRecycleAdapter(Context context, String jsonHome, String _interfaceName, ArrayList<String> _strEx, InterfaceHWTCate _cateLintener) {
        this.context = context;
        this.interfaceName = _interfaceName;
        this.cateLintener = _cateLintener;
        this.strEx = _strEx;
        this.jsonHome = jsonHome;
        // A new instance starts with superData null, so this creates the list; the same
        // create-or-clear step is repeated in setHomeRecycleAdapter.
        if (superData == null) {
            superData = new ArrayList<>();
        } else {
            superData.clear();
        }
        initData(jsonHome);
    }

    /**
     * Rebuilds every row from a fresh first-page JSON under the same interface name and redraws
     * the whole list. Rows merged earlier by setPageList are discarded.
     */
    public void setHomeRecycleAdapter(String jsonHome) {
        this.jsonHome = jsonHome;
        // Clearing first matters because the builders only append: without it a second copy of the
        // page would follow the old trailing spacer.
        if (superData == null) {
            superData = new ArrayList<>();
        } else {
            superData.clear();
        }
        initData(jsonHome);
        this.notifyDataSetChanged();
    }

    /**
     * Stores the chosen sort order and tag on the first tag row (type 10) and redraws it.
     * Interface names other than the category page are ignored, and only that first tag row is
     * updated before returning.
     */
    public void setHWTCateTagStatus(int _order, String _tagID) {
        if (interfaceName.equals("getHaiWaiTaoCategories")) {
            for (int i = 0; i < superData.size(); i++) {
                Pair<Integer, Object> pair = superData.get(i);
                if (pair.first == 10) {
                    CHWTTagMain main = (CHWTTagMain) pair.second;
                    // The refresh flag is reset and the selection stored on the shared CHWTTagMain
                    // model, so the rebound holder sees the new values.
                    main.setIs_refulsh(false);
                    main.setOrder_by_selected(_order);
                    main.setTag_id_selected(_tagID);
                    // The redraw targets tagIndex, which setHWTCate recorded as the index where it
                    // appended this tag row; the loop index is not used.
                    notifyItemChanged(tagIndex);
                    return;
                }
            }
        }
    }
    /**
     * Index of the tag row, set by setHWTCate to the list size just before the row is appended; it
     * stays 0 when no tag row was built. setPageList checks the row type at this index before
     * treating it as a boundary.
     */
    public int tagIndex = 0;
    /**
     * Merges one page of results according to interfaceName. Every insertion uses index size()-1,
     * so new rows land before the -100 spacer that initData placed last. isReflsh is read only by
     * the category and brand branches: true drops earlier goods, false extends them.
     */
    public void setPageList(String jsonPage, Boolean isReflsh) {
        // Size before merging; the category branch needs it at the end to tell the RecyclerView
        // how many old rows were replaced.
        int oldSize = superData.size();
        if (interfaceName.equals("getHaiWaiTaoHome")) {
            try {
                MHWTHomeFenYe pagelist = JsonFuncMgr.getInstance().fromJsonDate(jsonPage, MHWTHomeFenYe.class);
                // A null page returns here, which skips the end-marker cleanup and all
                // notifications at the bottom of the method.
                if (pagelist == null) return;
                if (pagelist.getPropagandas() != null) {
                    List<MHWTHomeItemFenYE> pageContent = pagelist.getPropagandas();
                    for (int i = 0; i < pageContent.size(); i++) {
                        MHWTHomeItemFenYE mhwtHomeItemFenYE = pageContent.get(i);
                        // A title row (15) is added only for a non-null item whose title is
                        // non-empty.
                        if (mhwtHomeItemFenYE != null &&
                                mhwtHomeItemFenYE.getTitle() != null &&
                                !mhwtHomeItemFenYE.getTitle().equals("")) {
                            CHWTTitle chwtTitle = new CHWTTitle();
                            chwtTitle.setName(mhwtHomeItemFenYE.getTitle());

                            // Inserting at size()-1 keeps the trailing spacer as the last row.
                            superData.add(superData.size() - 1, new Pair<Integer, Object>(15, chwtTitle));

                        }
                        // The content's type, image, link, spu, brand and description are copied
                        // into a big image row (type 3).
                        CHWTBigImg bigImg = new CHWTBigImg();
                        bigImg.setData_type(mhwtHomeItemFenYE.getContent().getData_type());
                        bigImg.setImg_url(mhwtHomeItemFenYE.getContent().getImg_url());
                        bigImg.setHref_url(mhwtHomeItemFenYE.getContent().getHref_url());
                        bigImg.setSpu_sn(mhwtHomeItemFenYE.getContent().getSpu_sn());
                        bigImg.setBrand_id(mhwtHomeItemFenYE.getContent().getBrand_id());
                        bigImg.setDescription(mhwtHomeItemFenYE.getContent().getDescription());

                        superData.add(superData.size() - 1, new Pair<Integer, Object>(3, bigImg));
                        // A spacer row (17) separates consecutive items but is left out after the
                        // last item of this page.
                        if (i != pageContent.size() - 1) {
                            superData.add(superData.size() - 1, new Pair<Integer, Object>(17, ""));
                        }
                        // Only content with more than two spus_data entries gets a horizontal row
                        // (type 4), which binds the whole content object and follows the spacer.
                        // Example: two untitled items, the first with three spus, give 3, 17, 4,
                        // 3.
                        if (mhwtHomeItemFenYE.getContent().getSpus_data() != null && mhwtHomeItemFenYE.getContent().getSpus_data().size() > 2) {
                            superData.add(superData.size() - 1, new Pair<Integer, Object>(4, mhwtHomeItemFenYE.getContent()));
                        }
                    }

                    for (MHWTHomeItemFenYE mHaiWaiTaoHomeItem : pageContent) {
                    }
                }
                // On the last page an end-of-list row (-1) with an empty parameter is added.
                // Example: current_page 3 of pages 3 adds it; 2 of 3 does not.
                if (pagelist.getCurrent_page() >= pagelist.getPages()) {
                    superData.add(superData.size() - 1, new Pair<Integer, Object>(-1, ""));
                }
                this.notifyDataSetChanged();
            } catch (Exception e) {
                // A failure keeps whatever rows were inserted before it, and the method still goes
                // on to the end-marker cleanup below.
                e.printStackTrace();
            }

        } else if (interfaceName.equals("getHaiWaiTaoCategories")) {
            // 分页数据
            try {
                // Starts as an empty list, so a load-more with no existing goods row still has a
                // list to append to.
                List<MHWTCateGoods> listGoods = new ArrayList<>();
                // Loading more: the list is taken out of the first goods row so that the new page
                // extends it into a single grid row instead of a second one.
                if (!isReflsh) {
                    for (int i = 0; i < superData.size(); i++) {
                        Pair<Integer, Object> pair = superData.get(i);
                        if (pair.first == 12) {
                            // The same list object is reused and grows in place through addAll
                            // below.
                            listGoods = (List<MHWTCateGoods>) pair.second;
                            superData.remove(pair);
                            break;
                        }
                    }
                } else {
                    // Refresh: every goods row and every end marker is removed so that the new
                    // page starts the goods over.
                    for (int i = 0; i < superData.size(); i++) {
                        Pair<Integer, Object> pair = superData.get(i);
                        if (pair.first == 12 || pair.first == -1) {
                            superData.remove(pair);
                            // Stepping back after a removal keeps the row that slid into this slot
                            // from being skipped. Example: in [10, 12, -1, -100], removing 12 at
                            // index 1 moves -1 to index 1, which is then checked and removed too.
                            i--;
                        }
                    }
                }
                MHWTCateMainFenYe pagelist = JsonFuncMgr.getInstance().fromJsonDate(jsonPage, MHWTCateMainFenYe.class);
                if (pagelist != null && pagelist.getGoods() != null && pagelist.getGoods().size() > 0) {
                    // Guards against a goods row that held null as its data.
                    if (listGoods == null) {
                        listGoods = new ArrayList<>();
                    }
                    listGoods.addAll(pagelist.getGoods());
                    // The merged list goes back in as one goods row (12) in front of the trailing
                    // spacer.
                    superData.add(superData.size() - 1, new Pair<Integer, Object>(12, listGoods));

                } else {
                    // With an empty page, earlier goods are put back only if there are any, so an
                    // empty first page leaves no goods row at all.
                    if (listGoods.size() > 0) {
                        superData.add(superData.size() - 1, new Pair<Integer, Object>(12, listGoods));
                    }
                }
                // Scans the whole list, because the goods row may have been re-added above or may
                // be missing entirely.
                Boolean haveGoods = false;
                for (int i = 0; i < superData.size(); i++) {
                    if (superData.get(i).first == 12)
                        haveGoods = true;
                }
                // With no goods row at all, the end marker is added with "-100" as its parameter,
                // just before the trailing spacer row.
                if (!haveGoods) {
                    ArrayList<String> jieweiparams = new ArrayList<>();
                    jieweiparams.add("-100");
                    superData.add(superData.size() - 1, new Pair<Integer, Object>(-1, jieweiparams));
                } else {
                    // With goods present, the plain end marker is added only once current_page
                    // reaches pages.
                    if (pagelist.getCurrent_page() >= pagelist.getPages()) {
                        superData.add(superData.size() - 1, new Pair<Integer, Object>(-1, ""));
                    }
                }
            } catch (Exception e) {
                // This branch makes no notify call of its own; the range notifications after the
                // cleanup loop redraw the rows instead.
                e.printStackTrace();
            }

        } else if (interfaceName.equals("getNations")) {
            // 分页数据
            try {
                // Each spu becomes a product big image (type 3), using cover_pic_two as the image
                // and the item id as spu_sn, with spacers between. This matches the rows
                // setHWTNation builds for the first page.
                MHWTNationsFenYe pagelist = JsonFuncMgr.getInstance().fromJsonDate(jsonPage, MHWTNationsFenYe.class);
                // The page and its spus list are read without null checks. A parse failure or a
                // missing list lands in the catch, and in that case this branch makes no notify
                // call.
                for (int i = 0; i < pagelist.getSpus().size(); i++) {

                    MNationChanPinItem chanPinItem = pagelist.getSpus().get(i);
                    CHWTBigImg bigImg = new CHWTBigImg();
                    bigImg.setData_type("product");
                    bigImg.setImg_url(chanPinItem.getCover_pic_two());
                    bigImg.setSpu_sn(chanPinItem.getId());
                    superData.add(superData.size() - 1, new Pair<Integer, Object>(3, bigImg));
                    if (i != pagelist.getSpus().size() - 1)
                        superData.add(superData.size() - 1, new Pair<Integer, Object>(17, ""));
                }

                if (pagelist.getCurrent_page() >= pagelist.getPages()) {
                    superData.add(superData.size() - 1, new Pair<Integer, Object>(-1, ""));
                }
                this.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (interfaceName.equals("getBrands")) {
            // 分页数据
            try {
                // Uses the same take-and-extend or drop-and-restart logic as the category branch,
                // driven by isReflsh.
                List<MHWTCateGoods> listGoods = new ArrayList<>();
                if (!isReflsh) {
                    for (int i = 0; i < superData.size(); i++) {
                        Pair<Integer, Object> pair = superData.get(i);
                        if (pair.first == 12) {
                            listGoods = (List<MHWTCateGoods>) pair.second;
                            superData.remove(pair);
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < superData.size(); i++) {
                        Pair<Integer, Object> pair = superData.get(i);
                        if (pair.first == 12 || pair.first == -1) {
                            superData.remove(pair);
                            i--;
                        }
                    }
                }
                MHWTCateMainFenYe pagelist = JsonFuncMgr.getInstance().fromJsonDate(jsonPage, MHWTCateMainFenYe.class);
                if (pagelist != null && pagelist.getGoods() != null && pagelist.getGoods().size() > 0) {
                    if (listGoods == null) {
                        listGoods = new ArrayList<>();
                    }
                    listGoods.addAll(pagelist.getGoods());
                    superData.add(superData.size() - 1, new Pair<Integer, Object>(12, listGoods));
                } else {
                    // Unlike the category branch, the goods row is re-added even when the list is
                    // empty, so a brand page keeps a goods row after a refresh that returns
                    // nothing.
                    superData.add(superData.size() - 1, new Pair<Integer, Object>(12, listGoods));
                }
                // Adds the plain end marker once current_page reaches pages; a null page throws
                // here into the catch.
                if (pagelist.getCurrent_page() >= pagelist.getPages()) {
                    superData.add(superData.size() - 1, new Pair<Integer, Object>(-1, ""));
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                // The catch notifies too, because rows may already have been removed or added
                // before the failure.
                notifyDataSetChanged();
            }
        } else if (interfaceName.equals("getSubPage")) {

        }

        // Keep only the first end-of-list marker
        Boolean haveJiewei = false;
        // Example: rows [12, -1, -1, -100] become [12, -1, -100]; the index steps back after each
        // removal so the next row is still checked.
        for (int i = 0; i < superData.size(); i++) {
            Pair<Integer, Object> pair = superData.get(i);
            // The check runs before haveJiewei is set for the current row, so the first marker
            // found is never removed.
            if(haveJiewei && pair.first == -1){
                superData.remove(pair);
                i--;
            }
            if(pair.first == -1)
                haveJiewei = true;
        }
        if (interfaceName.equals("getHaiWaiTaoCategories")) {
            // The rows after the tag row are replaced; the tag row keeps its holder, so the tag
            // and the order chosen there stay.
            int start = superData.get(tagIndex).first == 10 ? tagIndex + 1 : 0;
            // Example: with oldSize 6, tagIndex 2 and a new size of 7, rows 3 to 5 are reported
            // removed and rows 3 to 6 inserted. If the row at tagIndex is not a tag row, the whole
            // list is reported replaced from 0.
            notifyItemRangeRemoved(start, oldSize - start);
            notifyItemRangeInserted(start, superData.size() - start);
        }
    }


    /**
     * Picks the builder for interfaceName and then appends the (-100, "-1") spacer. setPageList
     * inserts at size()-1 and so depends on this last row being there. An unrecognised name
     * produces only the spacer.
     */
    private void initData(String jsonHome) {
        this.jsonHome = jsonHome;
        if (interfaceName.equals("getHaiWaiTaoHome")) {
            setHaiWaiTaoDate();
        } else if (interfaceName.equals("getHaiWaiTaoCategories")) {
            setHWTCate();
        } else if (interfaceName.equals("getNations")) {
            setHWTNation();
        } else if (interfaceName.equals("getBrands")) {
            setHWTPinPai();
        } else if (interfaceName.equals("getSubPage")) {
            setHWTSubPage();
        } else if (interfaceName.equals("web")) {
            // For "web" the raw string itself, not parsed JSON, is bound to a web view row (type
            // 16).
            superData.add(superData.size(), new Pair<Integer, Object>(16, jsonHome));
        }
        // Appended after the builder has run, so the spacer follows any end marker the builder
        // added.
        superData.add(superData.size(), new Pair<Integer, Object>(-100, "-1"));

    }

    /**
     * Builds the brand page: an optional folded header image, the goods grid row, and an end
     * marker only when no goods row exists. Further goods arrive through setPageList.
     */
    public void setHWTPinPai() {
        MPinPaiMain home = new MPinPaiMain();
        try {
            // If parsing throws, the empty instance created above is used instead; a null result
            // skips every row.
            home = JsonFuncMgr.getInstance().fromJsonDate(jsonHome, MPinPaiMain.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (home != null) {
            if (home.getImg_url() != null) {
                // The header image gets data type "none", the brand description and the fold flag,
                // all stored on the model for its holder.
                CHWTBigImg bigImg = new CHWTBigImg();
                bigImg.setData_type("none");
                bigImg.setImg_url(home.getImg_url());
                bigImg.setDescription(home.getDesc());
                bigImg.setIsFold(true);
                superData.add(new Pair<Integer, Object>(3, bigImg));
            }

            if (home.getGoods() != null && home.getGoods().size() > 0) {
                superData.add(new Pair<Integer, Object>(12, home.getGoods()));
            }
            Boolean haveGoods = false;
            // The list was cleared before initData, so this scan can only find the goods row added
            // just above.
            for (int i = 0; i < superData.size(); i++) {
                Pair<Integer, Object> pair = superData.get(i);
                if (pair.first == 12)
                    haveGoods = true;
            }
            if (!haveGoods) {
                // An empty end marker ends the list right away when there are no goods.
                superData.add(superData.size(), new Pair<Integer, Object>(-1, ""));
            }
        }
    }

    /**
     * Builds a sub page from typed sections in their given order: brand strips (9), left-right
     * goods rows (13) and two-column goods grids (14), each optionally preceded by a title. A
     * final end marker carries "getSubPage" plus strEx. A section whose data fails to parse is
     * skipped without affecting the others.
     */
    public void setHWTSubPage() {
        MHaiWaiTaoHome home = new MHaiWaiTaoHome();
        try {
            // If parsing throws, home keeps the empty instance created above. If parsing returns
            // null, no rows are built.
            home = JsonFuncMgr.getInstance().fromJsonDate(jsonHome, MHaiWaiTaoHome.class);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (home != null && home.getContent() != null) {
            for (MHaiWaiTaoContent item : home.getContent()) {
                if (item.getType().equals("brand")) {
                    try {
                        // The section data is turned back into JSON text and parsed again into the
                        // section's own model class.
                        MNationPinPai pinPai = JsonFuncMgr.getInstance().fromJsonDate(JsonFuncMgr.toJson(item.getData()), MNationPinPai.class);
                        if (pinPai != null) {
                            List<MHWTPinPai> pinpai8 = new ArrayList<MHWTPinPai>();
                            for (MNationPinPaiItem pinPaiItem : pinPai.getContent()) {
                                MHWTPinPai pinPaiTemp = new MHWTPinPai();
                                pinPaiTemp.setId(pinPaiItem.getId());
                                pinPaiTemp.setBrand_name(pinPaiItem.getBrand_name());
                                pinPaiTemp.setSmall_img(pinPaiItem.getSmall_img());
                                // Brands built here are flagged as coming from a brand section;
                                // the nation builder sets a different flag on the same model.
                                pinPaiTemp.setFromPinPai(true);
                                pinpai8.add(pinPaiTemp);
                            }
                            // A brand strip needs at least four brands; with fewer, the strip and
                            // its title are both dropped. Example: 3 brands add nothing.
                            if (pinpai8 != null && pinpai8.size() >= 4) {
                                if (pinPai.getTitle() != null && !pinPai.getTitle().equals("")) {
                                    CHWTTitle chwtTitle = new CHWTTitle();
                                    chwtTitle.setName(pinPai.getTitle());
                                    // A title that would be the first row of the page uses type 18
                                    // instead of 15; the list was cleared before initData, so size
                                    // 0 means first.
                                    if (superData.size() > 0) {
                                        superData.add(new Pair<Integer, Object>(15, chwtTitle));
                                    } else {
                                        superData.add(new Pair<Integer, Object>(18, chwtTitle));
                                    }
                                }

                                superData.add(new Pair<Integer, Object>(9, pinpai8));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (item.getType().equals("category_recommend_goods")) {
                    try {
                        MEJYMainGoods mainGoods = JsonFuncMgr.getInstance().fromJsonDate(JsonFuncMgr.toJson(item.getData()), MEJYMainGoods.class);
                        if (mainGoods != null) {
                            if (mainGoods.getContent() != null && mainGoods.getContent().size() > 0) {
                                if (mainGoods.getTitle() != null && !mainGoods.getTitle().equals("")) {
                                    CHWTTitle chwtTitle = new CHWTTitle();
                                    chwtTitle.setName(mainGoods.getTitle());
                                    // The same first-row rule applies here, but with the plain
                                    // title (0) instead of 18.
                                    if (superData.size() > 0) {
                                        superData.add(new Pair<Integer, Object>(15, chwtTitle));
                                    } else {
                                        superData.add(new Pair<Integer, Object>(0, chwtTitle));
                                    }
                                }
                                // A left-right goods row (13) binds the section's goods list
                                // directly.
                                superData.add(new Pair<Integer, Object>(13, mainGoods.getContent()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (item.getType().equals("bestseller_goods")) {
                    try {
                        MEJYMainGoods mainGoods = JsonFuncMgr.getInstance().fromJsonDate(JsonFuncMgr.toJson(item.getData()), MEJYMainGoods.class);
                        if (mainGoods != null) {
                            if (mainGoods.getContent() != null && mainGoods.getContent().size() > 0) {
                                if (mainGoods.getTitle() != null && !mainGoods.getTitle().equals("")) {
                                    CHWTTitle chwtTitle = new CHWTTitle();
                                    chwtTitle.setName(mainGoods.getTitle());
                                    if (superData.size() > 0) {
                                        superData.add(new Pair<Integer, Object>(15, chwtTitle));
                                    } else {
                                        superData.add(new Pair<Integer, Object>(0, chwtTitle));
                                    }
                                }
                                // Bestseller goods use the two-column sub page grid (14) instead.
                                superData.add(new Pair<Integer, Object>(14, mainGoods.getContent()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The end marker is added only when at least one row was built. Its parameter list
            // starts with "getSubPage", followed by any strEx values.
            if (superData != null && superData.size() > 0) {
                ArrayList<String> jieweiparams = new ArrayList<>();
                jieweiparams.add("getSubPage");
                // strEx is read here, so the list the constructor stored must be non-null for sub
                // pages.
                if(strEx.size() > 0)
                    jieweiparams.addAll(strEx);
                superData.add(new Pair<Integer, Object>(-1, jieweiparams));
            }
        }

    }

    /**
     * Builds a country page: an optional top image flagged as the country header, then propaganda
     * image grids (8), brand strips (9) and product big images, each optionally titled. No end
     * marker is added here; setPageList adds one once the last page arrives.
     */
    public void setHWTNation() {
        MHaiWaiTaoHome home = new MHaiWaiTaoHome();
        try {
            home = JsonFuncMgr.getInstance().fromJsonDate(jsonHome, MHaiWaiTaoHome.class);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (home != null && home.getContent() != null) {
            // This sits inside the content check, so the top image appears only when the content
            // list is also present.
            if (home.getTop_img_url() != null) {
                CHWTBigImg bigImg = new CHWTBigImg();
                bigImg.setData_type("none");
                bigImg.setImg_url(home.getTop_img_url());
                bigImg.setIsGuoJiaTitle(true);
                superData.add(new Pair<Integer, Object>(3, bigImg));
            }
            for (MHaiWaiTaoContent item : home.getContent()) {
                if (item.getType().equals("propaganda")) {
                    try {
                        // The section data is re-serialised and parsed into the propaganda model,
                        // and each entry is copied into an MHWTImage.
                        MNationXuanChuan xuanchuan = JsonFuncMgr.getInstance().fromJsonDate(JsonFuncMgr.toJson(item.getData()), MNationXuanChuan.class);
                        if (xuanchuan != null) {
                            List<MHWTImage> items = new ArrayList<>();
                            for (int i = 0; i < xuanchuan.getContent().size(); i++) {
                                MNationXuanChuanItem chuanItem = xuanchuan.getContent().get(i);
                                MHWTImage item2 = new MHWTImage();
                                item2.setImg_url(chuanItem.getImg_url());
                                item2.setHref_url(chuanItem.getHref_url());
                                item2.setBrand_id(chuanItem.getBrand_id());
                                item2.setData_type(chuanItem.getData_type());
                                // Every image is flagged as belonging to a country page, for the
                                // grid holder.
                                item2.setIsGuoJia(true);

                                items.add(item2);
                            }
                            // At least two images are needed; with fewer, the title is dropped
                            // too.
                            if (items.size() >= 2) {
                                if (xuanchuan.getTitle() != null && !xuanchuan.getTitle().equals("")) {
                                    CHWTTitle chwtTitle = new CHWTTitle();
                                    chwtTitle.setName(xuanchuan.getTitle());

                                    superData.add(new Pair<Integer, Object>(0, chwtTitle));
                                }
                                superData.add(new Pair<Integer, Object>(8, items));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getType().equals("brand")) {
                    try {
                        MNationPinPai pinPai = JsonFuncMgr.getInstance().fromJsonDate(JsonFuncMgr.toJson(item.getData()), MNationPinPai.class);
                        if (pinPai != null) {
                            if (pinPai.getContent() != null) {
                                List<MHWTPinPai> pinpai8 = new ArrayList<MHWTPinPai>();
                                for (MNationPinPaiItem pinPaiItem : pinPai.getContent()) {
                                    MHWTPinPai pinPaiTemp = new MHWTPinPai();
                                    pinPaiTemp.setId(pinPaiItem.getId());
                                    pinPaiTemp.setBrand_name(pinPaiItem.getBrand_name());
                                    pinPaiTemp.setSmall_img(pinPaiItem.getSmall_img());
                                    // Brands here carry the country flag instead of the brand-page
                                    // flag used in setHWTSubPage.
                                    pinPaiTemp.setFromGuoJia(true);
                                    pinpai8.add(pinPaiTemp);
                                }
                                // Needs at least four brands, and the title uses type 19 on
                                // country pages.
                                if (pinpai8 != null && pinpai8.size() >= 4) {
                                    if (pinPai.getTitle() != null && !pinPai.getTitle().equals("")) {
                                        CHWTTitle chwtTitle = new CHWTTitle();
                                        chwtTitle.setName(pinPai.getTitle());
                                        superData.add(new Pair<Integer, Object>(19, chwtTitle));
                                    }

                                    superData.add(new Pair<Integer, Object>(9, pinpai8));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getType().equals("product")) {
                    try {
                        MNationChanPin chanPin = JsonFuncMgr.getInstance().fromJsonDate(JsonFuncMgr.toJson(item.getData()), MNationChanPin.class);
                        if (chanPin != null) {
                            // The product title is added whenever it is non-empty, even if the
                            // spus list turns out empty.
                            if (chanPin.getTitle() != null && !chanPin.getTitle().equals("")) {
                                CHWTTitle chwtTitle = new CHWTTitle();
                                chwtTitle.setName(chanPin.getTitle());
                                superData.add(new Pair<Integer, Object>(15, chwtTitle));
                            }
                            // Each spu becomes a product big image with a spacer between
                            // neighbours, the same as setPageList uses for later pages.
                            for (int j = 0; j < chanPin.getSpus().size(); j++) {
                                MNationChanPinItem chanPinItem = chanPin.getSpus().get(j);
                                CHWTBigImg bigImg = new CHWTBigImg();
                                bigImg.setData_type("product");
                                bigImg.setImg_url(chanPinItem.getCover_pic_two());
                                bigImg.setSpu_sn(chanPinItem.getId());
                                superData.add(new Pair<Integer, Object>(3, bigImg));
                                if (j != chanPin.getSpus().size() - 1)
                                    superData.add(new Pair<Integer, Object>(17, ""));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds the category page from category_data. It produces propaganda images (8, at least
     * two), a brand strip (9, at least four), the tag/sort row (10) whose index goes into
     * tagIndex, and the goods grid (12). If no goods row results, an end marker with parameter
     * "-100" closes the list.
     */
    public void setHWTCate() {
        HMWTCateMain cate = new HMWTCateMain();
        try {
            cate = JsonFuncMgr.getInstance().fromJsonDate(jsonHome, HMWTCateMain.class);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (cate != null && cate.getCategory_data() != null) {
            for (MHaiWaiTaoContent item : cate.getCategory_data()) {
                if (item.getType().equals("propaganda")) {
                    try {
                        // A Gson TypeToken carries the generic list element type through to the
                        // parser.
                        List<MHWTImage> images2 = JsonFuncMgr.getInstance().fromJsonDateList(JsonFuncMgr.toJson(item.getData()),
                                new TypeToken<List<MHWTImage>>() {
                                }.getType());
                        if (images2 != null && images2.size() >= 2) {
                            superData.add(new Pair<Integer, Object>(8, images2));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (item.getType().equals("brand")) {
                    try {
                        List<MHWTPinPai> pinpai8 = JsonFuncMgr.getInstance().fromJsonDateList(JsonFuncMgr.toJson(item.getData()),
                                new TypeToken<List<MHWTPinPai>>() {
                                }.getType());
                        if (pinpai8 != null && pinpai8.size() >= 4) {
                            superData.add(new Pair<Integer, Object>(9, pinpai8));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (item.getType().equals("tag")) {
                    try {
                        List<MHWTTag> tags = JsonFuncMgr.getInstance().fromJsonDateList(JsonFuncMgr.toJson(item.getData()),
                                new TypeToken<List<MHWTTag>>() {
                                }.getType());
                        // size() >= 0 holds for any list, so every non-null tag list, even an
                        // empty one, creates the tag row.
                        if (tags != null && tags.size() >= 0) {
                            // Recorded before the add, so it equals the new row's index. Example:
                            // after a propaganda row and a brand row, tagIndex is 2.
                            tagIndex = superData.size();
                            CHWTTagMain main = new CHWTTagMain();
                            main.setTags(tags);
                            superData.add(new Pair<Integer, Object>(10, main));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (item.getType().equals("goods")) {
                    try {
                        List<MHWTCateGoods> tags = JsonFuncMgr.getInstance().fromJsonDateList(JsonFuncMgr.toJson(item.getData()),
                                new TypeToken<List<MHWTCateGoods>>() {
                                }.getType());
                        // Any non-null goods list, even an empty one, creates a goods row, which
                        // then counts as goods in the check below.
                        if (tags != null && tags.size() >= 0) {
                            superData.add(new Pair<Integer, Object>(12, tags));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }
            Boolean haveGoods = false;
            for (int i = 0; i < superData.size(); i++) {
                if (superData.get(i).first == 12)
                    haveGoods = true;
            }
            // Only a missing goods section, or one that failed to parse, reaches this end marker.
            if (!haveGoods) {
                ArrayList<String> jieweiparams = new ArrayList<>();
                jieweiparams.add("-100");
                superData.add(new Pair<Integer, Object>(-1, jieweiparams));
            }
        }
    }

    /**
     * Builds the home page from the "content" array using org.json, adding one section per element
     * keyed by its "type" string. A parse error inside a section is caught for that section only.
     * A missing "content", "type" or "data" key throws to the outer catch, which ends the loop and
     * keeps only the rows built so far.
     */
    public void setHaiWaiTaoDate() {
        try {
            JSONObject dataJson = new JSONObject(jsonHome);
            JSONArray jsonArray = dataJson.getJSONArray("content");
            if (jsonArray != null) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    // Each element is read as text and parsed again, and its "data" value stays
                    // JSON text for the Gson-based JsonFuncMgr.
                    String jsonStr = jsonArray.getString(j);
                    JSONObject itemJson = new JSONObject(jsonStr);
                    String type = itemJson.getString("type");
                    String data = itemJson.getString("data");
                    if (type == null || data == null) continue;
                    if (type.equals("focus")) {
                        try {
                            List<MHWTFocusItem> focusItems = JsonFuncMgr.getInstance().fromJsonDateList(data,
                                    new TypeToken<List<MHWTFocusItem>>() {
                                    }.getType());
                            // The focus carousel row (1) is added without any null or size check
                            // on the parsed list.
                            superData.add(new Pair<Integer, Object>(1, focusItems));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (type.equals("time_limit")) {
                        try {
                            // A time-limit row (20) needs non-empty content; failures in this
                            // section are swallowed without printing.
                            MHWTTimeLimit timeLimit = JsonFuncMgr.getInstance().fromJsonDate(data, MHWTTimeLimit.class);
                            if (timeLimit != null) {
                                if(timeLimit.getContent() != null && timeLimit.getContent().size() > 0)
                                superData.add(new Pair<Integer, Object>(20, timeLimit));
                            }
                        } catch (Exception e) {

                        }

                    } else if (type.equals("propaganda_one")) {
                        try {
                            List<MHWTSanTu> sanTus = JsonFuncMgr.getInstance().fromJsonDateList(data,
                                    new TypeToken<List<MHWTSanTu>>() {
                                    }.getType());
                            // The propaganda_one list becomes a row (2) without a size check.
                            superData.add(new Pair<Integer, Object>(2, sanTus));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (type.equals("propaganda_two") ||
                            type.equals("propaganda_four") ||
                            type.equals("propaganda_five") ||
                            type.equals("propaganda_six") ||
                            type.equals("propaganda_seven") ) {
                        try {
                            MHWTHeng heng = JsonFuncMgr.getInstance().fromJsonDate(data, MHWTHeng.class);
                            if (heng != null && heng.getTitle() != null && !heng.getTitle().equals("")) {
                                CHWTTitle chwtTitle = new CHWTTitle();
                                chwtTitle.setName(heng.getTitle());
                                // propaganda_two titles use the plain title row (0); the other
                                // four section types use the spaced title (15).
                                if ( type.equals("propaganda_two")) {
                                    superData.add(new Pair<Integer, Object>(0, chwtTitle));
                                } else {
                                    superData.add(new Pair<Integer, Object>(15, chwtTitle));
                                }
                            }
                            for (int i = 0; i < heng.getContent().size(); i++) {
                                CHWTBigImg bigImg = new CHWTBigImg();
                                bigImg.setData_type(heng.getContent().get(i).getData_type());
                                bigImg.setImg_url(heng.getContent().get(i).getImg_url());
                                bigImg.setHref_url(heng.getContent().get(i).getHref_url());
                                bigImg.setSpu_sn(heng.getContent().get(i).getSpu_sn());
                                bigImg.setBrand_id(heng.getContent().get(i).getBrand_id());
                                bigImg.setDescription(heng.getContent().get(i).getDescription());

                                // The sanjiao value counts how many extras an image has. It is 2
                                // when it has both more than two spus_data entries and a non-empty
                                // description, 1 when it has only one of these, and 0 when it has
                                // neither.
                                if (heng.getContent().get(i).getSpus_data() != null && heng.getContent().get(i).getSpus_data().size() > 2 && heng.getContent().get(i).getDescription() != null && !heng.getContent().get(i).getDescription().equals("")) {
                                    bigImg.setSanjiao(2);
                                } else if (heng.getContent().get(i).getSpus_data() != null && heng.getContent().get(i).getSpus_data().size() > 2) {
                                    bigImg.setSanjiao(1);
                                } else if (heng.getContent().get(i).getDescription() != null && !heng.getContent().get(i).getDescription().equals("")) {
                                    bigImg.setSanjiao(1);
                                } else {
                                    bigImg.setSanjiao(0);
                                }

                                superData.add(new Pair<Integer, Object>(3, bigImg));
                                // Per entry the order is image, spacer unless last, then the
                                // horizontal row. Example: three entries where only the first has
                                // more than two spus give 3, 17, 4, 3, 17, 3.
                                if (i != heng.getContent().size() - 1)
                                    superData.add(new Pair<Integer, Object>(17, ""));
                                if (heng.getContent().get(i).getSpus_data() != null && heng.getContent().get(i).getSpus_data().size() > 2) {
                                    superData.add(new Pair<Integer, Object>(4, heng.getContent().get(i)));
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    } else if (type.equals("nation")) {
                        try {
                            MNation nation = JsonFuncMgr.getInstance().fromJsonDate(data, MNation.class);
                            if (nation != null) {
                                // The country gallery row (7) needs a non-empty content list.
                                if(nation.getContent() != null && nation.getContent().size() > 0)
                                    superData.add(new Pair<Integer, Object>(7, nation.getContent()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (type.equals("propaganda_three")) {
                        try {
                            MHWTHeng heng = JsonFuncMgr.getInstance().fromJsonDate(data, MHWTHeng.class);
                            if (heng != null) {
                                if (heng != null && heng.getTitle() != null && !heng.getTitle().equals("")) {
                                    CHWTTitle chwtTitle = new CHWTTitle();
                                    chwtTitle.setName(heng.getTitle());
                                    superData.add(new Pair<Integer, Object>(15, chwtTitle));
                                }
                                if (heng.getContent() != null) {
                                    // First entry becomes a big image, the rest go into the up/down block
                                    List<MHWTHengItem> items = new ArrayList<>();
                                    for (int i = 0; i < heng.getContent().size(); i++) {
                                        if (i == 0) {
                                            CHWTBigImg bigImg = new CHWTBigImg();
                                            bigImg.setData_type(heng.getContent().get(i).getData_type());
                                            bigImg.setImg_url(heng.getContent().get(i).getImg_url());
                                            bigImg.setHref_url(heng.getContent().get(i).getHref_url());
                                            bigImg.setSpu_sn(heng.getContent().get(i).getSpu_sn());
                                            bigImg.setBrand_id(heng.getContent().get(i).getBrand_id());
                                            bigImg.setDescription(heng.getContent().get(i).getDescription());
                                            superData.add(new Pair<Integer, Object>(3, bigImg));
                                        } else {
                                            items.add(heng.getContent().get(i));
                                        }
                                    }
                                    // The up/down block needs exactly four remaining entries, so
                                    // five in total. Example: five entries give one big image plus
                                    // the block; four entries give only the big image.
                                    if(items.size() == 4)
                                        superData.add(new Pair<Integer, Object>(5, items));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (type.equals("product")) {
                        try {
                            MHWTProduct product = JsonFuncMgr.getInstance().fromJsonDate(data, MHWTProduct.class);
                            if (product != null) {
                                Boolean haveBigImg = false;
                                // The title is added only when something will follow it: a
                                // non-empty big list or at least four small items.
                                if ((product.getSmall() != null && product.getSmall().size() >= 4) || (product.getBig() != null && product.getBig().size() > 0)) {
                                    if (product.getTitle() != null && !product.getTitle().equals("")) {
                                        CHWTTitle chwtTitle = new CHWTTitle();
                                        chwtTitle.setName(product.getTitle());
                                        superData.add(new Pair<Integer, Object>(15, chwtTitle));
                                    }
                                }
                                if (product.getBig() != null) {
                                    for (int i = 0; i < product.getBig().size(); i++) {
                                        CHWTBigImg bigImg = new CHWTBigImg();
                                        bigImg.setData_type("product");
                                        bigImg.setImg_url(product.getBig().get(i).getImg_url());
                                        // The big product's spu_id is stored as the image's
                                        // spu_sn, the key the other product images use.
                                        bigImg.setSpu_sn(product.getBig().get(i).getSpu_id());
                                        superData.add(new Pair<Integer, Object>(3, bigImg));
                                        if (i != product.getBig().size() - 1)
                                            superData.add(new Pair<Integer, Object>(17, ""));
                                    }
                                }
                                // The small-product row (6) needs at least four items, the same
                                // threshold the title check uses.
                                if (product.getSmall() != null && product.getSmall().size() >= 4) {
                                    superData.add(new Pair<Integer, Object>(6, product.getSmall()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the flag in the RunTimeData singleton, if it exists, then redraws whatever row
     * currently sits at position 1.
     */
    public void changedViewFlowStatus(boolean needFresh) {
        if (RunTimeData.getInstance() != null) {
            RunTimeData.getInstance().setStartHwtViewFlow(needFresh);
        }
        notifyItemChanged(1);
    }

    /**
     * Redraws positions 0 and 5, and then items.size()/2 rows ending just before the last row.
     * Example: with 6 items and 20 rows, rows 16 to 18 are redrawn and the trailing spacer at 19
     * is not.
     */
    public void changedLogonStatus() {
        notifyItemChanged(0);
        notifyItemChanged(5);
        if (items == null || items.size() <= 0) return;
        notifyItemRangeChanged(superData.size() - 1 - items.size() / 2, items.size() / 2);
    }

    /**
     * The parameter hides the items field and is not used; the call only redraws all rows.
     */
    public void addRemaiList(List<MHomeViewItem> items) {
        notifyDataSetChanged();
    }

    public void setBottomStatusChanged(int status) {
    }

    public void setShopInfoChanged(MHomeShopInfo shopInfo) {
    }

    @Override
    public int getItemCount() {
        // Returns 0 while the row list has not been created yet.
        return (null == superData ? 0 : superData.size());
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // The cast for each code must match the holder class onCreateViewHolder builds for the
        // same code; a mismatch throws ClassCastException at bind time.
        switch (superData.get(position).first) {
            case 1:
                ((HaiWaiTaoViewFolwInfoHolder) holder).initData(superData.get(position).second);
                break;
            case 3:
                ((HolderBigImg) holder).initData(superData.get(position).second);
                break;
            case 13:
                ((HolderGoodsLeftRight) holder).initData(superData.get(position).second);
                break;
            case 14:
                ((Holder2GridViewSubPage) holder).initData(superData.get(position).second);
                break;
            case 4:
                ((HolderHengXuanChuan) holder).initData(superData.get(position).second);
                break;
            case 0:
                ((HolderTitleLine) holder).initData(superData.get(position).second);
                break;
            case 15:
                ((HolderTitleLineSpace) holder).initData(superData.get(position).second);
                break;
            case 19:
                ((HolderTitleLineSpaceLow) holder).initData(superData.get(position).second);
                break;
            case 18:
                ((HolderTitleLineLow) holder).initData(superData.get(position).second);
                break;
            case 17:
                ((HolderSpaceLine) holder).initData(superData.get(position).second);
                break;
            case 10:
                ((HolderPaiXu) holder).initData(superData.get(position).second);
                break;
            case 2:
                ((HolderXuanChuan) holder).initData(superData.get(position).second);
                break;
            case 5:
                ((HolderXuanChuanUpDown) holder).initData(superData.get(position).second);
                break;
            case 9:
                ((Holder8ViewFolwInfo) holder).initData(superData.get(position).second);
                break;
            case 20:
                ((HolderLimitGalleryFlowView) holder).initData(superData.get(position).second);
                break;
            case 8:
                ((Holder2GridViewImg) holder).initData(superData.get(position).second);
                break;
            case 12:
                ((Holder2GridView) holder).initData(superData.get(position).second);
                break;
            case 6:
                ((Holder4ViewFolwInfo) holder).initData(superData.get(position).second);
                break;
            case 7:
                ((HolderGalleryFlowView) holder).initData(superData.get(position).second);
                break;
            case -1:
                ((HolderBottom) holder).initData(superData.get(position).second);
                break;
            // The trailing spacer binds the string "-1" that initData stored with it.
            case -100:
                ((HolderBottomSpace) holder).initData(superData.get(position).second);
                break;
            case 16:
                ((HolderWebView) holder).initData(superData.get(position).second);
                break;

                // Rows with an unknown code are left unbound.
                default:
                    break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row's integer code is used directly as the view type, so holders are recycled only
        // between rows with the same code.
        return superData.get(position).first;
    }

    /**
     * Depending upon the view type it sets the corresponding holder
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        BaseViewHolder holder = null;
        // The screen width from RunTimeData sets the fixed heights of the three image-heavy rows
        // below.
        int width = RunTimeData.getInstance().getmScreenWidth();
        switch (viewtype) {
            case 1:
                return new HaiWaiTaoViewFolwInfoHolder(View.inflate(context,
                        R.layout.view_recycle_home_lunbo, null), context);
            case 3:
                return new HolderBigImg(View.inflate(context,
                        R.layout.view_hwt_big_img, null), context);
            case 13:
                return new HolderGoodsLeftRight(View.inflate(context, R.layout.view_hwt_goods_left, null), context);
            case 14:
                return new Holder2GridViewSubPage(View.inflate(context, R.layout.view_hwt_xuanchuan_shu, null), context);
            // The title variants 15, 18, 19 and 0 share one layout and differ only in holder
            // class.
            case 15:
                return new HolderTitleLineSpace(View.inflate(context, R.layout.view_hwt_title_line, null), context);
            case 18:
                return new HolderTitleLineLow(View.inflate(context, R.layout.view_hwt_title_line, null), context);
            case 19:
                return new HolderTitleLineSpaceLow(View.inflate(context, R.layout.view_hwt_title_line, null), context);
            case 0:
                return new HolderTitleLine(View.inflate(context, R.layout.view_hwt_title_line, null), context);
            case 17:
                return new HolderSpaceLine(View.inflate(context, R.layout.view_hwt_space, null), context);
            case 10:
                return new HolderPaiXu(View.inflate(context, R.layout.view_hwt_paixu, null), context, cateLintener);
            case 2:
                View view = View.inflate(context, R.layout.view_haiwaitao_xuanchuan, null);
                // The division truncates before the multiply. Example: width 1080 gives 1080/75 =
                // 14, times 43 is 602 pixels, plus 20dp.
                view.setLayoutParams(new RelativeLayout.LayoutParams(width, width / 75 * 43 + ComFunc.DipToPixels(context, 20)));

                return new HolderXuanChuan(view, context);
            case 5:
                view = View.inflate(context, R.layout.view_haiwaitao_xuanchuan_up_down, null);
                // Example: width 1080 gives 1080*400/370 = 1167 pixels, plus 15dp.
                view.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 400 / 370 + ComFunc.DipToPixels(context, 15)));

                return new HolderXuanChuanUpDown(view, context);
            case 9:
                return new Holder8ViewFolwInfo(View.inflate(context,
                        R.layout.view_recycle_home_lunbo, null), context);
            case 20:
                return new HolderLimitGalleryFlowView(View.inflate(context,
                        R.layout.view_home_limit, null), context);
            case 8:
                return new Holder2GridViewImg(View.inflate(context, R.layout.view_hwt_xuanchuan_shu, null), context);
            case 12:
                return new Holder2GridView(View.inflate(context, R.layout.view_hwt_xuanchuan_shu, null), context);
            case 6:
                return new Holder4ViewFolwInfo(View.inflate(context,
                        R.layout.view_recycle_home_lunbo, null), context);

            case 4:
                return new HolderHengXuanChuan(View.inflate(context, R.layout.view_hwt_xuanchuan_heng, null), context);
            case 7:
                View viewGallery = View.inflate(context, R.layout.view_hwt_galleryview, null);
                // Example: width 1080 gives 1080*340/553 = 664 pixels, plus 5dp.
                viewGallery.setLayoutParams(new LinearLayout.LayoutParams(width, width * 340 / 553 + ComFunc.DipToPixels(context, 5)));
                return new HolderGalleryFlowView(viewGallery, context);
            case -1:
                // The end-of-list row reuses the title line layout and binds either an empty
                // string or a parameter list.
                return new HolderBottom(View.inflate(context, R.layout.view_hwt_title_line, null), context);
            case -100:
                return new HolderBottomSpace(View.inflate(context, R.layout.view_hwt_bottom_space, null), context);
            case 16:
                return new HolderWebView(View.inflate(context, R.layout.view_hwt_webview, null), context);
        }

        // An unrecognised view type falls through to here and returns null.
        return holder;

    }

    /**
     * Adds the remainder after dividing by the column count, plus one when at least one full row
     * exists. Examples: 10 gives 5 columns, 0 + 1 = 1; 7 gives 4 columns, 3 + 1 = 4; 3 gives 4
     * columns, 3 + 0 = 3.
     */
    private int getNumForLine(int allCount) {
        int lineNum = getNumColumns(allCount);
        int lineCount = allCount % lineNum;
        if (allCount / lineNum != 0) {
            lineCount += 1;
        }
        return lineCount;
    }

    /**
     * The result is 4 columns, or 5 when the count is at least 5 and leaves a remainder of 0 or 4
     * when divided by 5. Examples: 10 and 9 give 5; 7 and 3 give 4.
     */
    private int getNumColumns(int allCount) {
        int startCount = 4;
        if (allCount >= 5) {
            int temp = allCount % 5;
            if (temp != 1 && temp != 2 && temp != 3) {
                startCount = 5;
            }
        }
        return startCount;
    }
}
