/*
 * Shows one sale venue's goods in a paged two-column grid under a countdown header, and lets the
 * user switch venue, share, forward, open the cart or search, and add goods to the cart. Every
 * request goes through networkHelper, and each reply comes back to onDataChanged or
 * onErrorHappened, which branch on the request tag. Park-list replies fill mAllData and mList,
 * then onDataInit rebuilds the grid or the empty view. Venue-list replies fill itemList for the
 * picker. Goods-details replies open the SKU popup, and add-cart replies update the badge. The
 * countdown is a one-second loop of mHandler message 0, which getList cancels before each fetch.
 */
package com.calretix.thalassa.ui.shangxin

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.sharesdk.framework.ShareSDK

import com.calretix.library.custom.ViewNoMore
import com.calretix.library.custom.recycler_headandfoot.HeaderAndFooterAdapter
import com.calretix.library.custom.topbar.KLMTopBarContract
import com.calretix.library.custom.topbar.KLMTopBarView
import com.calretix.library.imageview.KLMImageView
import com.calretix.library.refresh.SuperSwipeRefreshLayout
import com.calretix.library.utils.BaseComFunc
import com.calretix.library.utils.ScreenUtil
import com.calretix.talk.json.JsonFuncMgr
import com.calretix.talk.share_menu.ShareModel
import com.calretix.talk.share_menu.SharePopupWindow
import com.calretix.talk.utils.BaseToast
import com.calretix.talk.utils.ComProgressDialog
import com.calretix.talk.utils.CommonUtil
import com.calretix.talk.v2.model.pictures.MShareConfig
import com.calretix.thalassa.R
import com.calretix.thalassa.base.BaseActivity
import com.calretix.thalassa.custom.EduSohoIconTextView
import com.calretix.thalassa.custom.popupwindow.CommonPopupWindow
import com.calretix.thalassa.model.MResponse
import com.calretix.thalassa.model.cart.MCartList
import com.calretix.thalassa.model.goodsdetails.GoodsDetailsChoseItem
import com.calretix.thalassa.model.goodsdetails.MGoodDetailsMain
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsUser
import com.calretix.thalassa.ui.cart.CartActivity
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsToastBuy
import com.calretix.thalassa.ui.person.Login
import com.calretix.thalassa.ui.shangxin.bean.MShangxinListParkAll
import com.calretix.thalassa.ui.shangxin.bean.MShangxinListParkItem
import com.calretix.thalassa.ui.shangxin.bean.MShangxinParkAll
import com.calretix.thalassa.ui.shangxin.bean.MShangxinParkItem
import com.calretix.thalassa.ui.shangxin.transmit.ShangxinTransmitActivity
import com.calretix.thalassa.talk.utils.T
import com.calretix.thalassa.utils.RunTimeData
import com.calretix.thalassa.utils.User
import com.calretix.thalassa.volleypkg.NetWorkFun
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper
import com.calretix.thalassa.volleypkg.UIDataListener

import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.toast
import org.jetbrains.anko.yesButton
import org.json.JSONObject

import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

/**
 * Serves as its own pull-refresh, push-load-more and network listener, so refresh-layout callbacks
 * and all replies arrive in this class's overrides.
 */
class ShangxinParkActivity : BaseActivity(), SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener, UIDataListener<MResponse> {

    lateinit var mTopbar: KLMTopBarView
    lateinit var mHuichangLayout: LinearLayout
    lateinit var mCartLayout: LinearLayout
    lateinit var mRefreshLayout: SuperSwipeRefreshLayout
    lateinit var myRecycleView: RecyclerView
    lateinit var mEmptyView: LinearLayout
    /**
     * Set only from a first-page reply; doShare refuses to open while this is null.
     */
    private var mShareConfig: MShareConfig? = null
    private var adapter: ShangxinParkAdapter? = null
    /**
     * Replaced by the reply's list on page 1 and appended to on later pages; the adapter is handed
     * this object again on every redraw.
     */
    private var mList: ArrayList<MShangxinParkItem> = ArrayList()
    /**
     * The last parsed park reply. A null value makes onDataInit show the ended state;
     * onErrorHappened sets it to null on error code "1".
     */
    private var mAllData: MShangxinParkAll? = null
    private var header: HeaderAndFooterAdapter<ShangxinParkAdapter>? = null
    private var mTimeView: ViewShangxinParkTime? = null
    /**
     * Holds whole seconds left, not milliseconds: timeFormat splits it as seconds, and each 1000
     * ms tick subtracts 1.
     */
    private var mMillisUntilFinished: Long = 0
    /**
     * SystemClock.elapsedRealtime() in milliseconds at the last successful parse, so the countdown
     * can subtract the time spent since the reply arrived.
     */
    private var mDataReceivedAt: Long = 0
    private var mGridSpacingItemDecoration: GridSpacingItemDecoration? = null
    /**
     * Comes from the "id" extra (0 if absent) and is replaced when the user picks another venue in
     * the picker.
     */
    private var mParkID: Int = 0
    private var networkHelper: ReverseRegisterNetworkHelper? = null
    private var mProgressDialog: ComProgressDialog? = null
    private var mParkName: String = ""
    /**
     * Cached venue choices for the picker. While it is empty, doShowList fetches the list instead
     * of opening the picker.
     */
    private var itemList = ArrayList<MShangxinListParkItem>()
    /**
     * Set when the login screen is opened from the forward prompt. onResume then reloads page 1
     * once, after the user is logged in.
     */
    private var doLogin: Boolean = false
    override fun getLayoutId(): Int = R.layout.act_shangxin_park

    /**
     * At most one buy popup is kept; showToastBuyView dismisses and replaces any previous one.
     */
    internal var buyView: GoodsDetailsToastBuy? = null
    /**
     * One entry per SKU attribute of goodsDetails, rebuilt by setSKULData before each buy popup.
     */
    lateinit var choseItem: ArrayList<GoodsDetailsChoseItem>
    lateinit var goodsDetails: MGoodDetailsMain
    lateinit var mZhuanfaIcon: KLMImageView
    lateinit var mZhuanfaLayout: LinearLayout
    /**
     * Created lazily while the cart count is positive, and dropped again when the count is zero.
     */
    var mBadge: Badge? = null
    /**
     * The helper and its listener are set up before anything else, so the getList(1) at the end
     * already has somewhere to deliver its reply. The title taken from the "name" extra is only a
     * placeholder until a first-page reply sets the server title.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        networkHelper = ReverseRegisterNetworkHelper(this)
        networkHelper!!.setUiDataListener(this)
        mParkID = intent.getIntExtra("id", 0)
        if (intent.hasExtra("name")) {
            mParkName = intent.getStringExtra("name")
        }
        mHuichangLayout = findViewById(R.id.act_sx_park_huichang)
        mCartLayout = findViewById(R.id.act_sx_park_cart)
        mZhuanfaLayout = findViewById(R.id.act_sx_park_zhaunfa)
        mZhuanfaIcon = findViewById(R.id.act_sx_park_send_icon)
        mRefreshLayout = findViewById(R.id.act_sx_park_refresh)
        myRecycleView = findViewById(R.id.act_sx_park_recycler)
        mTopbar = findViewById(R.id.act_sx_park_topbar)
        mEmptyView = findViewById(R.id.act_sx_park_empty_layout)

        if (!TextUtils.isEmpty(mParkName)) {
            mTopbar.setTopBarTitle(mParkName)
        }
        mHuichangLayout.setOnClickListener {
            doShowList()
        }
        mCartLayout.setOnClickListener {
            gotoCart()
        }
        mZhuanfaLayout.setOnClickListener {
            doZhuanfa()
        }
        mZhuanfaIcon.setOnClickListener {
            doZhuanfa()
        }
        // Both listeners start attached; setDoesCanLoadMore later detaches or reattaches them
        // depending on what the reply contained.
        mRefreshLayout.setOnPushLoadMoreListener(this)
        mRefreshLayout.setOnPullRefreshListener(this)
        // Right-left button opens search, right button opens sharing, left button goes back.
        mTopbar.setKLMTopBarPresent(object : KLMTopBarContract.IKLMTopBarView {
            override fun onRightLeftClick() {
                gotoSearch()
            }

            override fun onRightClick() {
                doShare()
            }

            override fun onLeftClick() {
                onBackPressed()
            }
        })
        findViewById<EduSohoIconTextView>(R.id.act_sx_park_share).setOnClickListener {
            doShare()
        }
        findViewById<EduSohoIconTextView>(R.id.act_sx_park_list).setOnClickListener {
            doShowList()
        }
        showCartNum()
        getList(1)
    }

    /**
     * Forwarding needs a login. Without one, confirming the alert goes through doLogin so onResume
     * can reload afterwards. With one, the ended and empty states are refused before
     * ShangxinTransmitActivity opens with the current venue id and name.
     */
    private fun doZhuanfa() {
        if (!User.getInstance().isLogin()) {
            alert("登录后才可以转发哦～") {
                yesButton { doLogin() }
                noButton { }
            }.show()
        } else {
            // The empty view's description is the only record of why the grid is hidden, so it is
            // compared against the exact strings onDataInit writes.
            if (mEmptyView.visibility == View.VISIBLE) {
                val desStr = findViewById<TextView>(R.id.act_sx_park_empty_des).text.toString()
                if (desStr.equals("会场已结束")) {
                    toast("会场结束啦，换场商品再分享吧")
                    return
                }
            }
            if (mEmptyView.visibility == View.VISIBLE) {
                val desStr = findViewById<TextView>(R.id.act_sx_park_empty_des).text.toString()
                if (desStr.equals("暂无商品")) {
                    toast("暂无商品，切换看看其他会场吧")
                    return
                }
            }
            val intent = Intent()
            intent.setClass(this, ShangxinTransmitActivity::class.java)
            intent.putExtra("id", mParkID)
            intent.putExtra("name", mParkName)
            startActivity(intent)
        }
    }

    internal fun doLogin() {
        doLogin = true
        val intent = Intent()
        intent.setClass(this, Login::class.java)
        startActivity(intent)
    }

    /**
     * Reuses the cached venue list if there is one. Otherwise it fetches the list, and the
     * venue-list branch of onDataChanged opens the picker when the reply arrives.
     */
    private fun doShowList() {
        if (itemList.size != 0) {
            showChosePark()
        } else {
            getParkList()
        }
    }

    private fun gotoCart() {
        val intent = Intent()
        intent.setClass(this@ShangxinParkActivity, CartActivity::class.java)
        startActivity(intent)
    }

    private fun gotoSearch() {
        val intent = Intent()
        intent.setClass(this@ShangxinParkActivity, com.calretix.thalassa.ui.search.MainSearchActivity::class.java)
        startActivity(intent)
    }

    /**
     * The progress dialog shown here is hidden by whichever of onDataChanged or onErrorHappened
     * receives the reply.
     */
    private fun getParkList() {
        showProgress()
        NetWorkFun.getShangxinListParkList(networkHelper)
    }

    /**
     * For park-list failures, both refresh indicators are stopped first. setDoesCanLoadMore and
     * onDataInit then redraw from whatever data remains. Other errors keep mAllData, so the
     * previous page stays on screen.
     */
    override fun onErrorHappened(errorCode: String?, errorMessage: String?, tag: Any?, data: String?) {
        if (tag.toString() == NetWorkFun.TAG_SHANGXIN_PARK_LIST) {
            if (mRefreshLayout.isRefreshing) {
                mRefreshLayout.isRefreshing = false
            }
            if (mRefreshLayout.isLoadMore) {
                mRefreshLayout.isLoadMore = false
            }
            // Code "1" is handled as the venue having ended. Clearing mAllData makes onDataInit
            // show "会场已结束", and clearing itemList makes the next picker open fetch a fresh venue
            // list.
            if (errorCode!!.equals("1")) {
                if (mAllData != null) {
                    mAllData = null
                }
                if (itemList != null) {
                    itemList.clear()
                }
                toast("会场已结束")
                RunTimeData.getInstance().setDoesNeedRefreshShangxinList(true)
                if (!TextUtils.isEmpty(mParkName)) {
                    mTopbar.setTopBarTitle(mParkName)
                }
            } else {
                BaseToast.showBaseErrorShortByDex(this, errorMessage)
            }
            setDoesCanLoadMore()
            onDataInit()
        } else if (tag == NetWorkFun.TAG_ADD_CART) {
            if (errorMessage != null && "" != errorMessage) {
                T.showBaseErrorShortByDex(this, errorMessage)
            } else {
                T.showBaseErrorShortByDex(this, "添加购物车失败,请重试")
            }
        } else {
            T.showBaseErrorShortByDex(this, errorMessage)
        }
        // Every branch ends by hiding the progress dialog, whichever request failed.
        dismissProgress()
    }


    /**
     * The grid is shown only when there is a reply, a non-empty list and an end time not before
     * the server time. Every other case falls through to the empty view. On success, the countdown
     * is recomputed, the load-more state is updated, and the refresh indicators are cleared.
     */
    private fun onDataInit() {
        try {
            if (mAllData != null && mList != null && mList.size != 0) {
                val end = mAllData!!.park_end_time
                val now = mAllData!!.server_time
                // An end time equal to the server time still counts as running. The countdown then
                // starts at 0 or below, and showCountDown immediately refetches page 1.
                if (end >= now) {
                    mRefreshLayout.visibility = View.VISIBLE
                    mEmptyView.visibility = View.GONE
                    // The adapter, the layout manager, the spacing decoration and the timer header
                    // are built only once. Redoing this on every reply would stack another
                    // decoration and header each time.
                    if (adapter == null) {
                        adapter = ShangxinParkAdapter(this, mList,
                                object : ShangxinParkAdapter.OnShangxinParkClickListener {
                                    override fun onShangxinParkAddCart(spu_id: String) {
                                        addToCart(spu_id)
                                    }
                                })
                        var gridLayoutManager = GridLayoutManager(this@ShangxinParkActivity, 2)
                        myRecycleView.setLayoutManager(gridLayoutManager)
                        mGridSpacingItemDecoration = GridSpacingItemDecoration(2, resources.getDimension(R.dimen.dp_10).toInt())
                        myRecycleView.addItemDecoration(mGridSpacingItemDecoration)
                        mGridSpacingItemDecoration!!.setMaxLength(mList.size)

                        // The goods adapter is wrapped so the timer header and the "no more"
                        // footer sit around it. Notifications therefore go to the wrapper, which
                        // is the adapter the RecyclerView holds.
                        header = HeaderAndFooterAdapter(adapter)
                        mTimeView = ViewShangxinParkTime(this)
                        header!!.addHeaderView(mTimeView)
                        myRecycleView.setAdapter(header)
                    } else {
                        // mList is passed again because getShangxinList swaps in a new list object
                        // on page 1, so the adapter's old reference would otherwise be stale.
                        mGridSpacingItemDecoration!!.setMaxLength(mList.size)
                        adapter!!.setListChanged(mList)
                        header!!.notifyDataSetChanged()
                    }
                    // Uses the server clock, less the seconds elapsed since that reply arrived.
                    // For example, end 5000 and server 1400 give 3600, shown as 1小时0分钟0秒.
                    mMillisUntilFinished = end - mAllData!!.server_time - (SystemClock.elapsedRealtime() - mDataReceivedAt) / 1000
                    showCountDown()
                    setDoesCanLoadMore()
                    if (mRefreshLayout.isRefreshing) {
                        mRefreshLayout.isRefreshing = false
                    }

                    if (mRefreshLayout.isLoadMore) {
                        mRefreshLayout.isLoadMore = false
                    }
                    // A refresh or a venue switch starts at the first item; later pages keep the
                    // current scroll position.
                    if (mAllData!!.goods_list!!.current_page == 1) {
                        myRecycleView.scrollToPosition(0)
                    }
                    return
                }
            }
            // Text chosen here: no reply gives "会场已结束"; a reply with goods gives "会场已结束", because
            // reaching this point means the end time has passed; an empty goods list gives "暂无商品".
            // For example, end 1000, server 1200 and four goods give "会场已结束".
            mRefreshLayout.visibility = View.GONE
            mEmptyView.visibility = View.VISIBLE
            if (mAllData == null) {
                findViewById<TextView>(R.id.act_sx_park_empty_des).setText("会场已结束")
            } else {
                if (mList.size != 0) {
                    findViewById<TextView>(R.id.act_sx_park_empty_des).setText("会场已结束")
                } else {
                    findViewById<TextView>(R.id.act_sx_park_empty_des).setText("暂无商品")
                }
            }
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.isRefreshing = false
            }
            if (mRefreshLayout.isLoadMore()) {
                mRefreshLayout.isLoadMore = false
            }
            dismissProgress()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            dismissProgress()
        }
    }

    /**
     * Nothing is added to the cart yet. The goods-details reply opens the SKU popup, and the cart
     * request is sent only from that popup's onAddToCart.
     */
    private fun addToCart(spu_id: String) {
        NetWorkFun.getGoodsDetails(networkHelper, spu_id, null, "")
        showProgress()
    }

    /**
     * Once no seconds are left, page 1 is refetched instead of ticking, and the reply decides
     * whether the venue has ended. Otherwise the header is restored if it is missing, and up to
     * two numbered rules are appended. For example, quota 2 and threshold "99" give "1.本场限购2 件
     * 2.本场99 元起售".
     */
    private fun showCountDown() {

        if (mMillisUntilFinished <= 0) {
            getList(1)
        } else {
            if (header!!.headersCount < 1) {
                header!!.addHeaderView(mTimeView)
            }
            val des = String.format("本场结束仅剩%s", timeFormat())
            var desNum = ""
            val num = mAllData!!.quota.toInt()
            if (num > 0) {
                desNum = "1.本场限购" + num + " 件  "
            }
            val priceString = mAllData!!.mini_mum_spend_threshold
            // The minimum-spend rule is numbered "1." when there is no quota rule, and "2." after
            // one.
            if (priceString.toDouble() > 0) {
                if (TextUtils.isEmpty(desNum)) {
                    desNum += "1.本场" + priceString + " 元起售"
                } else {
                    desNum += "2.本场" + priceString + " 元起售"
                }
            }
            if (TextUtils.isEmpty(desNum)) {
                mTimeView!!.setShowTime(des)
            } else {
                mTimeView!!.setShowTime(des + "\n" + desNum)
            }
            // Removing the pending tick first keeps a single loop. Without it, a call from
            // onDataInit while a tick is queued would make the countdown run twice as fast.
            mHandler.removeMessages(0)
            mHandler.sendEmptyMessageDelayed(0, 1000)
        }
    }

    /**
     * Splits the remaining seconds into hours, minutes and seconds; zero or negative gives
     * "0小时0分钟0秒". For example, 3725 gives minute 62 and second 5, then hour 1 and minute 2, so
     * "1小时2分钟5秒".
     */
    private fun timeFormat(): String {
        var s = ""
        var hour: Long = 0
        var minute: Long = 0
        var second: Long = 0
        if (mMillisUntilFinished > 0) {
            second = mMillisUntilFinished
            if (second >= 60) {
                minute = second / 60
                second %= 60
                if (minute >= 60) {
                    hour = minute / 60
                    minute %= 60
                }
            }
        }
        s = String.format("%d小时%d分钟%d秒", hour, minute, second)
        return s
    }

    /**
     * Drops a small popup near the right edge beneath the top bar, offset left by the dp_111
     * dimension. Tapping anywhere in its view closes it and opens the share sheet.
     */
    private fun showToastMore() {
        var popupWindowShare: CommonPopupWindow? = null
        popupWindowShare = CommonPopupWindow.Builder(this)
                .setView(R.layout.view_shangxin_share_layer)
                .setWidthAndHeight(resources.getDimension(R.dimen.dp_101).toInt(), resources.getDimension(R.dimen.dp_105).toInt())
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(object : CommonPopupWindow.ViewInterface {
                    override fun getChildView(view: View, layoutResId: Int) {
                        view.setOnClickListener {
                            popupWindowShare?.dismiss()
                            doShare()
                        }
                    }
                })
                .setOutsideTouchable(true)
                .setBackGroundLevel(0.5f).create()
        // Nulling on dismiss makes the click handler's safe-call dismiss do nothing once the popup
        // has closed.
        popupWindowShare!!.setOnDismissListener {
            popupWindowShare = null
        }
        popupWindowShare!!.showAsDropDown(mTopbar, ScreenUtil.getScreenWidth() - resources.getDimension(R.dimen.dp_111).toInt(), -resources.getDimension(R.dimen.dp_10).toInt())
    }

    /**
     * Runs on the main looper. Message 0 takes one second off and redraws, and showCountDown
     * queues the next message. The loop ends when the count reaches 0, when getList runs, or in
     * onDestroy.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == 0) {
                mMillisUntilFinished--
                showCountDown()
            }
        }
    }


    /**
     * Pending ticks are removed so the countdown loop does not keep running for a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeMessages(0)
    }

    /**
     * On empty input or a parse failure, itemList keeps its previous contents, and onDataChanged
     * checks its size afterwards.
     */
    private fun getShangxinParkList(json: String?) {
        if (!TextUtils.isEmpty(json)) {
            var mAlldata: MShangxinListParkAll?
            try {
                var dataJson: JSONObject? = null
                dataJson = JSONObject(json)
                mAlldata = JsonFuncMgr.getInstance().fromJsonDate(dataJson!!.toString(), MShangxinListParkAll::class.java)
                val list = mAlldata!!.list!!
                itemList = list
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Dispatches on the request tag. Every branch reaches the final dismissProgress, except the
     * restricted-goods early return, which hides the dialog itself.
     */
    override fun onDataChanged(data: MResponse?, tag: Any?) {
        if (tag.toString() == NetWorkFun.TAG_SHANGXIN_LIST_PARK_LIST) {
            val mjson = data!!.getData()
            getShangxinParkList(mjson)
            dismissProgress()
            // If the reply yields no venues, an error toast is shown and the picker does not open.
            if (itemList.size == 0) {
                toast("获取会场信息出错，请重试")
                return
            }
            showChosePark()
        } else if (tag.toString() == NetWorkFun.TAG_SHANGXIN_PARK_LIST) {
            val mjson = data!!.getData()
            // onDataInit runs even when parsing failed, and then redraws from the previous
            // mAllData and mList.
            getShangxinList(mjson)
            onDataInit()
        } else if (tag.toString() == NetWorkFun.TAG_GOODS_DETAILS) {
            val mjson = data!!.getData()
            goodsDetails = getMGoodsDetails(mjson)
            //先判断商品是否下架，再走购物车流程
            if (!goodsDetails.getGoods().isOn_sale()) {
                T.showShort(this, "商品已下架")
            } else if (goodsDetails.getGoods().getStock_num() <= 0) {
                T.showShort(this, "商品已售罄")
            } else if (!goodsDetails.getCan_add_to_cart()) {
                T.showShort(this, "此商品不支持加入购物车")
            } else if (goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type() == "restricted") {
                if (goodsDetails.getActivity().getCan_buy_num() <= 0) {
                    T.showShort(this, "此商品不支持加入购物车")

                    dismissProgress()
                    return
                }
                setSKULData()
                showToastBuyView()
            } else if (goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type() == "time_limit") {
                setSKULData()
                showToastBuyView()
            } else {
                goodsDetails.setActivity(null)
                goodsDetails.setTempActivity(null)
                setSKULData()
                showToastBuyView()
            }
        } else if (tag == NetWorkFun.TAG_ADD_CART) {
            T.showShort(this, "添加购物车成功")
            if (buyView != null && buyView!!.isShowing()) {
                buyView!!.disMisPopwindow()
            }

            if (User.getInstance() != null) {
                val cart_num = User.getInstance().getCart_num() + 1
                User.getInstance().setCart_num(cart_num)
                showCartNum()
            }
        }
        dismissProgress()
    }


    /**
     * 显示购物车数量，角标
     */
    private fun showCartNum() {
        // The badge is bound to the cart icon once and recoloured on every call. A zero count
        // hides and drops it, so a later positive count binds a fresh one.
        if (User.getInstance().getCart_num() > 0) {
            if (mBadge == null) {
                val view = findViewById<View>(R.id.act_sx_park_cart_icon)
                mBadge = QBadgeView(this).setGravityOffset(0, 0, true).bindTarget(view)
            }
            mBadge!!.setBadgeBackgroundColor(resources.getColor(R.color.buy_red))
            mBadge!!.setBadgeText("")
        } else {
            if (mBadge != null) {
                mBadge!!.hide(true)
                mBadge = null
            }
        }

    }


    /**
     * An attribute with exactly one value is preselected; otherwise the value id is "" so the
     * popup starts with nothing chosen. For example, colour [red] and size [S, M] give red's id
     * and "".
     */
    private fun setSKULData() {
        choseItem = ArrayList()
        for (i in 0 until goodsDetails!!.getGoods().getSku_attrs().size) {
            choseItem!!.add(GoodsDetailsChoseItem())
            choseItem!!.get(i).setAttr_id(goodsDetails!!.getGoods().getSku_attrs().get(i).getAttr_id())
            if (goodsDetails!!.getGoods().getSku_attrs().get(i) != null && goodsDetails!!.getGoods().getSku_attrs().get(i).getValues().size == 1) {
                choseItem!!.get(i).setVal_id(goodsDetails!!.getGoods().getSku_attrs().get(i).getValues().get(0).getVal_id())
            } else {
                choseItem!!.get(i).setVal_id("")
            }
        }

    }


    /**
     * The popup opens from the bottom of the root view with the dim overlay shown, and onDismis
     * hides the overlay again. onClickToBuy is empty, so adding to the cart is the only action
     * handled here.
     */
    private fun showToastBuyView() {
        if (!goodsDetails!!.getGoods().isOn_sale()) {
            T.showShort(this, "该商品已下架")
            return
        }
        if (buyView != null) {
            if (buyView!!.isShowing()) {
                buyView!!.disMisPopwindow()
            }
            buyView = null
        }

        buyView = GoodsDetailsToastBuy(this@ShangxinParkActivity, this@ShangxinParkActivity, goodsDetails, choseItem, object : GoodsDetailsToastBuy.OnGoodsViewListener {
            override fun onDismis(choseItem: ArrayList<GoodsDetailsChoseItem>?, choseNum: Int) {
                findViewById<ImageView>(R.id.act_sx_park_mengban).visibility = View.GONE
            }

            override fun onClickToBuy(goods_id: String?, goods_number: Int, spellNum: Int, goods_sn: String?, type: Int) {
            }

            override fun onAddToCart(goods_id: String?, goods_number: Int, cartList: MCartList?, goods_sn: String?) {
                sendAddCart(goods_id!!, goods_number, goods_sn!!)
            }
        })
        buyView!!.setFocusable(true)
        buyView!!.setFromCartPintuan(false)
        val view = findViewById<View>(R.id.act_sx_park_rootview)
        buyView!!.showAtLocation(view, Gravity.BOTTOM, 0, 0, 1, choseItem, 1)
        findViewById<ImageView>(R.id.act_sx_park_mengban).visibility = View.VISIBLE
    }

    /**
     * Goods with a restricted activity must pass doesCanBuyBySall, which checks login, before the
     * request is sent. All other goods are sent at once.
     */
    private fun sendAddCart(goods_id: String, goods_number: Int, goods_sn: String) {
        if (doesSaleGood()) {
            if (doesCanBuyBySall()) {
                NetWorkFun.getInstance().addCart(networkHelper, goods_id, goods_number, goods_sn)
                showProgress()
            }
        } else {
            NetWorkFun.getInstance().addCart(networkHelper, goods_id, goods_number, goods_sn)
            showProgress()
        }
    }


    /**
     * True only when the activity type is "restricted".
     */
    private fun doesSaleGood(): Boolean {
        if (goodsDetails.getActivity() != null && goodsDetails.getActivity().getAct_type() != null && goodsDetails.getActivity().getAct_type() == "restricted") {
            return true
        }
        return false
    }


    /**
     * A logged-in user gets true for any user_type. Otherwise an error toast is shown, Login opens
     * for a result with CURRENT_FINISH set, and no request is sent.
     */
    private fun doesCanBuyBySall(): Boolean {
        if (!doesSaleGood()) {
            return false
        }
        if (User.getInstance() != null && User.getInstance().isLogin()) {
            if (goodsDetails.getActivity().getUser_type() == "common") {
                return true
            }
            return true
        } else {
            T.showBaseErrorShortByDex(this, "您未登录，请先登录")
            val intent = Intent()
            intent.setClass(this, Login::class.java)
            intent.putExtra("CURRENT_FINISH", true)
            startActivityForResult(intent, 1211)
            return false
        }
    }


    /**
     * Copies the "user" object's collected flag onto the goods. If the main parse fails, a blank
     * MGoodDetailsMain is returned after an error toast. If only the user parse fails, the parsed
     * details are returned without the flag.
     */
    private fun getMGoodsDetails(json: String?): MGoodDetailsMain {
        var mGoodsDetails = MGoodDetailsMain()
        try {
            var mJson: JSONObject? = null
            mJson = JSONObject(json)
            mGoodsDetails = NetWorkFun.getInstance().fromJsonDate(mJson!!.toString(), mGoodsDetails::class.java) as MGoodDetailsMain
            //是否收藏字段从user中获取
            if (JSONObject(json).has("user")) {
                var detailUser = MGoodsDetailsUser()
                detailUser = NetWorkFun.getInstance().fromJsonDate(JSONObject(json).getJSONObject("user").toString(), detailUser.javaClass) as MGoodsDetailsUser
                mGoodsDetails.getGoods().setIs_collected(detailUser.isIs_collected())
            }
            return mGoodsDetails
        } catch (e: Exception) {
            e.printStackTrace()
            T.showBaseErrorShort(this)
        }

        return mGoodsDetails
    }


    /**
     * The badge is refreshed on every return, for example after visiting the cart. The page
     * reloads only when login was started through doLogin.
     */
    override fun onResume() {
        super.onResume()
        showCartNum()
        if (doLogin && User.getInstance().isLogin()) {
            getList(1)
            doLogin = false
        }
    }

    private fun getShangxinList(json: String?) {
        if (!TextUtils.isEmpty(json)) {
            // If parsing throws, mAllData keeps the previous data and an error is shown.
            val previous = mAllData
            try {
                var dataJson: JSONObject? = null
                dataJson = JSONObject(json)
                mAllData = JsonFuncMgr.getInstance().fromJsonDate(dataJson!!.toString(), MShangxinParkAll::class.java)
                // Page 0 or 1 counts as a first page: it replaces the list, the share config and
                // the title, while later pages only append goods.
                if (mAllData!!.goods_list!!.current_page <= 1) {
                    mList = mAllData!!.goods_list!!.data!!
                    mShareConfig = mAllData!!.share
                    mTopbar.setTopBarTitle(mAllData!!.title)
                } else {
                    mList.addAll(mAllData!!.goods_list!!.data!!)
                }
                // Recorded only after a successful parse, so the countdown offset always matches
                // the mAllData in use.
                mDataReceivedAt = SystemClock.elapsedRealtime()
            } catch (e: Exception) {
                e.printStackTrace()
                mAllData = previous
                T.showBaseErrorShort(this)
            }

        }
    }

    /**
     * The dialog is created lazily and not re-shown while already visible, so back-to-back
     * requests show one dialog.
     */
    private fun showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = ComProgressDialog(this)
        }
        if (!mProgressDialog!!.isShowing()) {
            mProgressDialog!!.showProgress()
        }
    }

    private fun dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }

    /**
     * Adds the "没有更多了" footer only if the wrapper has no footer yet, so repeated calls do not
     * stack footers.
     */
    private fun addFootEmptyView(header: HeaderAndFooterAdapter<*>) {
        if (header.getFootersCount() == 0) {
            val listEmpty = ViewNoMore(this)
            listEmpty.setNomoreDes("没有更多了")
            header.addFootView(listEmpty)
            header.notifyDataSetChanged()
        }
    }

    /**
     * Removes only the first footer, which is the only one addFootEmptyView ever adds.
     */
    private fun removeFootViewForRecycler(header: HeaderAndFooterAdapter<*>?) {
        if (header == null) {
            return
        }
        val i = header.getFootersCount()
        if (i > 0) {
            header.removeFootView(0)
            header.notifyDataSetChanged()
        }
    }

    /**
     * Does nothing until onDataInit has built the wrapper. With no data, the "no more" footer is
     * shown and push-to-load is detached. With a next page, load-more is reattached and the footer
     * removed. Pull-to-refresh is disabled entirely while there is no data, and enabled otherwise.
     */
    private fun setDoesCanLoadMore() {
        if (header == null) {
            return
        }
        if (mAllData == null || mList.isEmpty()) {
            addFootEmptyView(header!!)
            mRefreshLayout!!.setOnPushLoadMoreListener(null)
        } else {
            if (mAllData!!.goods_list!!.doesHasNext()) {
                mRefreshLayout!!.setOnPushLoadMoreListener(this)
                removeFootViewForRecycler(header)
            } else {
                // On the last page, the footer is added and load-more detached only if no footer
                // is present yet.
                if (header!!.getFootersCount() == 0) {
                    addFootEmptyView(header!!)
                    mRefreshLayout!!.setOnPushLoadMoreListener(null)
                }
            }
        }

        if (mAllData == null || mList.isEmpty()) {
            mRefreshLayout!!.setOnPullRefreshListener(null)
            mRefreshLayout!!.setEnabled(false)
        } else {
            mRefreshLayout!!.setOnPullRefreshListener(this)
            mRefreshLayout!!.setEnabled(true)
        }
    }

    /**
     * The pending tick is cancelled before fetching, so the countdown stays paused until the reply
     * redraws and restarts it.
     */
    fun getList(page: Int) {
        mHandler.removeMessages(0)
        showProgress()
        NetWorkFun.getShangxinParkList(page.toString(), mParkID.toString(), networkHelper, "")
    }

    override fun onLoadMore() {
        // This listener is attached only when doesHasNext is true, so mAllData is set when this
        // runs; it requests the page after the last reply's current page.
        getList(mAllData!!.goods_list!!.current_page + 1)
    }

    override fun onLoadMorePushDistance(distance: Int) {

    }

    override fun onLoadMorePushEnable(enable: Boolean) {

    }

    override fun onRefresh() {
        getList(1)
    }

    override fun onRefreshPullDistance(distance: Int) {

    }

    override fun onRefreshPullEnable(enable: Boolean) {

    }

    /**
     * Opens the venue picker from the bottom with the dp_500 height. Picking a venue stores its id
     * and name, reloads page 1 and closes the popup. The popup variable is captured by the
     * listener and cleared on dismiss.
     */
    private fun showChosePark() {
        if (itemList.size != 0) {
            var popupWindowShare: CommonPopupWindow? = null
            val viewChosePark = ViewChosePark(this, itemList, object : ViewChosePark.OnViewChoseParkListener {
                override fun onClose() {
                    if (popupWindowShare != null) {
                        popupWindowShare!!.dismiss()
                    }
                }

                override fun onItemClick(id: Int, name: String) {
                    mParkID = id
                    mParkName = name
                    getList(1)
                    if (popupWindowShare != null) {
                        popupWindowShare!!.dismiss()
                    }
                }
            })
            popupWindowShare = CommonPopupWindow.Builder(this)
                    .setView(viewChosePark)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.dp_500).toInt())
                    .setAnimationStyle(R.style.AnimUp)
                    .setOutsideTouchable(true)
                    .setBackGroundLevel(0.5f).create()
            popupWindowShare!!.setOnDismissListener {
                popupWindowShare = null
            }
            val view = findViewById<View>(R.id.act_sx_park_rootview)
            popupWindowShare!!.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        } else {
            toast("暂无会场信息")
        }
    }

    /**
     * Uses the same empty-state checks as doZhuanfa, and also requires the share config from a
     * first-page reply. The dim overlay is shown with the sheet and hidden by its dismiss
     * listener.
     */
    internal fun doShare() {
        if (mEmptyView.visibility == View.VISIBLE) {
            val desStr = findViewById<TextView>(R.id.act_sx_park_empty_des).text.toString()
            if (desStr.equals("会场已结束")) {
                toast("会场结束啦，换场商品再分享吧")
                return
            }
        }
        if (mEmptyView.visibility == View.VISIBLE) {
            val desStr = findViewById<TextView>(R.id.act_sx_park_empty_des).text.toString()
            if (desStr.equals("暂无商品")) {
                toast("暂无商品，切换看看其他会场吧")
                return
            }
        }
        if (mShareConfig == null) {
            toast("信息获取失败，请稍后再试")
            return
        }
        ShareSDK.stopSDK(this)
        var share = SharePopupWindow(this, this)
        share.setPlatformListener(object : SharePopupWindow.SharePlatformListener {
            override fun isShareing(): Boolean {
                return false
            }

            override fun clickPlatform(index: Int, des: String) {
                // This callback acts only on index 11: it copies the share URL to the clipboard,
                // or shows "链接为空" when BaseComFunc.isNull reports the URL as empty.
                if (index == 11) {
                    if (!BaseComFunc.isNull(mShareConfig!!.getUrl())) {
                        CommonUtil.copyTextToClipboard(this@ShangxinParkActivity, mShareConfig!!.getUrl())
                    } else {
                        com.calretix.library.utils.BaseToast.show(this@ShangxinParkActivity, "链接为空")
                    }
                }
            }
        }) //设置分享点击回调
        val shareModel = ShareModel()
        share.setShareType(3)
        share.setAddMiaoXiuCopysrc(true)
        share.setSelfDoing(true)
        //设置分享数据
        shareModel.setImageUrl(mShareConfig!!.getImg())
        shareModel.setText(mShareConfig!!.getDesc())
        shareModel.setTitle(mShareConfig!!.getTitle())
        shareModel.setUrl(mShareConfig!!.getUrl())
        share.initShareParams(shareModel)
        share.showShareWindow()
        share.setOnDismissListener {
            findViewById<ImageView>(R.id.act_sx_park_mengban).visibility = View.GONE
        }
        //显示窗口 (设置layout在PopupWindow中显示的位置)
        findViewById<ImageView>(R.id.act_sx_park_mengban).visibility = View.VISIBLE
        val view = findViewById<View>(R.id.act_sx_park_rootview)
        share.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }


}
