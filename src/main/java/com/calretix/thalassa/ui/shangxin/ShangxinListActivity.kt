/*
 * An Android screen that shows two paged product lists, a "hot" section and a "preview" section,
 * one at a time, under an optional banner and a horizontal row of today's goods. initView binds
 * the views and asks for page 1. Every network reply returns to onDataChanged, which routes it by
 * tag. A list page is parsed by getShangxinList into mAllData and the two running lists, and
 * onDataInit then builds or refreshes the adapters and ends in showTypeChangedUI. A park-list
 * reply fills itemList and opens the park chooser popup. doesShowHot, mAllData and the two saved
 * scroll offsets are shared by the scroll listener, the tab switch, paging and the load-more
 * footer logic.
 */
package com.calretix.thalassa.ui.shangxin

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import cn.bingoogolapple.bgabanner.BGABanner
import cn.sharesdk.framework.ShareSDK

import com.bumptech.glide.Glide
import com.calretix.library.custom.SpacesItemDecoration
import com.calretix.library.custom.ViewNoMore
import com.calretix.library.custom.recycler_headandfoot.HeaderAndFooterAdapter
import com.calretix.library.custom.topbar.KLMTopBarContract
import com.calretix.library.custom.topbar.KLMTopBarView
import com.calretix.library.refresh.SuperSwipeRefreshLayout
import com.calretix.library.utils.BaseComFunc
import com.calretix.library.utils.BaseToast
import com.calretix.library.utils.ScreenUtil
import com.calretix.talk.json.JsonFuncMgr
import com.calretix.talk.share_menu.ShareModel
import com.calretix.talk.share_menu.SharePopupWindow
import com.calretix.talk.utils.ComProgressDialog
import com.calretix.talk.utils.CommonUtil
import com.calretix.talk.v2.model.pictures.MShareConfig
import com.calretix.thalassa.R
import com.calretix.thalassa.base.BaseActivity
import com.calretix.thalassa.custom.EduSohoIconTextView
import com.calretix.thalassa.custom.popupwindow.CommonPopupWindow
import com.calretix.thalassa.model.MResponse
import com.calretix.thalassa.ui.cart.CartActivity
import com.calretix.thalassa.ui.search.MainSearchActivity
import com.calretix.thalassa.ui.shangxin.bean.MShangxinBanner
import com.calretix.thalassa.ui.shangxin.bean.MShangxinListAll
import com.calretix.thalassa.ui.shangxin.bean.MShangxinListItem
import com.calretix.thalassa.ui.shangxin.bean.MShangxinListParkAll
import com.calretix.thalassa.ui.shangxin.bean.MShangxinListParkItem
import com.calretix.thalassa.utils.ComFunc
import com.calretix.thalassa.utils.LogUtils
import com.calretix.thalassa.utils.RunTimeData
import com.calretix.thalassa.utils.User
import com.calretix.thalassa.volleypkg.NetWorkFun
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper
import com.calretix.thalassa.volleypkg.UIDataListener

import java.util.ArrayList
import java.util.Arrays

import org.jetbrains.anko.toast
import org.json.JSONObject

/**
 * The activity registers itself as the pull-to-refresh listener, the load-more listener and the
 * UIDataListener of its network helper, so refresh, paging and every reply come back to methods of
 * this instance.
 */
class ShangxinListActivity : BaseActivity(), SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener, UIDataListener<MResponse> {

    lateinit var mRefreshLayout: SuperSwipeRefreshLayout

    lateinit var myRecycleViewHot: RecyclerView
    lateinit var myRecycleViewPewview: RecyclerView
    lateinit var myRecycleViewBaokuan: RecyclerView

    lateinit var mTopbar: KLMTopBarView

    lateinit var mShareView: EduSohoIconTextView

    lateinit var mBannerRollPagerView: BGABanner

    lateinit var mHotType: TextView
    lateinit var mPreviewType: TextView
    /**
     * The tab bar exists twice: mTopTypeInScrollLayout scrolls with the content and holds mHotType
     * and mPreviewType, while mTopTypeLayout floats and holds mHotTypeBk and mPreviewTypeBk.
     * showTypeChanged styles both copies so they always match.
     */
    lateinit var mTopTypeLayout: RelativeLayout
    lateinit var mTopTypeInScrollLayout: LinearLayout

    lateinit var mScrollView: ShangxinNestedScrollView
    /**
     * Shown in place of the active list whenever that section has no items; its height is set in
     * initView.
     */
    lateinit var mViewEmptyLayout: RelativeLayout

    lateinit var mHotTypeBk: TextView
    lateinit var mPreviewTypeBk: TextView

    lateinit var mTypeBgIcon: ImageView

    /**
     * Created in initView before the first request is sent, and dereferenced with !! after that.
     */
    private var networkHelper: ReverseRegisterNetworkHelper? = null
    /**
     * On page 1 this is replaced by the parsed list object itself, and later pages of the hot
     * section are appended to it. The adapter is handed the current reference again through
     * setListChanged.
     */
    private var mHotList: ArrayList<MShangxinListItem> = ArrayList()
    private var mPerviewList: ArrayList<MShangxinListItem> = ArrayList()
    /**
     * Park entries for the chooser popup. They are cleared on a page-1 load and in onResume when
     * the runtime flag is set, so the next tap on the list button fetches them again.
     */
    private var itemList: ArrayList<MShangxinListParkItem> = ArrayList()
    private var mHotAdapter: ShangxinListAdapter? = null
    private var mPerviewAdapter: ShangxinListAdapter? = null
    private var mBaokuanGoodsAdapter: ShangxinListGoodsAdapter? = null
    private var mProgressDialog: ComProgressDialog? = null
    private var mRollPageAdapter: ShangxinListRollPageViewAdapter? = null
    /**
     * Holds the page-1 response. Later pages only swap in the requested section and park_type, so
     * the banner, title and share data stay those of page 1.
     */
    private var mAllData: MShangxinListAll? = null
    /**
     * True while the hot tab is active. getList also sends it as request type 0 for hot and 1 for
     * preview, and onDataInit overwrites it with the server's park type on every response.
     */
    private var doesShowHot: Boolean = true
    /**
     * Stays null until a first page is parsed; doShare shows a toast and returns while it is null.
     */
    private var mShareConfig: MShareConfig? = null

    /**
     * These wrappers are what the RecyclerViews display. They exist so a "no more" footer can be
     * added and removed; both are null until the first successful onDataInit.
     */
    private var mHotHeader: HeaderAndFooterAdapter<ShangxinListAdapter>? = null
    private var mPerviewHeader: HeaderAndFooterAdapter<ShangxinListAdapter>? = null

    lateinit var mListView: EduSohoIconTextView

    override fun getLayoutId(): Int {
        return R.layout.act_shangxin_list
    }

    /**
     * Order matters here: the network helper must exist before getList(1) sends a request, and
     * every view must be bound before the listeners and the first onDataInit use them.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        networkHelper = ReverseRegisterNetworkHelper(this)
        networkHelper!!.setUiDataListener(this)

        mRefreshLayout = findViewById(R.id.act_sx_refresh) as SuperSwipeRefreshLayout
        myRecycleViewHot = findViewById(R.id.act_sx_recycler_hot) as RecyclerView
        myRecycleViewPewview = findViewById(R.id.act_sx_recycler_perview) as RecyclerView
        myRecycleViewBaokuan = findViewById(R.id.act_sx_recycler_baokuan) as RecyclerView

        mTopbar = findViewById(R.id.act_sx_topbar) as KLMTopBarView
        mShareView = findViewById(R.id.act_sx_share) as EduSohoIconTextView
        mListView = findViewById(R.id.act_sx_list) as EduSohoIconTextView
        mBannerRollPagerView = findViewById(R.id.act_sx_all_rollpageview) as BGABanner

        mHotType = findViewById(R.id.view_sx_type_hot) as TextView
        mPreviewType = findViewById(R.id.view_sx_type_preview) as TextView

        mTopTypeLayout = findViewById(R.id.act_sx_all_type_bk) as RelativeLayout
        mTopTypeInScrollLayout = findViewById(R.id.act_sx_all_type) as LinearLayout

        mScrollView = findViewById(R.id.act_sx_all_scrollview) as ShangxinNestedScrollView

        mViewEmptyLayout = findViewById(R.id.act_sx_empty_layout) as RelativeLayout

        mHotTypeBk = findViewById(R.id.view_sx_type_hot_bk) as TextView
        mPreviewTypeBk = findViewById(R.id.view_sx_type_preview_bk) as TextView

        mTypeBgIcon = findViewById(R.id.act_sx_all_type_bk_bg) as ImageView

        // The empty layout's height is the screen height minus the dp_90 dimension; for example, a
        // 1920 px screen where dp_90 resolves to 270 px gives 1650 px.
        mViewEmptyLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(this) - resources.getDimension(R.dimen.dp_90).toInt())

        // Both copies of each tab route to the same method, so tapping either bar switches tabs.
        mHotType.setOnClickListener {
            showTypeChanged(true)
        }

        mPreviewType.setOnClickListener {
            showTypeChanged(false)
        }

        mHotTypeBk.setOnClickListener {
            showTypeChanged(true)
        }

        mPreviewTypeBk.setOnClickListener {
            showTypeChanged(false)
        }

        // Load-more is attached here, but setDoesCanLoadMore later detaches it by passing null
        // once a section has no next page or no items.
        mRefreshLayout.setOnPushLoadMoreListener(this)
        mRefreshLayout.setOnPullRefreshListener(this)

        mTopbar.setKLMTopBarPresent(object : KLMTopBarContract.IKLMTopBarView {
            override fun onRightClick() {
                gotoCart()
            }

            override fun onRightLeftClick() {
                gotoSearch()
            }

            override fun onLeftClick() {
                onBackPressed()
            }
        })

        // The cart dot is set again in onResume, so it reflects changes made on the cart screen.
        showCartNum()

        mShareView.setOnClickListener {
            doShare()
        }

        mListView.setOnClickListener {
            doShowList()
        }

        // The reply arrives asynchronously in onDataChanged or onErrorHappened, and both of them
        // dismiss the progress dialog shown by getList.
        getList(1)

        showTypeChanged(true)

        // Each tab keeps its own scroll offset; the floating type bar shows once the header is scrolled past
        mScrollView.setOnScrollListener(object : ShangxinNestedScrollView.OnScrollListener {
            // First the offset of the active tab is saved. Below the header height both offsets
            // follow scrollY, so switching tabs keeps the same header position. Past it, each
            // offset is raised to at least mScrollHeight, so switching lands with the floating bar
            // still showing. For example, with mScrollHeight 500, hot at 800 and preview last at
            // 300, preview becomes 500.
            override fun onScroll(scrollY: Int) {
                LogUtils.d("OOOO", "mScrollHeight = $mScrollHeight")
                LogUtils.d("OOOO", "scrollY = $scrollY")
                if (doesShowHot) {
                    mHotScrollY = scrollY
                } else {
                    mPerviewScrollY = scrollY
                }
                // While scrollY is under mScrollHeight the in-scroll bar is still visible, so the
                // floating bar and its background icon are hidden.
                if (scrollY < mScrollHeight) {
                    mTopTypeLayout.visibility = View.GONE
                    mTypeBgIcon.visibility = View.GONE
                    mHotScrollY = scrollY
                    mPerviewScrollY = scrollY
                } else {
                    // The clamp keeps a tab that was never scrolled far from jumping back above
                    // the header when it is selected.
                    if (mHotScrollY < mScrollHeight)
                        mHotScrollY = mScrollHeight
                    if (mPerviewScrollY < mScrollHeight)
                        mPerviewScrollY = mScrollHeight
                    mTopTypeLayout.visibility = View.VISIBLE
                    mTypeBgIcon.visibility = View.VISIBLE
                }
                LogUtils.d("OOOO", "mHotScrollY = $mHotScrollY")
                LogUtils.d("OOOO", "mPerviewScrollY = $mPerviewScrollY")
            }
        })
    }

    /**
     * Nothing happens when the requested tab is already active, so repeated taps neither restyle
     * the bars nor reset the scroll. The selected tab gets the red-frame background with white
     * text and the other gets white with klm_333 text, on both bars.
     */
    private fun showTypeChanged(hot: Boolean) {
        if (doesShowHot != hot) {
            doesShowHot = hot
            if (doesShowHot) {
                mHotType.background = resources.getDrawable(R.drawable.bg_btn_red_kuang)
                mHotType.setTextColor(resources.getColor(R.color.white))
                mPreviewType.background = resources.getDrawable(R.drawable.bg_btn_white)
                mPreviewType.setTextColor(resources.getColor(R.color.klm_333))

                mHotTypeBk.background = resources.getDrawable(R.drawable.bg_btn_red_kuang)
                mHotTypeBk.setTextColor(resources.getColor(R.color.white))
                mPreviewTypeBk.background = resources.getDrawable(R.drawable.bg_btn_white)
                mPreviewTypeBk.setTextColor(resources.getColor(R.color.klm_333))
            } else {
                mHotType.background = resources.getDrawable(R.drawable.bg_btn_white)
                mHotType.setTextColor(resources.getColor(R.color.klm_333))
                mPreviewType.background = resources.getDrawable(R.drawable.bg_btn_red_kuang)
                mPreviewType.setTextColor(resources.getColor(R.color.white))

                mHotTypeBk.background = resources.getDrawable(R.drawable.bg_btn_white)
                mHotTypeBk.setTextColor(resources.getColor(R.color.klm_333))
                mPreviewTypeBk.background = resources.getDrawable(R.drawable.bg_btn_red_kuang)
                mPreviewTypeBk.setTextColor(resources.getColor(R.color.white))
            }
            showTypeChangedUI()
        }
    }

    /**
     * Shows the active section's RecyclerView, restores that tab's saved offset and writes the
     * park counts into all four tab labels. It then runs showViewEmpty, which can hide the list
     * just shown, and updates load-more for the new tab.
     */
    private fun showTypeChangedUI() {
        LogUtils.d("OOOO", "mHotScrollY 222= $mHotScrollY")
        LogUtils.d("OOOO", "mPerviewScrollY 222= $mPerviewScrollY")
        if (doesShowHot) {
            myRecycleViewHot.visibility = View.VISIBLE
            myRecycleViewPewview.visibility = View.GONE
            mScrollView.scrollTo(0, mHotScrollY)
        } else {
            myRecycleViewPewview.visibility = View.VISIBLE
            myRecycleViewHot.visibility = View.GONE
            mScrollView.scrollTo(0, mPerviewScrollY)
        }

        // Without data both counts fall back to 0, so the labels still render on the empty or
        // failed path.
        val hotParkCount = mAllData?.getHotParkCount() ?: 0
        val previewParkCount = mAllData?.getAdvanceParkCount() ?: 0

        mHotType.text = "热卖会场（$hotParkCount）"
        mHotTypeBk.text = "热卖会场（$hotParkCount）"
        mPreviewType.text = "预告会场（$previewParkCount）"
        mPreviewTypeBk.text = "预告会场（$previewParkCount）"

        // This must follow the visibility lines above; otherwise an empty section would show its
        // list instead of the empty layout.
        showViewEmpty()

        setDoesCanLoadMore()
    }

    /**
     * The red dot on the cart button appears only when a user instance exists and its cart_num is
     * above 0.
     */
    private fun showCartNum() {
        if (User.getInstance() != null && User.getInstance().cart_num > 0) {
            mTopbar.setTopBarRightPoint()
        } else {
            mTopbar.setTopBarRightPointDismiss()
        }
    }

    /**
     * When no parks are cached they are fetched first, and onDataChanged opens the chooser once
     * they arrive; otherwise the chooser opens at once.
     */
    private fun doShowList() {
        if (null == itemList || itemList.size == 0) {
            getParkList()
        } else {
            showChosePark()
        }
    }

    private fun gotoCart() {
        val intent = Intent()
        intent.setClass(this, CartActivity::class.java)
        startActivity(intent)
    }

    private fun gotoSearch() {
        val intent = Intent()
        intent.setClass(this, MainSearchActivity::class.java)
        startActivity(intent)
    }

    /**
     * Builds a small dropdown holding the share layer. The variable is declared first so the click
     * handler inside the builder can dismiss the window, and it is cleared on dismiss. The popup
     * sits under the top bar at an x offset of the screen width minus the dp_111 dimension, raised
     * by the dp_10 dimension.
     */
    private fun showToastMore() {
        var popupWindowShare: CommonPopupWindow? = null
        popupWindowShare = CommonPopupWindow.Builder(this)
            .setView(R.layout.view_shangxin_share_layer)
            .setWidthAndHeight(
                resources.getDimension(R.dimen.dp_101).toInt(),
                resources.getDimension(R.dimen.dp_105).toInt()
            )
            .setAnimationStyle(R.style.AnimDown)
            .setViewOnclickListener(object : CommonPopupWindow.ViewInterface {
                // The listener is set on the whole inflated view, so a tap anywhere in the layer
                // dismisses the window and starts doShare.
                override fun getChildView(view: View?, layoutResId: Int) {
                    view?.setOnClickListener {
                        popupWindowShare?.dismiss()
                        doShare()
                    }
                }
            })
            .setOutsideTouchable(true)
            .setBackGroundLevel(0.5f)
            .create()
        popupWindowShare!!.setOnDismissListener(PopupWindow.OnDismissListener {
            popupWindowShare = null
        })
        popupWindowShare!!.showAsDropDown(
            mTopbar,
            ScreenUtil.getScreenWidth() - resources.getDimension(R.dimen.dp_111).toInt(),
            -resources.getDimension(R.dimen.dp_10).toInt()
        )
    }

    /**
     * Opens the bottom share popup filled from mShareConfig, with the dimming image act_sx_mengban
     * visible while it is open. It returns with a toast when no first page has been parsed yet.
     */
    fun doShare() {
        if (mShareConfig == null) {
            toast("信息获取失败，请稍后再试")
            return
        }
        ShareSDK.stopSDK(this)
        var share = SharePopupWindow(this, this)
        share.setPlatformListener(object : SharePopupWindow.SharePlatformListener {
            override fun clickPlatform(index: Int, des: String) {
                // Only platform index 11 is handled in this listener: it copies the share URL to
                // the clipboard, or shows a toast when the URL is empty.
                if (index == 11) {
                    if (!BaseComFunc.isNull(mShareConfig!!.url)) {
                        CommonUtil.copyTextToClipboard(this@ShangxinListActivity, mShareConfig!!.url)
                    } else {
                        BaseToast.show(this@ShangxinListActivity, "链接为空")
                    }
                }
            }

            override fun isShareing(): Boolean {
                return false
            }
        })
        // Title, text, image and URL all come from the share block of the page-1 response.
        val model = ShareModel()
        share.setShareType(3)
        share.setAddMiaoXiuCopysrc(true)
        share.setSelfDoing(true)
        model.setImageUrl(mShareConfig!!.img)
        model.setText(mShareConfig!!.desc)
        model.setTitle(mShareConfig!!.title)
        model.setUrl(mShareConfig!!.url)
        share.initShareParams(model)
        share.showShareWindow()

        // The dismiss listener hides the dimming image again, pairing with the line below that
        // shows it.
        share.setOnDismissListener(PopupWindow.OnDismissListener {
            (findViewById(R.id.act_sx_mengban) as ImageView).visibility = View.GONE
        })

        (findViewById(R.id.act_sx_mengban) as ImageView).visibility = View.VISIBLE
        share.showAtLocation(findViewById(R.id.act_sx_rootview) as View, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    /**
     * With no data it hides the in-scroll tab bar, share and list buttons, stops both refresh
     * indicators and still runs showTypeChangedUI, so the labels read 0 and the empty layout
     * appears. With data it sizes the header, fills the banner, reads the tab from the server,
     * fills the goods row and builds or refreshes both lists.
     */
    private fun onDataInit() {

        if (mAllData == null) {
            mTopTypeInScrollLayout.visibility = View.INVISIBLE
            mShareView.visibility = View.INVISIBLE
            mListView.visibility = View.INVISIBLE
            if (mRefreshLayout.isRefreshing) {
                mRefreshLayout.isRefreshing = false
            }
            if (mRefreshLayout.isLoadMore) {
                mRefreshLayout.isLoadMore = false
            }
            showTypeChangedUI()
            dismissProgress()
            return
        } else {
            mTopTypeInScrollLayout.visibility = View.VISIBLE
            mShareView.visibility = View.VISIBLE
            mListView.visibility = View.VISIBLE
        }

        // mScrollHeight is set only from a first page, because later pages reuse the same header.
        // mAllData is non-null here, because the null case returns above.
        if (mAllData!!.getThisPage() == 1) {
            // Four cases: today's goods with a banner gives dp_180 plus dp_172, goods alone gives
            // dp_172, banner alone gives dp_180, and neither gives 0. With 0, scrollY is never
            // below it, so the floating bar stays visible.
            if (mAllData!!.doesHaveToadyHot()) {
                if (mAllData!!.banner_img!!.isEmpty()) {
                    mScrollHeight = resources.getDimension(R.dimen.dp_172).toInt()
                } else {
                    mScrollHeight = resources.getDimension(R.dimen.dp_180).toInt() + resources.getDimension(R.dimen.dp_172).toInt()
                }
            } else {
                if (mAllData!!.banner_img!!.isEmpty()) {
                    mScrollHeight = 0
                } else {
                    mScrollHeight = resources.getDimension(R.dimen.dp_180).toInt()
                }
            }
        }

        // banner_img is dereferenced with !!, so a response without that field throws here.
        if (mAllData!!.banner_img!!.isEmpty()) {
            mBannerRollPagerView.visibility = View.GONE
        } else {
            // Each banner image is loaded with Glide, with the default image as placeholder and
            // error image, and a tap opens the banner's link through ComFunc.goToWhereByUrl.
            mBannerRollPagerView.setAdapter(BGABanner.Adapter<ImageView, MShangxinBanner> { banner, itemView, model, position ->
                val manager = Glide.with(this@ShangxinListActivity)
                manager.load(model.img_url).placeholder(R.drawable.klm_default_iamge).error(R.drawable.klm_default_iamge).centerCrop().dontAnimate().into(itemView)
            })
            mBannerRollPagerView.setDelegate(BGABanner.Delegate<ImageView, MShangxinBanner> { banner, itemView, model, position ->
                ComFunc.goToWhereByUrl(this@ShangxinListActivity, model.link)
            })
            // Three empty strings are passed as the banner tips.
            mBannerRollPagerView.setData(mAllData!!.banner_img!!, Arrays.asList("", "", ""))
        }

        // The server's park type replaces the user's tab choice. For later pages getShangxinList
        // copies park_type into mAllData, so the page's section decides the tab.
        doesShowHot = mAllData!!.doesHotPark()

        // The horizontal goods row gets its adapter and layout manager only once; later responses
        // pass the new data, plate name and link through setListChanged.
        if (mAllData!!.doesHaveToadyHot()) {
            val data = mAllData!!.today_hot!!.data
            val plate_name = mAllData!!.today_hot!!.plate_name
            val link_href = mAllData!!.today_hot!!.link_href
            if (mBaokuanGoodsAdapter == null) {
                mBaokuanGoodsAdapter = ShangxinListGoodsAdapter(this, data!!, plate_name, link_href)
                val perviewLinearLayoutManager = ShangxinLinearLayoutManager(this)
                perviewLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                myRecycleViewBaokuan.layoutManager = perviewLinearLayoutManager
                myRecycleViewBaokuan.adapter = mBaokuanGoodsAdapter
            } else {
                mBaokuanGoodsAdapter!!.setListChanged(data!!, plate_name, link_href)
            }
            myRecycleViewBaokuan.visibility = View.VISIBLE
        } else {
            myRecycleViewBaokuan.visibility = View.GONE
        }

        // On the first response the adapter is wrapped in a HeaderAndFooterAdapter and the item
        // decoration is added once. Later responses hand over the current list reference and
        // notify the wrapper, because the wrapper is the RecyclerView's adapter.
        if (mHotAdapter == null) {
            mHotAdapter = ShangxinListAdapter(this, mHotList, true)

            val hotLinearLayoutManager = ShangxinLinearLayoutManager(this)

            myRecycleViewHot.layoutManager = hotLinearLayoutManager

            myRecycleViewHot.addItemDecoration(SpacesItemDecoration(0))

            mHotHeader = HeaderAndFooterAdapter(mHotAdapter)

            myRecycleViewHot.adapter = mHotHeader
        } else {
            mHotAdapter?.setListChanged(mHotList)
            mHotHeader?.notifyDataSetChanged()
        }


        // The same create-once, refresh-later pattern as the hot list, applied to the preview
        // list.
        if (mPerviewAdapter == null) {
            mPerviewAdapter = ShangxinListAdapter(this, mPerviewList, false)

            val perviewLinearLayoutManager = ShangxinLinearLayoutManager(this)

            myRecycleViewPewview.layoutManager = perviewLinearLayoutManager

            myRecycleViewPewview.addItemDecoration(SpacesItemDecoration(0))

            mPerviewHeader = HeaderAndFooterAdapter(mPerviewAdapter)

            myRecycleViewPewview.adapter = mPerviewHeader
        } else {
            mPerviewAdapter?.setListChanged(mPerviewList)
            mPerviewHeader?.notifyDataSetChanged()
        }


        // Both indicators are stopped whichever gesture started the request.
        if (mRefreshLayout.isRefreshing) {
            mRefreshLayout.isRefreshing = false
        }

        if (mRefreshLayout.isLoadMore) {
            mRefreshLayout.isLoadMore = false
        }

        // This runs after the wrappers exist, so setDoesCanLoadMore can act on them.
        showTypeChangedUI()

        dismissProgress()
    }

    /**
     * The check reads the current section's item list inside mAllData, not mHotList or
     * mPerviewList; a section whose inner data is null throws at the !!.
     */
    private fun showViewEmpty() {
        if (doesShowHot) {
            if (mAllData != null && mAllData!!.data != null && !mAllData!!.data!!.data!!.isEmpty()) {
                myRecycleViewHot.visibility = View.VISIBLE
                mViewEmptyLayout.visibility = View.GONE
            } else {
                mViewEmptyLayout.visibility = View.VISIBLE
                myRecycleViewHot.visibility = View.GONE
            }
        } else {
            if (mAllData != null && mAllData!!.park_advance != null && !mAllData!!.park_advance!!.data!!.isEmpty()) {
                myRecycleViewPewview.visibility = View.VISIBLE
                mViewEmptyLayout.visibility = View.GONE
            } else {
                mViewEmptyLayout.visibility = View.VISIBLE
                myRecycleViewPewview.visibility = View.GONE
            }
        }
    }

    /**
     * The dialog is created once and reused, and it is not shown again while already showing, so
     * overlapping requests share one dialog.
     */
    private fun showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = ComProgressDialog(this)
        }
        if (!mProgressDialog!!.isShowing) {
            mProgressDialog?.showProgress()
        }
    }

    private fun dismissProgress() {
        mProgressDialog?.dismiss()
    }

    /**
     * Only the active tab decides, and only after its wrapper exists. With no data or an empty
     * list, load-more is detached. If a next page exists it is attached and the footer removed. On
     * the last page a "no more" footer is added once and load-more detached. For example, hot on
     * its last page with no footer gets the footer and loses load-more.
     */
    private fun setDoesCanLoadMore() {
        if (doesShowHot) {
            if (mHotHeader != null) {
                if (mAllData == null || mHotList.isEmpty()) {
                    mRefreshLayout.setOnPushLoadMoreListener(null)
                } else {
                    if (mAllData!!.data!!.doesHasNext()) {
                        mRefreshLayout.setOnPushLoadMoreListener(this)
                        removeFootViewForRecycler(mHotHeader)
                    } else {
                        if (mHotHeader!!.footersCount == 0) {
                            addFootEmptyView(mHotHeader!!)
                            mRefreshLayout.setOnPushLoadMoreListener(null)
                        } else {
                            mRefreshLayout.setOnPushLoadMoreListener(null)
                        }
                    }
                }
            }
        } else {
            if (mPerviewHeader != null) {
                if (mAllData == null || mPerviewList.isEmpty()) {
                    mRefreshLayout.setOnPushLoadMoreListener(null)
                } else {
                    if (mAllData!!.park_advance!!.doesHasNext()) {
                        mRefreshLayout.setOnPushLoadMoreListener(this)
                        removeFootViewForRecycler(mPerviewHeader)
                    } else {
                        if (mPerviewHeader!!.footersCount == 0) {
                            addFootEmptyView(mPerviewHeader!!)
                            mRefreshLayout.setOnPushLoadMoreListener(null)
                        } else {
                            mRefreshLayout.setOnPushLoadMoreListener(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * The footersCount guard keeps at most one "no more" footer per list, even when this is
     * reached on every response.
     */
    private fun addFootEmptyView(header: HeaderAndFooterAdapter<*>) {
        if (header.footersCount == 0) {
            val nomore = ViewNoMore(this)
            nomore.setNomoreDes("没有更多了")
            header.addFootView(nomore)
            header.notifyDataSetChanged()
        }
    }

    /**
     * The runtime flag is set elsewhere. Clearing itemList makes the next list-button tap refetch
     * parks, and resetting the flag makes this happen once per request.
     */
    override fun onResume() {
        super.onResume()
        showCartNum()
        if (RunTimeData.getInstance().isDoesNeedRefreshShangxinList()) {
            if (null != itemList) {
                itemList.clear()
            }
            RunTimeData.getInstance().setDoesNeedRefreshShangxinList(false)
        }
    }

    /**
     * Only index 0 is removed, since addFootEmptyView is the only code here that adds a footer and
     * it adds at most one.
     */
    private fun removeFootViewForRecycler(header: HeaderAndFooterAdapter<*>?) {
        if (header != null) {
            if (header.footersCount > 0) {
                header.removeFootView(0)
                header.notifyDataSetChanged()
            }
        }
    }

    /**
     * A page-1 request also drops cached parks. The page is sent as a string, and the type comes
     * from the active tab at the moment of the call.
     */
    private fun getList(page: Int) {

        if (page == 1) {
            if (null != itemList) {
                itemList.clear()
            }
        }

        showProgress()
        NetWorkFun.getShangxinList(page.toString(), networkHelper, if (doesShowHot) 0 else 1)
    }

    /**
     * The park-list tag opens the chooser, or shows a toast when no parks were parsed. Every other
     * tag is treated as a list page. data is dereferenced with !!, so a null reply throws here.
     */
    override fun onDataChanged(data: MResponse?, tag: Any?) {
        if (tag.toString().equals(NetWorkFun.TAG_SHANGXIN_LIST_PARK_LIST)) {
            getShangxinParkList(data!!.data)
            dismissProgress()
            if (null == itemList || itemList.size == 0) {
                toast("获取会场信息出错，请重试")
            } else {
                showChosePark()
            }
        } else {
            getShangxinList(data!!.data)
            onDataInit()
        }
    }

    /**
     * The scroll offset at which the in-scroll tab bar leaves the screen; it is set in onDataInit
     * from page 1 and drives the floating bar in the scroll listener.
     */
    private var mScrollHeight: Int = 0
    /**
     * Saved scroll offsets per tab, written by the scroll listener and applied when
     * showTypeChangedUI switches tabs.
     */
    var mHotScrollY: Int = 0
    var mPerviewScrollY: Int = 0

    /**
     * Page 1 or lower replaces mAllData and both lists. A later page replaces only its own section
     * object, so current_page and doesHasNext follow the newest page, and appends that page's
     * items. For example, a hot page 2 sets current_page to 2, grows mHotList, and the next load
     * asks for 3. A parse failure is caught and leaves state unchanged.
     */
    private fun getShangxinList(json: String) {
        if (!TextUtils.isEmpty(json)) {
            try {
                val dataJson = JSONObject(json)
                val currentData = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), MShangxinListAll::class.java)!!
                if (currentData.getThisPage() <= 1) {
                    mAllData = currentData
                    mHotList = mAllData?.data?.data!!
                    mPerviewList = mAllData?.park_advance?.data!!
                    mShareConfig = mAllData?.share
                    mTopbar.setTopBarTitle(mAllData!!.title)
                } else {
                    if (currentData.doesHotPark()) {
                        mAllData!!.data = currentData.data
                        mHotList.addAll(mAllData!!.data!!.data!!)
                    } else {
                        mAllData!!.park_advance = currentData.park_advance
                        mPerviewList.addAll(mAllData!!.park_advance!!.data!!)
                    }
                    mAllData!!.park_type = currentData.park_type
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A successful parse replaces itemList with the parsed list. An empty string or a failed parse
     * leaves the cached list as it was, and onDataChanged then decides between a toast and the
     * chooser.
     */
    private fun getShangxinParkList(json: String) {
        if (!TextUtils.isEmpty(json)) {
            try {
                val dataJson = JSONObject(json)
                val mAllListData = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), MShangxinListParkAll::class.java)
                itemList = mAllListData!!.list!!
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * For a list request, onDataInit is re-run on whatever data is already held, so the screen
     * shows the last good state or the empty layout. Load-more state, the dialog and the error
     * toast follow in every case.
     */
    override fun onErrorHappened(errorCode: String?, errorMessage: String?, tag: Any?, data: String?) {
        if (mRefreshLayout.isRefreshing) {
            mRefreshLayout.isRefreshing = false
        }
        if (mRefreshLayout.isLoadMore) {
            mRefreshLayout.isLoadMore = false
        }
        if (tag.toString().equals(NetWorkFun.TAG_SHANGXIN_LIST)) {
            try {
                // If onDataInit throws, the catch lets the rest of the error path run: load-more
                // reset, dialog dismissed, toast shown.
                onDataInit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        setDoesCanLoadMore()
        dismissProgress()
        com.calretix.talk.utils.BaseToast.showBaseErrorShortByDex(this, errorMessage)
    }

    /**
     * The next page number is the active section's current_page plus 1, so each tab pages on its
     * own; mAllData and that section are dereferenced with !!.
     */
    override fun onLoadMore() {
        if (doesShowHot) {
            getList(mAllData!!.data!!.current_page + 1)
        } else {
            getList(mAllData!!.park_advance!!.current_page + 1)
        }
    }

    /**
     * A page-1 reply passes through the page-1 branch of getShangxinList, which replaces all data
     * rather than appending.
     */
    override fun onRefresh() {
        getList(1)
    }

    /**
     * These four callbacks are required by the listener interfaces; the pull and push distances
     * are not used by this screen.
     */
    override fun onLoadMorePushDistance(distance: Int) {
    }

    override fun onLoadMorePushEnable(enable: Boolean) {
    }

    override fun onRefreshPullDistance(distance: Int) {
    }

    override fun onRefreshPullEnable(enable: Boolean) {
    }

    /**
     * Only the request is sent here; the reply is handled in onDataChanged under the park-list
     * tag.
     */
    private fun getParkList() {
        showProgress()
        NetWorkFun.getShangxinListParkList(networkHelper)
    }

    /**
     * Opens a full-width bottom popup of dp_500 height listing itemList. The popup variable is
     * declared before the view so its callbacks can dismiss it, and it is cleared on dismiss.
     * Choosing a park starts ShangxinParkActivity with the extras "id" and "name", then closes the
     * popup.
     */
    private fun showChosePark() {
        if (null == itemList || itemList.size == 0) {
            toast("暂无会场信息")
        } else {
            var popupWindowShare: CommonPopupWindow? = null
            val mViewChosePark = ViewChosePark(this, itemList, object : ViewChosePark.OnViewChoseParkListener {
                override fun onClose() {
                    popupWindowShare?.dismiss()
                }

                override fun onItemClick(id: Int, name: String) {
                    val intent = Intent()
                    intent.setClass(this@ShangxinListActivity, ShangxinParkActivity::class.java)
                    intent.putExtra("id", id)
                    intent.putExtra("name", name)
                    startActivity(intent)
                    popupWindowShare?.dismiss()
                }
            })
            popupWindowShare = CommonPopupWindow.Builder(this)
                    .setView(mViewChosePark)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.dp_500).toInt())
                    .setAnimationStyle(R.style.AnimUp)
                    .setOutsideTouchable(true)
                    .setBackGroundLevel(0.5f)
                    .create()
            popupWindowShare!!.setOnDismissListener(PopupWindow.OnDismissListener {
                popupWindowShare = null
            })
            popupWindowShare!!.showAtLocation(findViewById(R.id.act_sx_rootview) as View, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
    }
}
