/*
 * Shows a list of goods framed by a header cell at position 0 and a "more" cell at the last
 * position, so there are always two more rows than items. getItemViewType maps each position to
 * type 0, 1 or 2. onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills
 * it, shifting goods positions down by one to index items. The header and "more" cells both open
 * detailUrl, while a goods cell opens goods details by spu_id. setListChanged replaces the items,
 * name and URL together before rebinding everything.
 */
package com.calretix.thalassa.ui.shangxin

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.calretix.thalassa.R
import com.calretix.thalassa.ui.shangxin.bean.MShangxinListBaokuanItem
import com.calretix.thalassa.utils.ComFunc
import com.calretix.thalassa.utils.LogUtils
import kotlinx.android.synthetic.main.item_sx_baokuan.view.*
import kotlinx.android.synthetic.main.item_sx_baokuan_head.view.*
import kotlinx.android.synthetic.main.item_sx_baokuan_more.view.*

class ShangxinListGoodsAdapter(var context: Context, var items: List<MShangxinListBaokuanItem>, //头尾各加一个元素，于是中间数据item的position比items下标大1
                               var detailName: String, var detailUrl: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType === 0) {
            with(holder.itemView) {
                item_sx_baokuan_head_icon.setImageUrl(R.drawable.item_sx_list_baokuan_ex)
                item_sx_baokuan_head_icon.setOnClickListener(View.OnClickListener {
                    ComFunc.goToWhereByUrl(context, detailUrl)
                })
                // An empty name is replaced in the field itself, so the default stays for later
                // binds and keeps the indexing below in range.
                if (detailName.isEmpty()) detailName = "今日爆款"
                // Builds text that reads downwards, with one character per line: "ABC" becomes
                // "A\nB\nC".
                val desName = StringBuffer()
                for (i in 0 until detailName.length - 1) {
                    desName.append(detailName[i])
                    desName.append("\n")
                }
                // The last character is appended alone so the text has no trailing newline; this
                // needs detailName to be non-empty, which the default above ensures.
                desName.append(detailName[detailName.length - 1])
                item_sx_baokuan_head_name.text = desName
            }
        } else if (holder.itemViewType === 2) {
            with(holder.itemView) {
                item_sx_baokuan_more_icon.setImageUrl(R.drawable.item_sx_baokuan_more)
                item_sx_baokuan_more_root.setOnClickListener {
                    ComFunc.goToWhereByUrl(context, detailUrl)
                }
            }
        } else {
            // Position 1 maps to items[0]; the last position is the "more" cell, so the index
            // never goes past the end of items.
            val item = items[position - 1] //-1的原因同上，0与2这里放了其他itemview
            with(holder.itemView) {
                item_sx_baokuan_icon.setImageUrl(item.cover_pic)
                item_sx_baokuan_name.setText(item.spu_name)
                item_sx_baokuan_price.setText("¥" + item.vip_price)
                item_sx_baokuan_root.setOnClickListener(View.OnClickListener {
                    LogUtils.d("OOOO", "item.spu_id = " + item.spu_id)
                    ComFunc.gotoGoodsDetails(context, item.spu_id)
                })

                // Stock above zero hides the sold-out overlay, and zero or less shows it. Both
                // branches set visibility, so a recycled view never keeps the previous row's
                // state.
                if (Integer.parseInt(item.goods_stock) > 0) {
                    item_sx_baokuan_icon_null.setImageUrl(R.drawable.klm_none)
                    item_sx_baokuan_icon_null.setVisibility(View.GONE)
                } else {
                    item_sx_baokuan_icon_null.setImageUrl(R.drawable.klm_none)
                    item_sx_baokuan_icon_null.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 items itemCount is 5: 0 is the header, 1 to 3 are goods and 4 is "more". With no
        // items, only the header and "more" rows remain.
        return if (position === 0) {
            0
        } else if (position === itemCount - 1) {
            2
        } else
            1
    }

    // Any view type other than 0 or 2 gets the goods layout. Because every branch assigns holder,
    // the final !! cannot fail.
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        if (viewType === 0) {
            val view: View = View.inflate(parent?.context, R.layout.item_sx_baokuan_head, null)
            holder = ViewHodlerTop(view)
        } else if (viewType === 2) {
            val view: View = View.inflate(parent?.context, R.layout.item_sx_baokuan_more, null)
            holder = ViewHodlerMore(view)
        } else {
            val view: View = View.inflate(parent?.context, R.layout.item_sx_baokuan, null)
            holder = ViewHodler(view)
        }
        return holder!!
    }

    override fun getItemCount(): Int {
        // The two extra rows are the header and the "more" cell.
        return items.size + 2
    }

    fun setListChanged(list: List<MShangxinListBaokuanItem>, Name: String, Url: String) {
        this.items = list
        this.detailName = Name
        this.detailUrl = Url
        // Rebinds every row, including the header, so the new name and URL reach both end cells.
        notifyDataSetChanged()
    }

    class ViewHodler(item: View) : RecyclerView.ViewHolder(item)

    class ViewHodlerTop(item: View) : RecyclerView.ViewHolder(item)

    class ViewHodlerMore(item: View) : RecyclerView.ViewHolder(item)
}
