/*
 * Inflates a park-picker layout into this LinearLayout and fills its RecyclerView with a
 * ShangxinListParkAdapter built from the given park list. The close button and each adapter item
 * click are forwarded to OnViewChoseParkListener. Every forwarding call checks the listener for
 * null first, so once removeListener runs, all clicks are dropped. The constructor arguments must
 * be stored before initView runs, because initView reads mList and mContext. The swipe-refresh
 * container is kept only as a wrapper, with pulling turned off.
 */
package com.calretix.thalassa.ui.shangxin

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.calretix.library.custom.SpacesItemDecoration
import com.calretix.library.refresh.SuperSwipeRefreshLayout
import com.calretix.thalassa.R
import com.calretix.thalassa.ui.shangxin.bean.MShangxinListParkItem

class ViewChosePark(context: Activity, list: ArrayList<MShangxinListParkItem>,
                    listener: OnViewChoseParkListener): LinearLayout(context){

    private var mList: ArrayList<MShangxinListParkItem>? = null
    private var mListener: OnViewChoseParkListener? = null
    lateinit var mContext: Activity
    lateinit var mRootView : LinearLayout

    init {
        mList = list
        mContext = context
        mListener = listener
        // With a root given and attachToRoot true, inflate returns the root, so mRootView is this
        // view itself and the cast holds.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_shangxin_chose_park_layout, this, true) as LinearLayout
        initView()
    }

    /**
     * Detaching stops later close or item clicks from reaching the old listener.
     */
    fun removeListener(){
        if (mListener != null) {
            mListener = null
        }
    }

    lateinit var mClose: TextView
    lateinit var mRecyclerView: RecyclerView
    lateinit var mRefreshLayout: SuperSwipeRefreshLayout

    interface OnViewChoseParkListener {
        fun onItemClick(id: Int, name: String)
        fun onClose()
    }

    private fun initView(){
        mClose       = mRootView.findViewById(R.id.view_sx_chose_layout_cancle) as TextView
        mRecyclerView   = mRootView.findViewById(R.id.view_sx_chose_layout_recyclerview) as RecyclerView
        mRefreshLayout  = mRootView.findViewById(R.id.view_sx_chose_layout_refresh) as SuperSwipeRefreshLayout

        mClose.setOnClickListener {
            if (mListener != null) {
                mListener!!.onClose()
            }
        }
        // mList is always set from the non-null constructor list before this runs, so the !! does
        // not fail.
        val adapter = ShangxinListParkAdapter(mContext, mList!!,
                object : ShangxinListParkAdapter.OnShangxinListParkClickListener {
                    override fun onShangxinListParkClick(id: Int, name: String) {
                        if (mListener != null) {
                            mListener!!.onItemClick(id,  name)
                        }
                    }

                })
        // No refresh listener and a disabled layout mean a pull gesture starts no reload.
        mRefreshLayout.setOnPullRefreshListener(null)
        mRefreshLayout.setEnabled(false)

        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // Zero spacing between park rows.
        mRecyclerView.addItemDecoration(SpacesItemDecoration(0))
        mRecyclerView.adapter = adapter
    }
}
