/*
 * Turns JSON pages into a flat list of rows for a RecyclerView, each row a Pair of an integer view
 * type and the payload its holder draws. The constructor and setHomeRecycleAdapter clear superData
 * and call initData, which picks one builder from interfaceName (home, categories, nations,
 * brands, sub page or web) and then appends a spacer row of type -100. setPageList parses a later
 * page for the same interfaceName, inserts its rows just ahead of that spacer and then keeps only
 * the first end row of type -1. getItemViewType hands each Pair's integer to the RecyclerView,
 * onCreateViewHolder inflates the holder for that integer and onBindViewHolder casts the holder
 * back and passes it the payload, so the two switches must agree on every type.
 */
package com.calretix.thalassa.ui.preferential;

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
import com.calretix.thalassa.ui.haiwaitao.recycle.HaiTaoTypeUtil;
import com.calretix.thalassa.ui.haiwaitao.recycle.HaiWaiTaoViewFolwInfoHolder;
import com.calretix.thalassa.ui.haiwaitao.recycle.Holder2GridView;
import com.calretix.thalassa.ui.haiwaitao.recycle.Holder2GridViewImg;
import com.calretix.thalassa.ui.haiwaitao.recycle.Holder2GridViewSubPage;
import com.calretix.thalassa.ui.haiwaitao.recycle.Holder4ViewFolwInfo;
import com.calretix.thalassa.ui.haiwaitao.recycle.Holder8ViewFolwInfo;
import com.calretix.thalassa.ui.haiwaitao.recycle.HolderBigImg;
import com.calretix.thalassa.ui.haiwaitao.recycle.HolderBottom;
import com.calretix.thalassa.ui.haiwaitao.recycle.HolderBottomSpace;
import com.calretix.thalassa.ui.haiwaitao.recycle.HolderGalleryFlowView;
import com.calretix.thalassa.ui.haiwaitao.recycle.HolderGoodsLeftRight;
import com.calretix.thalassa.ui.haiwaitao.recycle.HolderHengXuanChuan;
import com.calretix.thalassa.ui.haiwaitao.recycle.HolderPaiXu;
import com.calretix.thalassa.ui.haiwaitao.recycle.HolderSpaceLine;
import com.calretix.thalassa.ui.haiwaitao.recycle.HolderTitleLine;
import com.calretix.thalassa.ui.haiwaitao.recycle.HolderTitleLineLow;
import com.calretix.thalassa.ui.haiwaitao.recycle.HolderTitleLineSpace;
import com.calretix.thalassa.ui.haiwaitao.recycle.HolderTitleLineSpaceLow;
import com.calretix.thalassa.ui.haiwaitao.recycle.HolderWebView;
import com.calretix.thalassa.ui.haiwaitao.recycle.HolderXuanChuan;
import com.calretix.thalassa.ui.haiwaitao.recycle.HolderXuanChuanUpDown;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row of superData is read by three overrides: getItemViewType returns its integer,
 * onCreateViewHolder builds a holder for that integer and onBindViewHolder casts the holder back
 * by the same integer. Both switches cover the same 21 type codes, so a new row kind needs a case
 * in each; without one, onCreateViewHolder leaves its holder as null and binding skips the row.
 */
public class RecycleDataAdapter extends RecyclerView.Adapter<BaseViewHolder> implements HaiTaoTypeUtil {


    private int lastPosition = -1;
    /**
     * Extra strings copied after "getSubPage" into the end row's parameter list built by
     * setHWTSubPage; the constructor replaces this empty default with its argument before initData
     * runs.
     */
    private ArrayList<String> strEx = new ArrayList<>();

    private List<MHomeViewItem> items;
    private Context context;
    /**
     * Position of the tag row (type 10) in superData, recorded by setHWTCate as the list size just
     * before that row is added, so it equals the row's index. setHWTCateTagStatus redraws this
     * position and setPageList uses it to keep the tag row when replacing the rows after it. It
     * stays right only while no row is inserted or removed ahead of the tag row, and a rebuild
     * without a tag item keeps the old value.
     */
    public int tagIndex = 0;
    /**
     * Handed only to the HolderPaiXu created for type 10 rows.
     */
    private InterfaceHWTCate cateLintener;
    /**
     * interfaceName is fixed by the constructor and chooses the branch in initData, setPageList
     * and setHWTCateTagStatus; jsonHome holds the JSON text the builders parse, so it must be set
     * before any builder runs.
     */
    private String interfaceName, jsonHome;

    /**
     * The row list behind the adapter. After initData its last element is the (-100, "-1") spacer,
     * and setPageList inserts every new row at size() - 1 so that spacer stays last; once built
     * the list holds at least that row, which keeps size() - 1 from going negative.
     */
    private List<Pair<Integer, Object>> superData;

    /**
     * Fields are assigned before initData because the builders read interfaceName, strEx and
     * jsonHome. The superData field has no initializer, so on a new object it is null here and a
     * fresh list is made.
     */
    public RecycleDataAdapter(Context context, String jsonHome, String _interfaceName, ArrayList<String> _strEx, InterfaceHWTCate _cateLintener) {
        this.context = context;
        interfaceName = _interfaceName;
        cateLintener = _cateLintener;
        strEx = _strEx;
        this.jsonHome = jsonHome;
        if (superData == null) {
            superData = new ArrayList<>();
        } else {
            superData.clear();
        }
        initData(jsonHome);
    }

    /**
     * Rebuilds every row from new JSON under the same interfaceName: superData is cleared,
     * initData runs again and a full redraw is requested, because both the row count and the row
     * types can change.
     */
    public void setHomeRecycleAdapter(String jsonHome) {
        this.jsonHome = jsonHome;
        if (superData == null) {
            superData = new ArrayList<>();
        } else {
            superData.clear();
        }
        initData(jsonHome);
        notifyDataSetChanged();
    }

    //设置分类的属性
    public void setHWTCateTagStatus(int _order, String _tagID) {
        // Only "getHaiWaiTaoCategories" builds a tag row: the first type 10 row's CHWTTagMain gets
        // its refresh flag cleared and the chosen order and tag id stored in place, then the row
        // at tagIndex is redrawn, and the loop stops at that first row. Other interface names
        // return with nothing changed.
        if (interfaceName.equals("getHaiWaiTaoCategories")) {
            for (int i = 0; i < superData.size(); i++) {
                Pair<Integer, Object> pair = superData.get(i);
                if (pair.first == 10) {
                    CHWTTagMain main = (CHWTTagMain) pair.second;
                    main.setIs_refulsh(false);
                    main.setOrder_by_selected(_order);
                    main.setTag_id_selected(_tagID);
                    notifyItemChanged(tagIndex);
                    break;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Merges a further page into the current rows, parsing jsonPage with the model that matches
     * interfaceName. Every insert goes to superData.size() - 1, just ahead of the spacer. isReflsh
     * matters only for categories and brands: false extends the existing goods row, true first
     * drops all goods and end rows so the page replaces them. Each branch catches and prints its
     * own exceptions, after which the end-row pass below still runs.
     */
    public void setPageList(String jsonPage, Boolean isReflsh) {
        // Row count before this page is merged; the categories path at the end uses it to report
        // how many old rows after the tag row went away.
        int oldSize = superData.size();
        if (interfaceName.equals("getHaiWaiTaoHome")) {
            try {
                MHWTHomeFenYe pagelist = (MHWTHomeFenYe) JsonFuncMgr.getInstance().fromJsonDate(jsonPage, MHWTHomeFenYe.class);
                // A null parse result leaves the rows untouched and returns before any redraw or
                // end-row pass.
                if (pagelist == null) {
                    return;
                }
                if (pagelist.getPropagandas() != null) {
                    List<MHWTHomeItemFenYE> pageContent = pagelist.getPropagandas();
                    // Each propaganda entry becomes, in this order: a type 15 title row when its
                    // title is non-empty, a type 3 big image row, a type 17 separator unless it is
                    // the last entry, and a type 4 strip row holding the whole content object when
                    // it has more than 2 spus. Example: two titled entries, the first with 3 spus
                    // and the second with none, give title, image, separator, strip, title, image.
                    for (int i = 0; i < pageContent.size(); i++) {
                        MHWTHomeItemFenYE mhwtHomeItemFenYE = pageContent.get(i);
                        if (mhwtHomeItemFenYE != null && mhwtHomeItemFenYE.getTitle() != null && !mhwtHomeItemFenYE.getTitle().equals("")) {
                            CHWTTitle chwtTitle = new CHWTTitle();
                            chwtTitle.setName(mhwtHomeItemFenYE.getTitle());
                            superData.add(superData.size() - 1, new Pair<>(15, chwtTitle));
                        }
                        // The big image copies the content's data type, image, link, spu number,
                        // brand id and description; no sanjiao value is set here, while
                        // setHaiWaiTaoDate sets one for the same kind of row.
                        CHWTBigImg bigImg = new CHWTBigImg();
                        bigImg.setData_type(mhwtHomeItemFenYE.getContent().getData_type());
                        bigImg.setImg_url(mhwtHomeItemFenYE.getContent().getImg_url());
                        bigImg.setHref_url(mhwtHomeItemFenYE.getContent().getHref_url());
                        bigImg.setSpu_sn(mhwtHomeItemFenYE.getContent().getSpu_sn());
                        bigImg.setBrand_id(mhwtHomeItemFenYE.getContent().getBrand_id());
                        bigImg.setDescription(mhwtHomeItemFenYE.getContent().getDescription());
                        superData.add(superData.size() - 1, new Pair<>(3, bigImg));
                        if (!(i == (pageContent.size() - 1))) {
                            superData.add(superData.size() - 1, new Pair<>(17, ""));
                        }

                        if (mhwtHomeItemFenYE.getContent().getSpus_data() != null && mhwtHomeItemFenYE.getContent().getSpus_data().size() > 2) {
                            superData.add(superData.size() - 1, new Pair<>(4, mhwtHomeItemFenYE.getContent()));
                        }
                    }

                    for (MHWTHomeItemFenYE item : pageContent) {
                    }
                }
                // Once the current page reaches the page count an end row is added after the
                // page's rows, e.g. current_page 3 of pages 3; the dedup pass below removes it
                // again if an earlier end row exists.
                if (pagelist.getCurrent_page() >= pagelist.getPages()) {
                    superData.add(superData.size() - 1, new Pair<>(-1, ""));
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (interfaceName.equals("getHaiWaiTaoCategories")) {
            try {
                // Starts empty so that, on refresh or when no goods row exists yet, only the new
                // page's goods are shown.
                List<MHWTCateGoods> _listGoods = new ArrayList<>();
                // Without refresh the first goods row's list is taken out and its row removed, so
                // the new page is appended to that same list object and put back as one row; goods
                // thus stay in a single type 12 row. Example: a row of 10 goods plus a page of 10
                // gives one row of 20.
                if (isReflsh == false) {
                    for (int i = 0; i < superData.size(); i++) {
                        Pair<Integer, Object> pair = superData.get(i);
                        if (pair.first == 12) {
                            _listGoods = (List<MHWTCateGoods>) pair.second;
                            superData.remove(pair);
                            break;
                        }
                    }
                } else {
                    // On refresh every goods row and every end row is removed; i is stepped back
                    // because removal shifts the next row into index i, which would otherwise be
                    // skipped.
                    for (int i = 0; i < superData.size(); i++) {
                        Pair<Integer, Object> pair = superData.get(i);
                        if (pair.first == 12 || pair.first == -1) {
                            superData.remove(pair);
                            i--;
                        }
                    }
                }
                MHWTCateMainFenYe pagelist = (MHWTCateMainFenYe) JsonFuncMgr.getInstance().fromJsonDate(jsonPage, MHWTCateMainFenYe.class);
                // A page with goods extends _listGoods; a page without goods puts back the row
                // taken out above when it had any, so an empty page removes shown goods only on
                // refresh.
                if (pagelist != null && pagelist.getGoods() != null && pagelist.getGoods().size() > 0) {
                    // Guards a goods row whose payload was null.
                    if (_listGoods == null) {
                        _listGoods = new ArrayList<>();
                    }
                    // addAll changes the list taken from the removed row, the same object the
                    // previous goods row held, so the re-added row carries old and new goods
                    // together.
                    _listGoods.addAll(pagelist.getGoods());
                    superData.add(superData.size() - 1, new Pair<>(12, _listGoods));
                } else if (_listGoods.size() > 0) {
                    superData.add(superData.size() - 1, new Pair<>(12, _listGoods));
                }
                // Scans the whole list, so goods rows left from the initial build count too.
                Boolean haveGoods = false;
                for (int i = 0; i < superData.size(); i++) {
                    if (superData.get(i).first == 12) {
                        haveGoods = true;
                    }
                }
                if (!haveGoods) {
                    // With no goods row at all, an end row whose parameter is "-100" is placed
                    // just before the spacer.
                    ArrayList<String> jieweiparams = new ArrayList<>();
                    jieweiparams.add("-100");
                    superData.add(superData.size() - 1, new Pair<Integer, Object>(-1, jieweiparams));
                } else {
                    // With goods present, an end row with an empty string is added only when the
                    // last page has been reached.
                    if (pagelist.getCurrent_page() >= pagelist.getPages()) {
                        superData.add(superData.size() - 1, new Pair<>(-1, ""));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (interfaceName.equals("getNations")) {
            try {
                // Nation pages only append: each spu becomes a type 3 big image of data_type
                // "product" using its second cover picture and its id, with type 17 separators
                // between spus but not after the last; isReflsh is not used here.
                MHWTNationsFenYe pagelist = (MHWTNationsFenYe) JsonFuncMgr.getInstance().fromJsonDate(jsonPage, MHWTNationsFenYe.class);
                for (int i = 0; i < pagelist.getSpus().size(); i++) {
                    MNationChanPinItem chanPinItem = pagelist.getSpus().get(i);
                    CHWTBigImg bigImg = new CHWTBigImg();
                    bigImg.setData_type("product");
                    bigImg.setImg_url(chanPinItem.getCover_pic_two());
                    bigImg.setSpu_sn(chanPinItem.getId());
                    superData.add(superData.size() - 1, new Pair<>(3, bigImg));
                    if (i != (pagelist.getSpus().size() - 1)) {
                        superData.add(superData.size() - 1, new Pair<>(17, ""));
                    }
                }

                if (pagelist.getCurrent_page() >= pagelist.getPages()) {
                    superData.add(superData.size() - 1, new Pair<>(-1, ""));
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (interfaceName.equals("getBrands")) {
            try {
                // Same merge and refresh handling as the categories branch, with two differences:
                // a goods row is put back even when its list is empty, and no "-100" end row is
                // made when there are no goods.
                List<MHWTCateGoods> _listGoods = new ArrayList<>();
                if (isReflsh == false) {
                    for (int i = 0; i < superData.size(); i++) {
                        Pair<Integer, Object> pair = superData.get(i);
                        if (pair.first == 12) {
                            _listGoods = (List<MHWTCateGoods>) pair.second;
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
                MHWTCateMainFenYe pagelist = (MHWTCateMainFenYe) JsonFuncMgr.getInstance().fromJsonDate(jsonPage, MHWTCateMainFenYe.class);

                if (pagelist != null && pagelist.getGoods() != null && pagelist.getGoods().size() > 0) {

                    if (_listGoods == null) {
                        _listGoods = new ArrayList<>();
                    }
                    _listGoods.addAll(pagelist.getGoods());
                    superData.add(superData.size() - 1, new Pair<>(12, _listGoods));
                } else {
                    // Example: a refresh followed by an empty page leaves one type 12 row holding
                    // an empty list ahead of the spacer.
                    superData.add(superData.size() - 1, new Pair<>(12, _listGoods));
                }


                if (pagelist.getCurrent_page() >= pagelist.getPages()) {
                    superData.add(superData.size() - 1, new Pair<>(-1, ""));
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                // The brands branch redraws the whole list after an exception too, so rows changed
                // before the failure are shown.
                notifyDataSetChanged();
            }
        } else if (interfaceName.equals("getSubPage")) {
        }


        // 只保留第一个截尾
        Boolean haveJiewei = false;
        // The flag is set after the check, so the first type -1 row survives and each later one is
        // removed, with i stepped back after each removal. Example: end rows at positions 5 and 9
        // leave only the one at 5.
        for (int i = 0; i < superData.size(); i++) {
            Pair<Integer, Object> pair = superData.get(i);
            if (haveJiewei && pair.first == -1) {
                superData.remove(pair);
                i--;
            }
            if (pair.first == -1) {
                haveJiewei = true;
            }
        }
        if (interfaceName.equals("getHaiWaiTaoCategories")) {
            // The rows after the tag row are replaced; the tag row keeps its holder, so the tag
            // and the order chosen there stay.
            int start = superData.get(tagIndex).first == 10 ? tagIndex + 1 : 0;
            // Old rows from start up to oldSize are reported removed and the current rows from
            // start to the end inserted; this is the only redraw in the categories path here.
            // Example: tag row at 3, oldSize 10, new size 14: start is 4, six rows removed and ten
            // inserted. If the row at tagIndex is not type 10, start is 0 and the whole list is
            // replaced.
            notifyItemRangeRemoved(start, oldSize - start);
            notifyItemRangeInserted(start, superData.size() - start);
        }


    }


    /**
     * Dispatches on interfaceName to one builder, each of which appends to superData, and then
     * appends the (-100, "-1") spacer; an unknown name gives a list holding only that spacer. The
     * "web" case stores jsonHome itself, unparsed, as the payload of a type 16 row for
     * HolderWebView.
     */
    private void initData(String jsonHome) {
        // Builders read the jsonHome field rather than a parameter, so it is stored before the
        // dispatch.
        this.jsonHome = jsonHome;
        if (interfaceName.equals("getHaiWaiTaoHome")) {
            setHaiWaiTaoDate();
        } else if (interfaceName.equals("getHaiWaiTaoCategories")) {
            setHWTCate();
        } else if (interfaceName.equals("getNations")) {
            //设置国家
            setHWTNation();
        } else if (interfaceName.equals("getBrands")) {
            //品牌馆
            setHWTPinPai();
        } else if (interfaceName.equals("getSubPage")) {
            setHWTSubPage();
        } else if (interfaceName.equals("web")) {
            superData.add(superData.size(), new Pair<>(16, jsonHome));
        }
        superData.add(superData.size(), new Pair<>(-100, "-1"));
    }

    /**
     * Builds the brand page: an optional type 3 header image followed by one type 12 goods row. A
     * parse exception leaves home as the fresh empty model made on the first line, while a null
     * parse result skips every row.
     */
    public void setHWTPinPai() {
        MPinPaiMain home = new MPinPaiMain();
        try {
            home = (MPinPaiMain) JsonFuncMgr.getInstance().fromJsonDate(jsonHome, MPinPaiMain.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (home != null) {

            if (home.getImg_url() != null) {
                CHWTBigImg bigImg = new CHWTBigImg();
                // The header uses data_type "none", carries the description and is marked folded.
                bigImg.setData_type("none");
                bigImg.setImg_url(home.getImg_url());
                bigImg.setDescription(home.getDesc());
                bigImg.setIsFold(true);
                superData.add(new Pair<>(3, bigImg));
            }
            if (home.getGoods() != null && home.getGoods().size() > 0) {
                // The goods row holds the parsed list itself, which setPageList later extends in
                // place when not refreshing.
                superData.add(new Pair<>(12, home.getGoods()));
            }
            // When no goods row exists, a type -1 end row with an empty string is added so the
            // list still ends with one; setPageList later keeps only the first end row.
            Boolean haveGoods = false;
            for (int i = 0; i < superData.size(); i++) {
                Pair<Integer, Object> pair = superData.get(i);
                if (pair.first == 12) {
                    haveGoods = true;
                }
            }
            //如果没有商品，需要加一个截尾

            if (!haveGoods) {
                superData.add(superData.size(), new Pair<>(-1, ""));
            }
        }
    }

    /**
     * Builds the sub page from its content items, handling "brand", "category_recommend_goods" and
     * "bestseller_goods" and passing over other types. Each item is parsed in its own try, so a
     * bad item is skipped and the rest still build. Each item's data is written back to JSON with
     * JsonFuncMgr.toJson and parsed again as the model for its type.
     */
    public void setHWTSubPage() {
        MHaiWaiTaoHome home = new MHaiWaiTaoHome();
        try {
            home = (MHaiWaiTaoHome) JsonFuncMgr.getInstance().fromJsonDate(jsonHome, MHaiWaiTaoHome.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (home.getContent() != null) {
            for (MHaiWaiTaoContent item : home.getContent()) {
                if (item.getType().equals("brand")) {
                    try {
                        MNationPinPai pinPai = (MNationPinPai) JsonFuncMgr.getInstance()
                                .fromJsonDate(
                                        JsonFuncMgr.toJson(item.getData()),
                                        MNationPinPai.class);
                        if (pinPai != null) {
                            List<MHWTPinPai> pinpai8 = new ArrayList<>();
                            // Each brand is copied into an MHWTPinPai with id, name and small
                            // image and marked as coming from a brand page.
                            for (MNationPinPaiItem pinPaiItem : pinPai.getContent()) {
                                MHWTPinPai pinPaiTemp = new MHWTPinPai();
                                pinPaiTemp.setId(pinPaiItem.getId());
                                pinPaiTemp.setBrand_name(pinPaiItem.getBrand_name());
                                pinPaiTemp.setSmall_img(pinPaiItem.getSmall_img());

                                //来自品牌的tag
                                pinPaiTemp.setFromPinPai(true);


                                pinpai8.add(pinPaiTemp);
                            }
                            // Brands are shown only when there are at least 4; the title goes
                            // first and, if it would be the very first row, uses type 18
                            // (HolderTitleLineLow) instead of 15. Example: a brand item with 3
                            // brands adds no rows, not even its title.
                            if (pinpai8 != null && pinpai8.size() >= 4) {
                                if (pinPai.getTitle() != null && !pinPai.getTitle().equals("")) {
                                    CHWTTitle chwtTitle = new CHWTTitle();
                                    chwtTitle.setName(pinPai.getTitle());
                                    if (superData.size() > 0) {
                                        superData.add(new Pair<>(15, chwtTitle));
                                    } else {
                                        superData.add(new Pair<>(18, chwtTitle));
                                    }

                                }
                                superData.add(new Pair<>(9, pinpai8));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getType().equals("category_recommend_goods")) {
                    try {
                        MEJYMainGoods mainGoods = (MEJYMainGoods) JsonFuncMgr.getInstance()
                                .fromJsonDate(
                                        JsonFuncMgr.toJson(item.getData()),
                                        MEJYMainGoods.class);
                        // Goods need a non-empty list; the title row before them is type 0 when it
                        // would be the first row and 15 otherwise, and the goods themselves form
                        // one type 13 row drawn by HolderGoodsLeftRight.
                        if (mainGoods != null && mainGoods.getContent() != null && mainGoods.getContent().size() > 0) {
                            if (mainGoods.getTitle() != null && !mainGoods.getTitle().equals("")) {
                                CHWTTitle chwtTitle = new CHWTTitle();
                                chwtTitle.setName(mainGoods.getTitle());
                                if (superData.size() > 0) {
                                    superData.add(new Pair<>(15, chwtTitle));
                                } else {
                                    superData.add(new Pair<>(0, chwtTitle));
                                }


                            }
                            superData.add(new Pair<>(13, mainGoods.getContent()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getType().equals("bestseller_goods")) {
                    try {
                        MEJYMainGoods mainGoods = (MEJYMainGoods) JsonFuncMgr.getInstance()
                                .fromJsonDate(
                                        JsonFuncMgr.toJson(item.getData()),
                                        MEJYMainGoods.class);
                        // Same rules as the recommended goods above, but the goods row is type 14,
                        // drawn by Holder2GridViewSubPage.
                        if (mainGoods != null && mainGoods.getContent() != null && mainGoods.getContent().size() > 0) {
                            if (mainGoods.getTitle() != null && !mainGoods.getTitle().equals("")) {
                                CHWTTitle chwtTitle = new CHWTTitle();
                                chwtTitle.setName(mainGoods.getTitle());
                                if (superData.size() > 0) {
                                    superData.add(new Pair<>(15, chwtTitle));
                                } else {
                                    superData.add(new Pair<>(0, chwtTitle));
                                }
                            }
                            superData.add(new Pair<>(14, mainGoods.getContent()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // If any row was built, an end row is added whose parameter list starts with
            // "getSubPage" followed by the strEx entries, e.g. strEx ["a", "b"] gives
            // ["getSubPage", "a", "b"].
            if (superData != null && superData.size() > 0) {
                ArrayList<String> jieweiparams = new ArrayList<>();
                jieweiparams.add("getSubPage");
                if (strEx.size() > 0) {
                    jieweiparams.addAll(strEx);
                }
                superData.add(new Pair<Integer, Object>(-1, jieweiparams));
            }

        }
    }

    //设置国家馆
    public void setHWTNation() {
        // Builds the nation page when the parsed model has content: an optional type 3 header
        // image first, then rows for each content item of type "propaganda", "brand" or "product",
        // each parsed in its own try. No end row is added here; setPageList adds one when the last
        // page is reached.
        MHaiWaiTaoHome home = new MHaiWaiTaoHome();
        try {
            home = (MHaiWaiTaoHome) JsonFuncMgr.getInstance().fromJsonDate(jsonHome, MHaiWaiTaoHome.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (home.getContent() != null) {
            if (home.getTop_img_url() != null) {
                CHWTBigImg bigImg = new CHWTBigImg();
                // The header image has data_type "none" and is flagged as the nation title image.
                bigImg.setData_type("none");
                bigImg.setImg_url(home.getTop_img_url());
                bigImg.setIsGuoJiaTitle(true);
                superData.add(new Pair<>(3, bigImg));
            }
            for (MHaiWaiTaoContent item : home.getContent()) {
                if (item.getType().equals("propaganda")) {
                    try {
                        MNationXuanChuan xuanchuan = (MNationXuanChuan) JsonFuncMgr.getInstance()
                                .fromJsonDate(
                                        JsonFuncMgr.toJson(item.getData()),
                                        MNationXuanChuan.class);

                        if (xuanchuan != null) {
                            // Each propaganda image is copied with its link, brand id and data
                            // type and flagged for the nation page; a type 8 row, preceded by a
                            // type 0 title row when the title is non-empty, is added only for 2 or
                            // more images.
                            List<MHWTImage> items = new ArrayList<>();
                            for (int i = 0; i < xuanchuan.getContent().size(); i++) {
                                MNationXuanChuanItem chuanItem = xuanchuan.getContent().get(i);
                                MHWTImage item2 = new MHWTImage();
                                item2.setImg_url(chuanItem.getImg_url());
                                item2.setHref_url(chuanItem.getHref_url());
                                item2.setBrand_id(chuanItem.getBrand_id());
                                item2.setData_type(chuanItem.getData_type());

                                item2.setIsGuoJia(true);
                                items.add(item2);
                            }

                            if (items.size() >= 2) {
                                if (xuanchuan.getTitle() != null && !xuanchuan.getTitle().equals("")) {
                                    CHWTTitle chwtTitle = new CHWTTitle();
                                    chwtTitle.setName(xuanchuan.getTitle());
                                    superData.add(new Pair<>(0, chwtTitle));
                                }
                                superData.add(new Pair<>(8, items));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getType().equals("brand")) {
                    try {
                        MNationPinPai pinPai = (MNationPinPai) JsonFuncMgr.getInstance()
                                .fromJsonDate(
                                        JsonFuncMgr.toJson(item.getData()),
                                        MNationPinPai.class);
                        if (pinPai != null && pinPai.getContent() != null) {
                            List<MHWTPinPai> pinpai8 = new ArrayList<>();
                            for (MNationPinPaiItem pinPaiItem : pinPai.getContent()) {
                                MHWTPinPai pinPaiTemp = new MHWTPinPai();
                                pinPaiTemp.setId(pinPaiItem.getId());
                                pinPaiTemp.setBrand_name(pinPaiItem.getBrand_name());
                                pinPaiTemp.setSmall_img(pinPaiItem.getSmall_img());

                                //来自国家的tag
                                pinPaiTemp.setFromGuoJia(true);


                                pinpai8.add(pinPaiTemp);
                            }
                            // As in setHWTSubPage, at least 4 brands are needed, but here the
                            // brands are flagged as from a nation page and the title row is type
                            // 19 (HolderTitleLineSpaceLow).
                            if (pinpai8 != null && pinpai8.size() >= 4) {
                                if (pinPai.getTitle() != null && !pinPai.getTitle().equals("")) {
                                    CHWTTitle chwtTitle = new CHWTTitle();
                                    chwtTitle.setName(pinPai.getTitle());
                                    superData.add(new Pair<>(19, chwtTitle));
                                }
                                superData.add(new Pair<>(9, pinpai8));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getType().equals("product")) {
                    try {
                        MNationChanPin chanPin = (MNationChanPin) JsonFuncMgr.getInstance()
                                .fromJsonDate(
                                        JsonFuncMgr.toJson(item.getData()),
                                        MNationChanPin.class);
                        if (chanPin != null) {
                            // The product title row is added whenever the title is non-empty, even
                            // if no spus follow; each spu then becomes a type 3 big image with
                            // type 17 separators between them, the same shape setPageList appends
                            // for later nation pages.
                            if (chanPin.getTitle() != null && !chanPin.getTitle().equals("")) {
                                CHWTTitle chwtTitle = new CHWTTitle();
                                chwtTitle.setName(chanPin.getTitle());
                                superData.add(new Pair<>(15, chwtTitle));
                            }
                            for (int j = 0; j < chanPin.getSpus().size(); j++) {
                                MNationChanPinItem chanPinItem = chanPin.getSpus().get(j);
                                CHWTBigImg bigImg = new CHWTBigImg();
                                bigImg.setData_type("product");
                                bigImg.setImg_url(chanPinItem.getCover_pic_two());
                                bigImg.setSpu_sn(chanPinItem.getId());
                                superData.add(new Pair<>(3, bigImg));
                                if (j != (chanPin.getSpus().size() - 1)) {
                                    superData.add(new Pair<>(17, ""));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //设置分类主页
    public void setHWTCate() {
        // Builds the category page from category_data in JSON order: propaganda images (type 8,
        // need 2 or more), brands (type 9, need 4 or more), the tag bar (type 10) and goods (type
        // 12). The JSON order decides where the tag row sits and so the value of tagIndex.
        HMWTCateMain cate = new HMWTCateMain();
        try {
            cate = (HMWTCateMain) JsonFuncMgr.getInstance().fromJsonDate(jsonHome, HMWTCateMain.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cate != null && cate.getCategory_data() != null) {

            for (MHaiWaiTaoContent item : cate.getCategory_data()) {

                if (item.getType().equals("propaganda")) {
                    try {
                        List<MHWTImage> images2 = JsonFuncMgr.getInstance()
                                .fromJsonDateList(
                                        JsonFuncMgr.toJson(item.getData()),
                                        new TypeToken<List<MHWTImage>>() {

                                        }.getType());
                        if (images2 != null && images2.size() >= 2) {
                            superData.add(new Pair<>(8, images2));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getType().equals("brand")) {
                    try {

                        List<MHWTPinPai> pinpai8 = JsonFuncMgr.getInstance()
                                .fromJsonDateList(
                                        JsonFuncMgr.toJson(item.getData()),
                                        new TypeToken<List<MHWTPinPai>>() {

                                        }.getType());
                        if (pinpai8 != null && pinpai8.size() >= 4) {
                            superData.add(new Pair<>(9, pinpai8));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getType().equals("tag")) {
                    try {
                        List<MHWTTag> tags = JsonFuncMgr.getInstance()
                                .fromJsonDateList(
                                        JsonFuncMgr.toJson(item.getData()),
                                        new TypeToken<List<MHWTTag>>() {

                                        }.getType());
                        if (tags != null && tags.size() >= 0) {
                            // tagIndex takes the size before the add, which is the new row's
                            // index; a second tag item would move tagIndex to the later row.
                            tagIndex = superData.size();
                            CHWTTagMain main = new CHWTTagMain();
                            main.setTags(tags);
                            superData.add(new Pair<>(10, main));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getType().equals("goods")) {
                    try {
                        List<MHWTCateGoods> tags = JsonFuncMgr.getInstance()
                                .fromJsonDateList(
                                        JsonFuncMgr.toJson(item.getData()),
                                        new TypeToken<List<MHWTCateGoods>>() {

                                        }.getType());
                        if (tags != null && tags.size() >= 0) {
                            superData.add(new Pair<>(12, tags));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // With no goods row, a type -1 end row with parameter "-100" is added, the same row
            // setPageList adds when a category page leaves no goods.
            Boolean haveGoods = false;
            for (int i = 0; i < superData.size(); i++) {
                if (superData.get(i).first == 12) {
                    haveGoods = true;
                }
            }
            //如果没有商品，需要加一个截尾
            if (!haveGoods) {
                ArrayList<String> jieweiparams = new ArrayList<>();
                jieweiparams.add("-100");
                superData.add(new Pair<Integer, Object>(-1, jieweiparams));
            }
        }
    }


    //设置海外淘主页
    public void setHaiWaiTaoDate() {
        // Builds the home page from its content items in order. Focus images (type 1) and
        // propaganda_one (type 2) are added without any size check, while the other item types
        // filter as described below. Each item sits in its own try, so one bad item does not stop
        // the rest.
        MHaiWaiTaoHome home = new MHaiWaiTaoHome();
        try {
            home = (MHaiWaiTaoHome) JsonFuncMgr.getInstance().fromJsonDate(jsonHome, MHaiWaiTaoHome.class);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (home != null && home.getContent() != null) {
            for (MHaiWaiTaoContent item : home.getContent()) {
                if (item.getType().equals("focus")) {
                    try {
                        List<MHWTFocusItem> images = JsonFuncMgr.getInstance()
                                .fromJsonDateList(
                                        JsonFuncMgr.toJson(item.getData()),
                                        new TypeToken<List<MHWTFocusItem>>() {

                                        }.getType());
                        superData.add(new Pair<>(1, images));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getType().equals("propaganda_one")) {
                    try {
                        List<MHWTSanTu> sanTus = JsonFuncMgr.getInstance()
                                .fromJsonDateList(
                                        JsonFuncMgr.toJson(item.getData()),
                                        new TypeToken<List<MHWTSanTu>>() {

                                        }.getType());
                        superData.add(new Pair<>(2, sanTus));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getType().equals("propaganda_two") || item.getType().equals("propaganda_four") || item.getType().equals("propaganda_five")
                        || item.getType().equals("propaganda_six") || item.getType().equals("propaganda_seven")) {
                    try {
                        MHWTHeng heng = JsonFuncMgr.getInstance()
                                .fromJsonDate(
                                        JsonFuncMgr.toJson(item.getData()),
                                        MHWTHeng.class);
                        // The five horizontal item types share one shape; propaganda_two's title
                        // row is type 0 and the others use type 15.
                        if (heng != null && heng.getTitle() != null && !heng.getTitle().equals("")) {
                            CHWTTitle chwtTitle = new CHWTTitle();
                            chwtTitle.setName(heng.getTitle());
                            if (item.getType().equals("propaganda_two")) {
                                superData.add(new Pair<>(0, chwtTitle));
                            } else {
                                superData.add(new Pair<>(15, chwtTitle));
                            }

                        }

                        // Each entry becomes a type 3 big image, then a type 17 separator unless
                        // it is last, then a type 4 strip holding the entry when it has more than
                        // 2 spus.
                        for (int i = 0; i < heng.getContent().size(); i++) {
                            CHWTBigImg bigImg = new CHWTBigImg();
                            bigImg.setData_type(heng.getContent().get(i).getData_type());
                            bigImg.setImg_url(heng.getContent().get(i).getImg_url());
                            bigImg.setHref_url(heng.getContent().get(i).getHref_url());
                            bigImg.setSpu_sn(heng.getContent().get(i).getSpu_sn());
                            bigImg.setBrand_id(heng.getContent().get(i).getBrand_id());
                            bigImg.setDescription(heng.getContent().get(i).getDescription());
                            // sanjiao is 2 when the entry has more than 2 spus and a non-empty
                            // description, 1 when it has only one of the two, and 0 otherwise.
                            // Example: 3 spus with an empty description give 1; 2 spus with a
                            // description also give 1.
                            if (heng.getContent().get(i).getSpus_data() != null && heng.getContent()
                                    .get(i).getSpus_data().size() > 2
                                    && heng.getContent().get(i).getDescription() != null && !heng.getContent()
                                    .get(i).getDescription().equals("")) {
                                bigImg.setSanjiao(2);
                            } else if (heng.getContent().get(i).getSpus_data() != null
                                    && heng.getContent().get(i).getSpus_data().size() > 2) {
                                bigImg.setSanjiao(1);
                            } else if (heng.getContent().get(i).getDescription() != null && !heng.getContent()
                                    .get(i).getDescription().equals("")) {
                                bigImg.setSanjiao(1);
                            } else {
                                bigImg.setSanjiao(0);
                            }

                            superData.add(new Pair<>(3, bigImg));
                            if (!(i == heng.getContent().size() - 1)) {
                                superData.add(new Pair<>(17, ""));
                            }

                            if (heng.getContent().get(i).getSpus_data() != null
                                    && heng.getContent().get(i).getSpus_data().size() > 2) {
                                superData.add(new Pair<>(4, heng.getContent().get(i)));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getType().equals("nation")) {
                    try {
                        MNation nation = JsonFuncMgr.getInstance()
                                .fromJsonDate(
                                        JsonFuncMgr.toJson(item.getData()),
                                        MNation.class);
                        // The gallery row (type 7) needs a non-empty nation list.
                        if (nation != null) {
                            if (nation.getContent() != null && nation.getContent().size() > 0) {
                                superData.add(new Pair<>(7, nation.getContent()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getType().equals("propaganda_three")) {

                    try {
                        MHWTHeng heng = JsonFuncMgr.getInstance()
                                .fromJsonDate(
                                        JsonFuncMgr.toJson(item.getData()),
                                        MHWTHeng.class);
                        if (heng != null) {
                            if (heng.getTitle() != null && !heng.getTitle().equals("")) {
                                CHWTTitle chwtTitle = new CHWTTitle();
                                chwtTitle.setName(heng.getTitle());
                                superData.add(new Pair<>(15, chwtTitle));
                            }
                            // The first entry becomes a type 3 big image and the rest are
                            // collected; the type 5 up/down row is added only when exactly 4
                            // remain. Example: 5 entries give the image and the row; 4 or 6
                            // entries give the image alone.
                            if (heng.getContent() != null) {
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
                                        superData.add(new Pair<>(3, bigImg));
                                    } else {
                                        items.add(heng.getContent().get(i));
                                    }
                                }
                                if (items.size() == 4) {
                                    superData.add(new Pair<>(5, items));
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getType().equals("product")) {
                    try {
                        MHWTProduct product = JsonFuncMgr.getInstance()
                                .fromJsonDate(
                                        JsonFuncMgr.toJson(item.getData()),
                                        MHWTProduct.class);
                        if (product != null) {
                            Boolean haveTitle = false;
                            // The title is shown only when something below it will be: 4 or more
                            // small items or at least one big item.
                            if (product.getSmall() != null && product.getSmall().size() >= 4
                                    || product.getBig() != null && product.getBig().size() > 0) {
                                if (product.getTitle() != null && !product.getTitle().equals("")) {
                                    CHWTTitle chwtTitle = new CHWTTitle();
                                    chwtTitle.setName(product.getTitle());
                                    superData.add(new Pair<>(15, chwtTitle));
                                }
                            }

                            // Big items become type 3 images with data_type "product", using
                            // spu_id as the spu number, with separators between them; the small
                            // items then form one type 6 row when there are 4 or more.
                            if (product.getBig() != null) {
                                for (int i = 0; i < product.getBig().size(); i++) {
                                    CHWTBigImg bigImg = new CHWTBigImg();
                                    bigImg.setData_type("product");
                                    bigImg.setImg_url(product.getBig().get(i).getImg_url());
                                    bigImg.setSpu_sn(product.getBig().get(i).getSpu_id());
                                    superData.add(new Pair<>(3, bigImg));
                                    if (i != product.getBig().size() - 1) {
                                        superData.add(new Pair<>(17, ""));
                                    }
                                }
                            }
                            if (product.getSmall() != null && product.getSmall().size() >= 4) {
                                superData.add(new Pair<>(6, product.getSmall()));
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
     * 刷新海淘首页的小视图
     *
     * @param needFresh
     */
    public void changedViewFlowStatus(boolean needFresh) {
        // Stores the flag in the RunTimeData singleton when it exists and then redraws position 1;
        // which row sits there depends on the built data, e.g. on a home page the second row
        // built.
        if (RunTimeData.getInstance() != null) {
            RunTimeData.getInstance().setStartHwtViewFlow(needFresh);
        }
        notifyItemChanged(1);
    }

    /**
     * Redraws positions 0 and 5 by index and, when items is non-empty, a block of items.size() / 2
     * rows ending just before the last row. Example: superData of 20 rows and 6 items redraw
     * positions 16 to 18.
     */
    public void changedLogonStatus() {
        notifyItemChanged(0);
        notifyItemChanged(5);
        if (items != null && items.size() > 0) {
            notifyItemRangeChanged(superData.size() - 1 - items.size() / 2, items.size() / 2);
        }
    }

    public void addRemaiList(List<MHomeViewItem> items) {
        notifyDataSetChanged();
    }

    public void setBottomStatusChanged(int status) {

    }

    public void setShopInfoChanged(MHomeShopInfo shopInfo) {

    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return superData == null ? 0 : superData.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each case casts to the holder that onCreateViewHolder makes for the same type and passes
        // the row's payload as an Object, so the payload kind stored by the builders must match
        // what that holder reads, e.g. type 12 carries the goods list that setPageList extends in
        // place.
        switch (superData.get(position).first) {
            case 1:
                ((HaiWaiTaoViewFolwInfoHolder) holder).initData(superData.get(position).second);
                break;
            case 7:
                ((HolderGalleryFlowView) holder).initData(superData.get(position).second);
                break;
            case 4:
                ((HolderHengXuanChuan) holder).initData(superData.get(position).second);
                break;
            case 8:
                ((Holder2GridViewImg) holder).initData(superData.get(position).second);
                break;
            case 10:
                ((HolderPaiXu) holder).initData(superData.get(position).second);
                break;

            case 12:
                ((Holder2GridView) holder).initData(superData.get(position).second);
                break;

            case 15:
                ((HolderTitleLineSpace) holder).initData(superData.get(position).second);
                break;
            case 18:
                ((HolderTitleLineLow) holder).initData(superData.get(position).second);
                break;
            case 19:
                ((HolderTitleLineSpaceLow) holder).initData(superData.get(position).second);
                break;


            case 17:
                ((HolderSpaceLine) holder).initData(superData.get(position).second);
                break;
            case -1:
                ((HolderBottom) holder).initData(superData.get(position).second);
                break;
            case -100:
                ((HolderBottomSpace) holder).initData(superData.get(position).second);
                break;
            case 0:
                ((HolderTitleLine) holder).initData(superData.get(position).second);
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
            case 3:
                ((HolderBigImg) holder).initData(superData.get(position).second);
                break;
            case 14:
                ((Holder2GridViewSubPage) holder).initData(superData.get(position).second);
                break;
            case 6:
                ((Holder4ViewFolwInfo) holder).initData(superData.get(position).second);
                break;
            case 13:
                ((HolderGoodsLeftRight) holder).initData((superData.get(position).second));
                break;
            case 16:
                ((HolderWebView) holder).initData((superData.get(position).second));
                break;
            default:
                break;
        }


    }

    @Override
    public int getItemViewType(int position) {
        // The Pair's integer is the view type, so RecyclerView reuses a holder only for rows with
        // the same code.
        return superData.get(position).first;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        // Screen width from RunTimeData sizes the three rows whose height is set below.
        int width = RunTimeData.getInstance().getmScreenWidth();
        BaseViewHolder holder = null;

        // Views are inflated with no parent, and several types share a layout and differ only by
        // holder class: types 1, 9 and 6 use view_recycle_home_lunbo, types 8, 12 and 14 use
        // view_hwt_xuanchuan_shu.
        switch (viewtype) {
            case 1://图片焦点
                holder = new HaiWaiTaoViewFolwInfoHolder(View.inflate(context, R.layout.view_recycle_home_lunbo, null), context);
                break;
            case 3:
                holder = new HolderBigImg(View.inflate(context, R.layout.view_hwt_big_img, null), context);
                break;
            case 4:
                holder = new HolderHengXuanChuan(View.inflate(context, R.layout.view_hwt_xuanchuan_heng, null), context);
                break;
            case 10://分类
                // Only the tag bar holder receives the category listener.
                holder = new HolderPaiXu(View.inflate(context, R.layout.view_hwt_paixu, null), context, cateLintener);
                break;
            case 7:
                // 添加图片画廊效果
                View viewGallery = View.inflate(context, R.layout.view_hwt_galleryview, null);
                // Height is width * 340 / 553 plus 5 dp; on a 1080 px screen that is 664 px plus 5
                // dp.
                viewGallery.setLayoutParams(new LinearLayout.LayoutParams(width, (width * 340 / 553 + ComFunc.DipToPixels(context, 5))));
                holder = new HolderGalleryFlowView(viewGallery, context);
                break;
            case 9:
                holder = new Holder8ViewFolwInfo(View.inflate(context, R.layout.view_recycle_home_lunbo, null), context);
                break;
            case 8:
                holder = new Holder2GridViewImg(View.inflate(context, R.layout.view_hwt_xuanchuan_shu, null), context);
                break;

            //分类的商品
            case 12: //2个宫格
                holder = new Holder2GridView(View.inflate(context, R.layout.view_hwt_xuanchuan_shu, null), context);
                break;
            case 14:
                holder = new Holder2GridViewSubPage(View.inflate(context, R.layout.view_hwt_xuanchuan_shu, null), context);
                break;
            case 6:
                holder = new Holder4ViewFolwInfo(View.inflate(context, R.layout.view_recycle_home_lunbo, null), context);
                break;
            case 13:
                holder = new HolderGoodsLeftRight(View.inflate(context, R.layout.view_hwt_goods_left, null), context);
                break;

            case 16:
                holder = new HolderWebView(View.inflate(context, R.layout.view_hwt_webview, null), context);
                break;

            case 15:
                holder = new HolderTitleLineSpace(View.inflate(context, R.layout.view_hwt_title_line, null), context);
                break;
            case 18:
                holder = new HolderTitleLineLow(View.inflate(context, R.layout.view_hwt_title_line, null), context);
                break;
            case 19:
                holder = new HolderTitleLineSpaceLow(View.inflate(context, R.layout.view_hwt_title_line, null), context);
                break;


            case -1:
                // The end row uses the title line layout, shared with types 0, 15, 18 and 19.
                holder = new HolderBottom(View.inflate(context, R.layout.view_hwt_title_line, null), context);
                break;
            case -100:
                holder = new HolderBottomSpace(View.inflate(context, R.layout.view_hwt_bottom_space, null), context);
                break;
            case 0:
                holder = new HolderTitleLine(View.inflate(context, R.layout.view_hwt_title_line, null), context);
                break;
            case 17:
                holder = new HolderSpaceLine(View.inflate(context, R.layout.view_hwt_space, null), context);
                break;

            case 2:
                View view = View.inflate(context, R.layout.view_haiwaitao_xuanchuan, null);
                // width / 75 is an integer division done first, so 1080 px gives 14 * 43 = 602 px
                // plus 10 dp.
                view.setLayoutParams(new RelativeLayout.LayoutParams(width, (width / 75 * 43 + ComFunc.DipToPixels(context, 10))));
                holder = new HolderXuanChuan(view, context);
                break;
            case 5:
                View view2 = View.inflate(context, R.layout.view_haiwaitao_xuanchuan_up_down, null);
                // Height is width * 400 / 370 plus 15 dp; 1080 px gives 1167 px plus 15 dp.
                view2.setLayoutParams(new RelativeLayout.LayoutParams(width, (width * 400 / 370 + ComFunc.DipToPixels(context, 15))));
                holder = new HolderXuanChuanUpDown(view2, context);
                break;
        }
        // A type with no case above leaves holder as null.
        return holder;
    }

    private int getNumForLine(int allCount) {
        int lineNum = getNumColumns(allCount);
        int lineCount = allCount % lineNum;
        if ((allCount / lineNum) != 0) {
            lineCount += 1;
        }
        return lineCount;
    }

    private int getNumColumns(int allCount) {
        int num = 0;
        if (allCount < 5) {
            num = 4;
        } else {
            num = allCount % 5;
            if (num == 1 || num == 2 || num == 3) {
                num = 4;
            } else {
                num = 5;
            }
        }
        return num;
    }
}
