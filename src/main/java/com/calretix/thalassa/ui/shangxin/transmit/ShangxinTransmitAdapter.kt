/*
 * Binds product items into rows showing picture, name, price and an optional rebate line, and
 * marks each row from two maps keyed by spu_id: items currently chosen and items already
 * forwarded. Taps on a row or its status icon pass the row position to OnSXZhuanfaListener, which
 * owns the selection logic. The owner swaps in new data through setListChanged or setChosedChanged
 * and then notifies the adapter, because neither method redraws rows.
 */
package com.calretix.thalassa.ui.shangxin.transmit

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.calretix.thalassa.R
import com.calretix.thalassa.ui.shangxin.bean.MShangxinParkItem

import java.util.HashMap

import kotlinx.android.synthetic.main.item_sx_zhuanfa.view.*
import org.jetbrains.anko.setTextColor

class ShangxinTransmitAdapter(
        var context: Context,
        var items: List<MShangxinParkItem>,
        var mCurrentChosemap: HashMap<String, Int>,
        var mZhuanfaEdChosemap: HashMap<String, Int>,
        var mListener: OnSXZhuanfaListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        with(holder.itemView) {
            item_sx_zf_icon.setImageUrl(item.cover_pic)
            item_sx_zf_name.text = item.spu_name
            item_sx_zf_price.text = "活动价：¥" + item.vip_price
            // Only a positive rebate shows the line, so "0" hides it. INVISIBLE keeps the view's
            // space in the layout.
            if (item.max_rebate.toDouble() > 0) {
                item_sx_zf_zhuan.text = "最高赚：¥" + item.max_rebate
                item_sx_zf_zhuan.visibility = View.VISIBLE
            } else {
                item_sx_zf_zhuan.visibility = View.INVISIBLE
            }

            // The position is captured when the row is bound, so it stays correct only while rows
            // are rebound after the list changes.
            item_sx_zf_root.setOnClickListener {
                if (mListener != null) {
                    mListener?.onStatusClick(position)
                }
            }

            val statusIcon = item_sx_zf_status
            // Only whether the spu_id key is present matters here; the map's Int values are not
            // read.
            if (mCurrentChosemap.containsKey(item.spu_id)) {
                statusIcon.text = resources.getString(R.string.klm_icon_react_chose)
                statusIcon.setTextColor(resources.getColor(R.color.buy_red))
            } else {
                statusIcon.text = resources.getString(R.string.klm_icon_react_chose_not)
                statusIcon.setTextColor(resources.getColor(R.color.klm_ccc))
            }

            // This check runs after the chosen check, so an out-of-stock item always shows the
            // grey empty icon, even when its spu_id is chosen.
            if (item.goods_stock.toInt() > 0) {
                item_sx_zf_null.visibility = View.GONE
            } else {
                item_sx_zf_null.visibility = View.VISIBLE
                statusIcon.text = resources.getString(R.string.klm_icon_react_chose_null)
                statusIcon.setTextColor(resources.getColor(R.color.klm_ccc))
            }

            item_sx_zf_status.setOnClickListener {
                if (mListener != null) {
                    mListener?.onStatusClick(position)
                }
            }

            // GONE drops the sent marker and its line from the layout for items that have not been
            // forwarded.
            if (mZhuanfaEdChosemap.containsKey(item.spu_id)) {
                item_sx_zf_sended.visibility = View.VISIBLE
                item_sx_zf_sended_line.visibility = View.VISIBLE
            } else {
                item_sx_zf_sended.visibility = View.GONE
                item_sx_zf_sended_line.visibility = View.GONE
            }
        }
    }

    /**
     * Replaces the references only; rows rebind after a notify call.
     */
    fun setListChanged(item: List<MShangxinParkItem>, currentChosemap: HashMap<String, Int>, zhuanfaEdChosemap: HashMap<String, Int>) {
        items = item
        mCurrentChosemap = currentChosemap
        mZhuanfaEdChosemap = zhuanfaEdChosemap
    }

    fun setChosedChanged(currentChosemap: HashMap<String, Int>) {
        mCurrentChosemap = currentChosemap
    }


    class ViewHodler(item: View) : RecyclerView.ViewHolder(item)

    interface OnSXZhuanfaListener {
        fun onStatusClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // With no parent, the layout params of the XML root are not applied.
        val view = View.inflate(parent?.context, R.layout.item_sx_zhuanfa, null)
        return ViewHodler(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
