/*
 * Loads the goods of one venue over the network, restores from a local database record which goods
 * the user has already forwarded there, and preselects up to nine of the next in-stock, not yet
 * forwarded goods for a batch share. Responses arrive in onDataChanged or onErrorHappened and are
 * told apart by request tag; the goods-list path runs getShangxinList and then showDefaultChose,
 * which works out the start position and the selection before the list is drawn. Sending asks the
 * server for share data, copies its text to the clipboard, and renders one poster image per
 * selected item on background threads into MediaStore. When the last image is ready, a multi-image
 * share chooser opens, the forwarded set is saved back to the database and the selection is
 * recomputed; the chooser's return deletes the images. The selection map mZhuanfaChosed, the
 * forwarded map mZhuanfaEd and mList are shared by the adapter and the worker threads, and the
 * positions stored in the maps are indexes into mList.
 */
package com.calretix.thalassa.ui.shangxin.transmit

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.pelvivel.thread.GeekThreadManager
import com.pelvivel.thread.ThreadPriority
import com.pelvivel.thread.ThreadType
import com.pelvivel.thread.task.GeekRunnable
import com.google.gson.Gson
import com.calretix.library.custom.KLMEduSohoIconTextView
import com.calretix.library.custom.topbar.KLMTopBarContract
import com.calretix.library.custom.topbar.KLMTopBarView
import com.calretix.library.imageview.KLMImageView
import com.calretix.library.refresh.SuperSwipeRefreshLayout
import com.calretix.library.utils.ScreenUtil
import com.calretix.talk.greendao.CShareGoodsItem
import com.calretix.talk.greendao.GreedDaoManager
import com.calretix.talk.json.JsonFuncMgr
import com.calretix.talk.utils.BaseToast
import com.calretix.talk.utils.ComProgressDialog
import com.calretix.talk.utils.MakeQRCodeUtil
import com.calretix.thalassa.R
import com.calretix.thalassa.base.BaseActivity
import com.calretix.thalassa.custom.popupwindow.CommonPopupWindow
import com.calretix.thalassa.model.MResponse
import com.calretix.thalassa.talk.utils.T
import com.calretix.thalassa.ui.shangxin.ViewChosePark
import com.calretix.thalassa.ui.shangxin.bean.MSXBatchShare
import com.calretix.thalassa.ui.shangxin.bean.MSXBatchShareBean
import com.calretix.thalassa.ui.shangxin.bean.MShangxinListParkAll
import com.calretix.thalassa.ui.shangxin.bean.MShangxinListParkItem
import com.calretix.thalassa.ui.shangxin.bean.MShangxinParkAll
import com.calretix.thalassa.ui.shangxin.bean.MShangxinParkItem
import com.calretix.thalassa.utils.LogUtils
import com.calretix.thalassa.utils.RunTimeData
import com.calretix.thalassa.utils.SharePreferenceUtil
import com.calretix.thalassa.utils.User
import com.calretix.thalassa.volleypkg.NetWorkFun
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper
import com.calretix.thalassa.volleypkg.UIDataListener

import java.io.File
import java.util.HashMap

import org.jetbrains.anko.alert
import org.jetbrains.anko.okButton
import org.jetbrains.anko.toast
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own pull-to-refresh listener and as the UIDataListener of its network helper, so
 * requests made through networkHelper report back into onDataChanged or onErrorHappened, which
 * branch on the tag.
 */
class ShangxinTransmitActivity : BaseActivity(), SuperSwipeRefreshLayout.OnPullRefreshListener, UIDataListener<MResponse> {


    /**
     * Venue id from the "id" extra, 0 when absent; the venue picker replaces it, and it keys both
     * the goods request and the saved share record.
     */
    private var mParkID = 0
    private var mParkName: String = ""
    private var networkHelper: ReverseRegisterNetworkHelper? = null
    private var mAllData: MShangxinParkAll? = null
    /**
     * Goods of the current venue; a first-page response replaces the whole object, so later loads
     * hand it to the adapter again through setListChanged.
     */
    private var mList = ArrayList<MShangxinParkItem>()
    /**
     * Venue list for the picker, fetched only when the title is tapped while this list is still
     * empty.
     */
    private var itemList = ArrayList<MShangxinListParkItem>()

    lateinit var mChoseTypeLayout: RelativeLayout
    lateinit var mTopbar: KLMTopBarView
    lateinit var parkLayout: RelativeLayout
    lateinit var myRecycleView: RecyclerView
    lateinit var mRefreshLayout: SuperSwipeRefreshLayout
    lateinit var mEmptyView: LinearLayout
    lateinit var morePicIcon: KLMEduSohoIconTextView
    lateinit var singlePicIcon: KLMEduSohoIconTextView
    lateinit var morePicName: TextView
    lateinit var singlePicName: TextView
    lateinit var choseNum: TextView
    lateinit var send: TextView
    lateinit var name: TextView
    /**
     * false selects the multi-picture option (share type 2), true the single-picture option (share
     * type 1); read in getShareData.
     */
    private var mShareForSingle = false
    private var adapter: ShangxinTransmitAdapter? = null
    /**
     * Index of the first goods to preselect and to scroll to, set by dataInitForLast.
     */
    private var currentStartPos: Int = 0
    /**
     * Per-goods share JSON keyed by spu id, filled before the image workers start and read by
     * hechengImage on those threads.
     */
    private var mShareData = HashMap<String, Any>()
    private var mProgressDialog: ComProgressDialog? = null
    /**
     * Goods already forwarded in earlier batches, spu id to list position, restored from the saved
     * record; passed to the adapter.
     */
    private var mZhuanfaEd = HashMap<String, Int>()
    /**
     * Current selection, spu id to its index in mList; capped at nine both by the tap handler and
     * by the preselection in dataInitForLast.
     */
    private var mZhuanfaChosed = HashMap<String, Int>()

    override fun getLayoutId(): Int {
        return R.layout.act_shangxin_zhuanfa
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The helper gets this activity as listener before getList below runs, so the first
        // response reaches onDataChanged.
        mParkID = intent.getIntExtra("id", 0)
        networkHelper = ReverseRegisterNetworkHelper(this)
        networkHelper?.setUiDataListener(this)

        mEmptyView = findViewById(R.id.act_sx_park_empty_layout) as LinearLayout
        mChoseTypeLayout = findViewById(R.id.act_sx_zf_bottom_layout) as RelativeLayout

        morePicIcon = findViewById(R.id.act_sx_zf_bottom_type_more) as KLMEduSohoIconTextView
        singlePicIcon = findViewById(R.id.act_sx_zf_bottom_type_single) as KLMEduSohoIconTextView
        morePicName = findViewById(R.id.act_sx_zf_bottom_type_more_name) as TextView
        singlePicName = findViewById(R.id.act_sx_zf_bottom_type_single_name) as TextView
        choseNum = findViewById(R.id.act_sx_zf_bottom_chose) as TextView
        send = findViewById(R.id.act_sx_zf_bottom_send) as TextView
        name = findViewById(R.id.act_sx_zf_parkname) as TextView
        parkLayout = findViewById(R.id.act_sx_zf_title) as RelativeLayout

        mRefreshLayout = findViewById(R.id.act_sx_zf_refresh) as SuperSwipeRefreshLayout
        myRecycleView = findViewById(R.id.act_sx_zf_recycler) as RecyclerView
        mTopbar = findViewById(R.id.act_sx_zf_topbar) as KLMTopBarView

        if (intent.hasExtra("name")) {
            val stringExtra = intent.getStringExtra("name")
            setParkName(stringExtra)
        }

        mTopbar.setTopBarRightVisiable(false)
        mTopbar.setTopBarRightLeftVisiable(false)

        morePicIcon.setOnClickListener { onShareTypeCLick(false) }

        morePicName.setOnClickListener { onShareTypeCLick(false) }

        singlePicIcon.setOnClickListener { onShareTypeCLick(true) }

        singlePicName.setOnClickListener { onShareTypeCLick(true) }

        parkLayout.setOnClickListener { doShowList() }

        mRefreshLayout.setOnPullRefreshListener(this)
        mTopbar.setKLMTopBarPresent(object : KLMTopBarContract.IKLMTopBarView {
            override fun onLeftClick() {
                onBackPressed()
            }

            override fun onRightClick() {

            }

            override fun onRightLeftClick() {

            }
        })
        // Page 1 load; its response drives getShangxinList and then showDefaultChose, which builds
        // the adapter.
        getList(1)
        // Applies the radio-icon look for the default multi-picture choice, since nothing else
        // sets it before the first tap.
        onShareTypeCLick(mShareForSingle)
        send.setOnClickListener {
            doShare()
        }
    }

    /**
     * 识别上次未转发完成任务
     */
    private fun showDefaultChose() {
        // The maps are emptied so a venue switch or a finished batch does not carry the old
        // selection into the new one.
        mZhuanfaChosed.clear()
        mZhuanfaEd.clear()
        choseedItem = null
        // Loads the saved record for this user and venue; only its first element is used.
        val mChosedData = GreedDaoManager.getInstance().getSXShare(User.getInstance().id, mParkID.toString())
        if (mChosedData != null) {
            choseedItem = mChosedData[0]
            // The saved chosed_data JSON becomes the forwarded map, with positions that may no
            // longer match the current list.
            mZhuanfaEd = JsonFuncMgr.getInstance().fromJsonDate(choseedItem!!.chosed_data, mZhuanfaEd.javaClass)
        }
        // Start position and selection must exist before the count label and the adapter read
        // them.
        dataInitForLast()
        showChoseCountChanged()
        showDataback()
    }


    /**
     * Picks where the next batch begins and preselects it. Example: 20 goods, saved last_pos 8
     * with mList[8] still the saved goods, so the start is 9; out-of-stock or forwarded goods from
     * 9 on are skipped, and up to nine eligible goods from there to the end are selected. If
     * nothing from the start is eligible it wraps to the head; if still nothing, the start is 0
     * and the selection stays empty.
     */
    private fun dataInitForLast() {
        // Equal sizes are taken to mean everything was forwarded: start 0 and no preselection.
        if (mList.size == mZhuanfaEd.size) {
            //全部都转发完了
            currentStartPos = 0
        } else {
            currentStartPos = 0
            // listSize is the last valid index, so -1 for an empty list.
            val listSize = mList.size - 1
            if (choseedItem == null) {
                currentStartPos = 0
            } else {
                // The bounds test comes first so a saved position beyond a now shorter list is not
                // used as an index.
                if (choseedItem!!.last_pos < mList.size && mList[choseedItem!!.last_pos].spu_id == choseedItem!!.last_goodsn) {
                    //上次最后转发的商品仍在原位置，从它的下一个开始
                    currentStartPos = choseedItem!!.last_pos + 1
                } else {
                    //上次最后转发的商品位置已变化，重新查找
                    var result = -1

                    //一层遍历，顺序在current后面的
                    for (index in currentStartPos..listSize) {
                        // currentStartPos is still 0 here, so this scan covers the whole list
                        // looking for the saved goods at its new index.
                        if (mList[index].spu_id == choseedItem!!.last_goodsn) {
                            result = index
                            break
                        }
                    }
                    if (result != -1) {
                        //顺序在current后面的 找到了上次的点
                        currentStartPos = result + 1
                    } else {
                        // The saved goods is gone: walk forward from its old position past already
                        // forwarded goods; the loop stops at listSize without testing that index.
                        result = choseedItem!!.last_pos
                        //接着向下寻找
                        while (result < listSize && mZhuanfaEd.containsKey(mList[result].spu_id)) {
                            result++
                        }
                        currentStartPos = result
                    }
                }
            }
            //判断是不是到结尾了，无库存或者无未转发商品
            while (currentStartPos < listSize && (mList[currentStartPos].goods_stock.toInt() <= 0 || mZhuanfaEd.containsKey(mList[currentStartPos].spu_id))) {
                currentStartPos++
            }

            // The skip loop above can stop on the last index without testing it; if that index, or
            // one past the end, is still not eligible, the search restarts from the head.
            if (currentStartPos > listSize || mList[currentStartPos].goods_stock.toInt() <= 0 || mZhuanfaEd.containsKey(mList[currentStartPos].spu_id)) {
                //从头开始遍历 寻找第一个满足条件的商品
                currentStartPos = 0
                while (currentStartPos < listSize && (mList[currentStartPos].goods_stock.toInt() <= 0 || mZhuanfaEd.containsKey(mList[currentStartPos].spu_id))) {
                    currentStartPos++
                }
            }

            // No in-stock, unforwarded goods anywhere: the scroll stays at the top and nothing is
            // preselected.
            if (currentStartPos > listSize || mList[currentStartPos].goods_stock.toInt() <= 0 || mZhuanfaEd.containsKey(mList[currentStartPos].spu_id)) {
                //没有合格的  目前留在了第一个
                currentStartPos = 0
            } else {
                //从current寻找9个满足条件的商品
                importContext@ for (tempIndex in currentStartPos..listSize) {
                    // Collection runs from the start to the end of the list without wrapping, so
                    // near the end fewer than nine are chosen; with 12 goods and start 10, both
                    // eligible, two are selected.
                    if (mZhuanfaChosed.size >= 9) {
                        break@importContext
                    }
                    if (mList[tempIndex].goods_stock.toInt() > 0 && !mZhuanfaEd.containsKey(mList[tempIndex].spu_id)) {
                        mZhuanfaChosed[mList[tempIndex].spu_id] = tempIndex
                    }
                }
            }
        }

    }


    /**
     * Only the flag and the icon texts and colours change; the flag is read when the share request
     * is built.
     */
    private fun onShareTypeCLick(doesSingle: Boolean) {
        mShareForSingle = doesSingle
        if (mShareForSingle) {
            morePicIcon.text = resources.getString(R.string.klm_icon_round_chose_not)
            singlePicIcon.text = resources.getString(R.string.klm_icon_round_chose)
            morePicIcon.setTextColor(resources.getColor(R.color.klm_ccc))
            singlePicIcon.setTextColor(resources.getColor(R.color.buy_red))
        } else {
            morePicIcon.text = resources.getString(R.string.klm_icon_round_chose)
            singlePicIcon.text = resources.getString(R.string.klm_icon_round_chose_not)
            morePicIcon.setTextColor(resources.getColor(R.color.buy_red))
            singlePicIcon.setTextColor(resources.getColor(R.color.klm_ccc))
        }
    }

    private fun setParkName(nameS: String) {
        mParkName = nameS
        name.text = mParkName
    }

    /**
     * Only page 1 is requested from this file; the TAG_SHANGXIN_PARK_LIST response routes to
     * getShangxinList.
     */
    fun getList(page: Int) {
        showProgress()
        NetWorkFun.getShangxinParkList(page.toString(), mParkID.toString(), networkHelper, "1000")
    }

    /**
     * The dialog is created once and reused; the isShowing check stops a second show while a
     * request is pending.
     */
    private fun showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = ComProgressDialog(this)
        }
        if (!mProgressDialog!!.isShowing) {
            mProgressDialog?.showProgress()
        }
    }

    fun dismissProgress() {
        mProgressDialog?.dismiss()
    }

    /**
     * Empty json keeps the previous mAllData and mList. A blank MShangxinParkAll is assigned
     * before parsing, so when JSONObject rejects the text, mAllData is that blank object while
     * mList keeps its old contents.
     */
    private fun getShangxinList(json: String) {
        if (!TextUtils.isEmpty(json)) {
            mAllData = MShangxinParkAll()
            try {
                val dataJson = JSONObject(json)
                mAllData = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), MShangxinParkAll::class.java)
                // current_page 1 or below replaces mList with the parsed list; higher pages append
                // to it.
                if (mAllData!!.goods_list!!.current_page <= 1) {
                    mList = mAllData!!.goods_list!!.data!!
                } else {
                    mList.addAll(mAllData!!.goods_list!!.data!!)
                }
                setParkName(mAllData!!.title)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Parse failures are printed and a default MSXBatchShare is returned instead of an exception.
     */
    private fun getShangxinShare(json: String): MSXBatchShare {
        var mSXShare = MSXBatchShare()
        try {
            val dataJson = JSONObject(json)
            mSXShare = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), MSXBatchShare::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mSXShare
    }

    /**
     * Called after a goods-list response, after a goods-list error, and after a batch has been
     * handed to the chooser.
     */
    private fun onDataInit() {
        //识别上次未转发完成任务
        showDefaultChose()
    }

    /**
     * Shows the empty page when there is no data, no goods, or park_end_time is earlier than
     * server_time; otherwise shows the list and scrolls to currentStartPos. Both branches stop the
     * refresh spinner and the progress dialog.
     */
    private fun showDataback() {
        if (mAllData == null || mList.size == 0 || mAllData!!.park_end_time < mAllData!!.server_time) {
            mRefreshLayout.visibility = View.GONE
            mChoseTypeLayout.visibility = View.GONE
            mEmptyView.visibility = View.VISIBLE
            // Null data, as after error code "1", or a non-empty list that still reached this
            // branch means the venue is over; only an empty list gets the no-goods text.
            if (mAllData == null) {
                //会场已过期
                val emptyDes = findViewById(R.id.act_sx_park_empty_des) as TextView
                emptyDes.text = "会场已结束"
            } else if (mList.size != 0) {
                //会场已过期
                val emptyDes = findViewById(R.id.act_sx_park_empty_des) as TextView
                emptyDes.text = "会场已结束"
            } else {
                //无商品
                val emptyDes = findViewById(R.id.act_sx_park_empty_des) as TextView
                emptyDes.text = "暂无商品"
            }
            if (mRefreshLayout.isRefreshing) {
                mRefreshLayout.isRefreshing = false
            }
            dismissProgress()
        } else {

            mRefreshLayout.visibility = View.VISIBLE
            mEmptyView.visibility = View.GONE
            mChoseTypeLayout.visibility = View.VISIBLE

            // The adapter is built once with the list and both maps; later loads pass them again
            // through setListChanged, since mList and mZhuanfaEd may be new objects by then.
            if (adapter == null) {
                adapter = ShangxinTransmitAdapter(this, mList, mZhuanfaChosed, mZhuanfaEd, object : ShangxinTransmitAdapter.OnSXZhuanfaListener {
                    override fun onStatusClick(position: Int) {
                        // Taps on out-of-stock goods do nothing; otherwise the goods is toggled,
                        // and adding a tenth is refused with a toast.
                        if (mList[position].goods_stock.toInt() > 0) {
                            if (mZhuanfaChosed.containsKey(mList[position].spu_id)) {
                                mZhuanfaChosed.remove(mList[position].spu_id)
                            } else {
                                if (mZhuanfaChosed.size >= 9) {
                                    toast("一次最多可转发9件商品")
                                    return
                                }
                                mZhuanfaChosed[mList[position].spu_id] = position
                            }
                            adapter!!.setChosedChanged(mZhuanfaChosed)
                            adapter!!.notifyItemChanged(position)
                            showChoseCountChanged()
                        }
                    }
                })
                myRecycleView.layoutManager = TopLayoutManager(this, LinearLayout.VERTICAL, false)
                myRecycleView.adapter = adapter
            } else {
                adapter!!.setListChanged(mList, mZhuanfaChosed, mZhuanfaEd)
                adapter!!.notifyDataSetChanged()
            }
            // The scroll is posted 200 ms later; a start index past the end is clamped to the last
            // row.
            Handler().postDelayed({
                if (currentStartPos > mList.size - 1) {
                    (myRecycleView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(mList.size - 1, 0)
                } else {
                    (myRecycleView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(currentStartPos, 0)
                }
            }, 200)
            dismissProgress()
            if (mRefreshLayout.isRefreshing) {
                mRefreshLayout.isRefreshing = false
            }
        }
    }

    private fun showChoseCountChanged() {
        choseNum.text = "共选中%d件商品".format(mZhuanfaChosed.size)
    }

    /**
     * Parses the venue list for the picker; on empty or failing input itemList keeps its previous
     * contents.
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
     * Dispatches on the request tag: the venue list opens the picker, the goods list reloads data
     * and selection, and the share reply either builds images (biz_action "0"), shows the message
     * and reloads page 1 ("2"), or only shows the message.
     */
    override fun onDataChanged(data: MResponse?, tag: Any?) {
        if (tag.toString() == NetWorkFun.TAG_SHANGXIN_LIST_PARK_LIST) {
            getShangxinParkList(data!!.data!!)
            dismissProgress()
            if (itemList.size != 0) {
                showChosePark()
            } else {
                toast("获取会场信息出错，请重试")
            }
        } else if (tag.toString() == NetWorkFun.TAG_SHANGXIN_PARK_LIST) {
            getShangxinList(data!!.data)
            onDataInit()
        } else if (tag.toString() == NetWorkFun.TAG_SHANGXIN_PARK_SHARE) {
            if (data!!.biz_action == "0") {
                val shareData = getShangxinShare(data.data)
                if (checkDataAvailable(shareData)) {
                    doShareForDataBack((shareData))
                } else {
                    toast("商品图片缺失，转发失败")
                    dismissProgress()
                }
            } else if (data.biz_action == "2") {
                val bizMsg = data.biz_msg
                toast(bizMsg)
                dismissProgress()
                getList(1)
            } else {
                val bizMsg = data.biz_msg
                toast(bizMsg)
                dismissProgress()
            }
        }
    }


    /**
     * Each per-goods entry in spu_list needs a share_pic that is non-empty and does not end in
     * "null"; the first failure returns false, and an empty spu_list returns true.
     */
    private fun checkDataAvailable(shareData: MSXBatchShare): Boolean {
        val shareData1 = shareData.spu_list.toString().getMap() as HashMap<String, Any>
        for ((_, value) in shareData1) {
            val shareItemData = JsonFuncMgr.getInstance().fromJsonDate(value.toString(), MSXBatchShareBean::class.java)
            if (shareItemData.share_pic.isNullOrEmpty() || shareItemData.share_pic.endsWith("null")) {
                return false
            }
        }
        return true
    }

    /**
     * For the goods list, refresh and load-more indicators are reset; error code "1" drops the
     * data and the venue list, sets the shangxin-list refresh flag in RunTimeData, and onDataInit
     * then shows the ended page. Other codes keep the old data and redraw it. Errors of other
     * requests only show a message, and the progress dialog is dismissed in every case.
     */
    override fun onErrorHappened(errorCode: String?, errorMessage: String?, tag: Any?, data: String?) {
        if (tag.toString() == NetWorkFun.TAG_SHANGXIN_PARK_LIST) {
            if (mRefreshLayout.isRefreshing) {
                mRefreshLayout.isRefreshing = false
            }
            if (mRefreshLayout.isLoadMore) {
                mRefreshLayout.isLoadMore = false
            }
            if (errorCode!! == "1") {
                //已经结束
                if (mAllData != null) {
                    mAllData = null
                }
                itemList.clear()
                toast("会场已结束")
                RunTimeData.getInstance().setDoesNeedRefreshShangxinList(true)
            } else {
                BaseToast.showBaseErrorShortByDex(this, errorMessage)
            }
            onDataInit()
        } else {
            T.showBaseErrorShortByDex(this, errorMessage)
        }
        dismissProgress()
    }

    override fun onRefresh() {
        getList(1)
    }

    override fun onRefreshPullDistance(distance: Int) {

    }

    override fun onRefreshPullEnable(enable: Boolean) {

    }

    /**
     * Uses the cached venue list if present, otherwise fetches it; that response opens the picker
     * via onDataChanged.
     */
    private fun doShowList() {
        if (itemList.size != 0) {
            showChosePark()
        } else {
            getParkList()
        }
    }

    private fun getParkList() {
        showProgress()
        NetWorkFun.getShangxinListParkList(networkHelper)
    }

    /**
     * The popup variable is declared before the ViewChosePark listener so its callbacks can
     * dismiss the popup built after it; picking a venue replaces mParkID and reloads page 1, and
     * the title then comes from the response.
     */
    private fun showChosePark() {
        if (itemList.size != 0) {
            var popupWindowShare: CommonPopupWindow? = null
            var viewChose: ViewChosePark? = null
            viewChose = ViewChosePark(this, itemList, object : ViewChosePark.OnViewChoseParkListener {
                override fun onClose() {
                    popupWindowShare?.dismiss()
                }

                override fun onItemClick(id: Int, name: String) {
                    mParkID = id
                    getList(1)
                    popupWindowShare?.dismiss()
                }
            })
            popupWindowShare = CommonPopupWindow.Builder(this)
                    .setView(viewChose)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.dp_500).toInt())
                    .setAnimationStyle(R.style.AnimUp)
                    .setOutsideTouchable(true)
                    .setBackGroundLevel(0.5f)
                    .create()
            // Dismissal drops both references, so the next open builds a new picker.
            popupWindowShare!!.setOnDismissListener(PopupWindow.OnDismissListener {
                viewChose = null
                popupWindowShare = null
            })
            popupWindowShare!!.showAtLocation(findViewById(R.id.act_sx_rootview) as View, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        } else {
            toast("暂无会场信息")
        }

    }

    /**
     * On the first share only, clears the first-share flag and shows an alert whose OK button
     * calls doShare again; that second call passes this check because the flag is now false.
     * Returns true so the current call stops.
     */
    private fun doShareFirst(): Boolean {
        var doShowFirstWindow = false
        if (SharePreferenceUtil.getInstance(this).firstShare) {
            SharePreferenceUtil.getInstance(this).firstShare = false
            alert(" 1.点击“批量转发”后若无微信和QQ选项，可在“更多”中打开开关 \n2.会场信息已复制，可以长按“粘贴”。") {
                okButton { doShare() }
            }.show()
            doShowFirstWindow = true
        }
        return doShowFirstWindow
    }

    //分享开始哦
    fun doShare() {
        //首次跳转
        if (doShareFirst()) {
            return
        }

        // Once the first-time alert is out of the way, an empty selection stops here before any
        // request.
        if (mZhuanfaChosed.isEmpty()) {
            toast("请选择要转发的商品")
            return
        }
        getShareData()
    }

    /**
     * Sends the selected spu ids as a JSON array with type 1 for single picture and 2 for multi
     * picture; the id order follows the HashMap's iteration order.
     */
    private fun getShareData() {
        val shareType = if (mShareForSingle) {
            1
        } else {
            2
        }
        val spuIds = ArrayList<String>()
        for ((key, _) in mZhuanfaChosed) {
            spuIds.add(key)
        }
        showProgress()
        LogUtils.d("CACA", "Gson().toJson(spuIds) = " + Gson().toJson(spuIds))
        NetWorkFun.getShangxinParkBatchShare(networkHelper, mParkID.toString(), shareType, Gson().toJson(spuIds))
    }

    /**
     * Copies each top-level key of a JSON object into a map with the raw org.json values;
     * malformed JSON yields null.
     */
    private fun String.getMap(): Map<String, Any>? {
        var map: HashMap<String, Any>? = null
        try {
            val jsonObject = JSONObject(this)
            val keyIter = jsonObject.keys()
            map = HashMap<String, Any>()
            while (keyIter.hasNext()) {
                val key = keyIter.next()
                val value = jsonObject.get(key)
                map[key] = value
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            map = null
        }
        return map
    }

    /**
     * mShareData is set before any worker starts because hechengImage reads it. One background
     * task per selected goods renders and saves an image; each adds its URI under the imagList
     * lock and calls doShareForDataOK, so the completion check runs once per image in turn.
     * Example: with three goods selected, the third URI added makes the sizes equal and opens the
     * chooser. A failing task only shows a toast and dismisses the dialog; its image is not added.
     */
    private fun doShareForDataBack(shareData: MSXBatchShare) {
        val map = shareData.spu_list.toString().getMap() as HashMap<String, Any>
        mShareData = map
        imagList.clear()
        // Gets a handle to the clipboard service.
        val myClipboard: ClipboardManager = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // Creates a new text clip to put on the clipboard
        val myClip: ClipData = ClipData.newPlainText("text", shareData.share_info)
        // The share text goes to the clipboard for the user to paste, as the first-share alert
        // says.
        myClipboard.primaryClip = myClip
        for ((key, index) in mZhuanfaChosed) {
            // 后台合成每件商品的分享图片
            GeekThreadManager.getInstance().execute(object : GeekRunnable(ThreadPriority.LOW) {
                override fun run() {
                    try {
                        // index is the goods' position in mList and key its spu id, both taken
                        // from the selection when the task was queued.
                        val uri = hechengImage(index, key)
                        synchronized(imagList) {
                            imagList.add(uri)
                            doShareForDataOK()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        runOnUiThread {
                            dismissProgress()
                            toast("商品图片生成失败，转发失败")
                        }
                    }
                }
            }, ThreadType.NORMAL_THREAD)
        }
    }

    /**
     * Runs on the worker thread that added the last image, still inside synchronized(imagList),
     * and acts only when the image count equals the selection size. Request code 10098 is matched
     * in onActivityResult to delete the images.
     */
    fun doShareForDataOK() {
        if (imagList.size == mZhuanfaChosed.size) {
            //都好了
            runOnUiThread {
                toast("会场信息已复制，可以长按“粘贴”")
            }
            val shareIntent3 = Intent()
            shareIntent3.action = android.content.Intent.ACTION_SEND_MULTIPLE
            shareIntent3.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, imagList)
            shareIntent3.type = "image/*"
            startActivityForResult(Intent.createChooser(shareIntent3, "分享到"), 10098)
            // Must run before onDataInit, which clears the selection this method reads and reloads
            // it from the record saved here.
            onShareResult()
            runOnUiThread {
                //重新加载选中状态
                onDataInit()
            }
        }
    }

    /**
     * Saved record loaded by showDefaultChose; null means there is no record for this user and
     * venue, which makes onShareResult insert instead of update.
     */
    private var choseedItem: CShareGoodsItem? = null

    /**
     * Stores the highest selected position and its spu id as the resume point. Example: selection
     * {A:3, B:7, C:5} gives last_pos 7 and last_goodsn B. The first save writes only this batch;
     * later saves merge earlier forwarded goods with this batch, batch positions winning on
     * duplicate ids, and update the row under the old id.
     */
    private fun onShareResult() {
        val item = CShareGoodsItem()
        item.park_id = mParkID.toString()
        item.user_id = User.getInstance().id
        var lastPos = -1
        var lastGoodsSn = ""
        for ((key, index) in mZhuanfaChosed) {
            if (lastPos == -1 || lastPos < index) {
                lastPos = index
                lastGoodsSn = key
            }
        }
        item.last_goodsn = lastGoodsSn
        item.last_pos = lastPos
        // end_time comes from park_end_time, so mAllData must be set by then.
        item.end_time = mAllData!!.park_end_time.toString()
        if (choseedItem == null) {
            //上次没有未分享的信息
            item.chosed_data = Gson().toJson(mZhuanfaChosed)
            GreedDaoManager.getInstance().setSxShare(item)
        } else {
            //上次有剩余的
            val wholeData = HashMap<String, Int>()
            wholeData.putAll(mZhuanfaEd)
            wholeData.putAll(mZhuanfaChosed)
            item.chosed_data = Gson().toJson(wholeData)
            item.id = choseedItem!!.id
            GreedDaoManager.getInstance().setSxShareUpdate(item)
        }
    }

    /**
     * URIs of this batch's images; filled by workers under synchronized(imagList), cleared at the
     * start of each batch, and read by removeImages when the chooser returns.
     */
    var imagList = ArrayList<Uri>()

    /**
     * Runs on a worker thread and blocks on the network image load. It inflates the poster layout,
     * fills name, size text, prices and nickname, lays the view out at screen width, loads
     * share_pic as a 500 by 500 centre-cropped bitmap, draws a 400 by 400 QR code of share_url,
     * then renders the ScrollView and saves it to MediaStore. Any exception goes to the caller,
     * which shows a failure toast.
     */
    @Throws(Exception::class)
    fun hechengImage(pos: Int, spuID: String): Uri {
        val shareItemData = JsonFuncMgr.getInstance().fromJsonDate(mShareData[spuID].toString(), MSXBatchShareBean::class.java)
        val viewLayoutInflater: LayoutInflater = LayoutInflater.from(this)
        val view = viewLayoutInflater.inflate(R.layout.view_share_picture_back, null, false)
        val scView: ScrollView = view.findViewById(R.id.view_share_pic_back_root) as ScrollView
        val icon: KLMImageView = view.findViewById(R.id.view_share_pic_back_icon) as KLMImageView
        val qrIcon: KLMImageView = view.findViewById(R.id.view_share_pic_back_qr) as KLMImageView
        val name: TextView = view.findViewById(R.id.view_share_pic_back_name) as TextView
        val vipPrice: TextView = view.findViewById(R.id.view_share_pic_back_price) as TextView
        val normalPrice: TextView = view.findViewById(R.id.view_share_pic_back_price_normal) as TextView
        val type: TextView = view.findViewById(R.id.view_share_pic_back_type) as TextView
        val user: TextView = view.findViewById(R.id.view_share_pic_back_user) as TextView
        // pos must still index the same goods in mList as when it was selected.
        val item = mList[pos]
        name.text = item.spu_name
        type.text = shareItemData.size_desc
        vipPrice.text = item.vip_price
        // The original price appears struck through only when it parses above 0; a non-numeric
        // price throws NumberFormatException up to the caller.
        if (item.original_price.toDouble() > 0) {
            normalPrice.text = "¥" + item.original_price
            normalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            normalPrice.visibility = View.VISIBLE
        } else {
            normalPrice.visibility = View.INVISIBLE
        }
        user.text = "by " + User.getInstance().nick_name
        layoutView(view, ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this))
        val myBitmap = Glide.with(this).load(shareItemData.share_pic).asBitmap().centerCrop().into(500, 500).get()
        icon.setImageBitmap(myBitmap)
        val bitmap = MakeQRCodeUtil.makeQRImage(shareItemData.share_url, 400, 400)
        qrIcon.setImageBitmap(bitmap)
        return viewSaveToImage(scView)
    }


    /**
     * 加载bitmap
     */
    private fun loadBitmapFromView(v: View): Bitmap {
        // The view must already have a non-zero size from layoutView, since Bitmap.createBitmap
        // throws for a zero width or height.
        val w = v.width
        val h = v.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)

        c.drawColor(Color.WHITE)
        /** 如果不设置canvas画布为白色，则生成透明  */

        v.layout(0, 0, w, h)
        v.draw(c)

        return bmp
    }

    /**
     * Lays out the detached view so it can be drawn off screen: width is fixed at the given value
     * and height is whatever the content needs, up to 10000. Example: on a 1080-pixel-wide screen
     * the view measures exactly 1080 wide and, say, 1600 tall, then is laid out to 1080 by 1600.
     * The height argument is used only in the first layout call.
     */
    private fun layoutView(v: View, width: Int, height: Int) {

        /** 整个View的大小 参数是左上角 和右下角的坐标  */
        v.layout(0, 0, width, height)
        val measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val measuredHeight = View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST)

        /** 当然，measure完后，并不会实际改变View的尺寸，需要调用View.layout方法去进行布局。
         * 按示例调用layout函数后，View的大小将会变成你想要设置成的大小。
         */
        v.measure(measuredWidth, measuredHeight)

        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
    }

    private fun viewSaveToImage(view: View): Uri {
        val cachebmp = loadBitmapFromView(view)
        // insertImage saves the bitmap as a new MediaStore image and returns its content URI as a
        // string, which is parsed here.
        val uri = Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, cachebmp, null, null))
        view.destroyDrawingCache()
        return uri
    }

    /**
     * Deletes only when the URI resolves to a file path; the row is matched on its DATA column
     * against that path, then the path is rescanned.
     */
    fun deleteImage(uri: Uri?) {
        if (uri != null) {
            var real = getRealPathFromUri(this, uri)
            if (!TextUtils.isEmpty(real)) {
                val where = MediaStore.Images.Media.DATA + "=?"
                contentResolver.delete(uri, where, arrayOf(real))
                updateMediaStore(real)
            }

        }
    }

    /**
     * On KitKat and later the path is scanned and the resulting URI rebroadcast; older versions
     * broadcast ACTION_MEDIA_MOUNTED for the parent folder.
     */
    private fun updateMediaStore(path: String) {
        LogUtils.d("CACA", "updateMediaStore path = " + path)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 判断SDK版本是不是4.4或者高于4.4
            MediaScannerConnection.scanFile(this, arrayOf(path), null, object : MediaScannerConnection.OnScanCompletedListener {
                override fun onScanCompleted(path: String?, uri: Uri?) {
                    val mediaScanIntent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                    mediaScanIntent.data = uri
                    sendBroadcast(mediaScanIntent)
                    LogUtils.d("CACA", "delete")
                }
            })

        } else {
            val file = File(path)
            var relationDir: String = file.parent
            val file1: File = File(relationDir)
            sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.getAbsoluteFile())))
        }
    }

    /**
     * Chooses the lookup by URI scheme; URIs from insertImage use the content scheme and take the
     * query path. Null input gives an empty string.
     */
    private fun getRealPathFromUri(context: Context?, uri: Uri?): String {
        if (context == null || uri == null) {
            return ""
        }
        if ("file".equals(uri.scheme, ignoreCase = true)) {
            return getRealPathFromUri_Byfile(context, uri)
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            return getRealPathFromUriApi11to18(context, uri)
        } else {
            return getRealPathFromUri_AboveApi19(context, uri)
        }
    }

    /**
     * Takes the part after ':' in the document id as the MediaStore _ID, so "image:42" gives "42",
     * and reads the DATA column of that row. Any failure, including an id without ':', returns an
     * empty string.
     */
    @SuppressLint("NewApi")
    private fun getRealPathFromUri_AboveApi19(context: Context, uri: Uri): String {
        var filePath: String = ""
        try {
            val wholeID = DocumentsContract.getDocumentId(uri);
            // 使用':'分割
            val id = wholeID.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1];
            val proj = arrayOf(MediaStore.Images.Media.DATA);
            val sel = MediaStore.Images.Media._ID + "=?";
            val selectionArgs = arrayOf(id)
            val cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    proj,
                    sel,
                    selectionArgs,
                    null);

            var columnIndex = cursor.getColumnIndex(proj[0]);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        } catch (e: Exception) {
            e.printStackTrace()
            filePath = ""
        }
        return filePath
    }

    /**
     * Queries the URI's DATA column directly; no row or any exception gives an empty string, and
     * the cursor is closed in finally.
     */
    private fun getRealPathFromUriApi11to18(context: Context, uri: Uri): String {
        var filePath: String
        val proj = arrayOf(MediaStore.Images.Media.DATA);
        var cursor: Cursor? = null
        try {
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(proj[0]);
                filePath = cursor.getString(columnIndex);
            } else {
                filePath = ""
            }
        } catch (e: Exception) {
            filePath = ""
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    private fun getRealPathFromUri_Byfile(context: Context, uri: Uri): String {
        var retPath: String = ""
        try {
            retPath = uri.toString().substring(uri.toString().indexOf(":") + 3)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return retPath
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d("CACA", "onResume")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code for the chooser request deletes this batch's images.
        if (requestCode == 10098) {
            removeImages()
        }
    }

    /**
     * For an empty imagList the range 0..-1 is empty and nothing runs. Each URI is captured per
     * iteration, so each deletion keeps its own URI even after imagList is cleared for the next
     * batch.
     */
    fun removeImages() {
        for (index in 0..(imagList.size - 1)) {
            val uri = imagList[index]
            // 后台删除已分享的临时图片
            GeekThreadManager.getInstance().execute(object : GeekRunnable(ThreadPriority.LOW) {
                override fun run() {
                    deleteImage(uri)
                }
            }, ThreadType.NORMAL_THREAD)
        }
    }
}
