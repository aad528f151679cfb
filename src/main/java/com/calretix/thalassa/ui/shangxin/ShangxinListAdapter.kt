/*
 * RecyclerView adapter that fills each row with an item's images, name, start and end times,
 * description and an optional label badge, styling the row by whether the item is a hot park. The
 * doesHot flag given at construction applies to every row: it shows or hides the enter and
 * end-time views and decides whether tapping a row opens ShangxinParkActivity with the item's id
 * and name. Long-pressing a row or tapping its copy view puts the item's introdu text on the
 * clipboard and shows a toast.
 */
package com.calretix.thalassa.ui.shangxin

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.ClipboardManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.calretix.library.imageview.KLMImageView
import com.calretix.thalassa.R
import com.calretix.thalassa.ui.shangxin.bean.MShangxinListItem

import org.jetbrains.anko.toast

/**
 * 说明:上新页面的adapter
 */
class ShangxinListAdapter(var context: Context, var items: List<MShangxinListItem>, var doesHot: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The holder keeps no view references, so every bind looks up each child view again with
     * findViewById.
     */
    class ViewHodler(item: View) : RecyclerView.ViewHolder(item)

    /**
     * Only swaps the list reference; the RecyclerView keeps showing old rows until a notify call
     * is made on this adapter.
     */
    fun setListChanged(list: List<MShangxinListItem>) {
        this.items = list
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // With a null root, the layout_* attributes on the XML root are not resolved against the
        // parent.
        val itemView = View.inflate(parent?.context, R.layout.view_shangxin_list_item, null)
        return ViewHodler(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Position must lie in 0 until items.size, as reported by getItemCount.
        val item = items[position]
        // Both badges are hidden first because a recycled view may still show the badge of an
        // earlier item; getOrNull and ?. keep an image list that is null or shorter than three
        // from throwing.
        val itemView = holder.itemView
        (itemView.findViewById(R.id.item_sx_list_hot_bg) as RelativeLayout).visibility = View.INVISIBLE
        (itemView.findViewById(R.id.item_sx_list_tag_bg) as RelativeLayout).visibility = View.INVISIBLE
        (itemView.findViewById(R.id.item_sx_list_icon) as KLMImageView).setImageUrl(item.icon_image)
        (itemView.findViewById(R.id.item_sx_list_good_icon1) as KLMImageView).setImageUrl(item.home_page_images?.getOrNull(0))
        (itemView.findViewById(R.id.item_sx_list_good_icon2) as KLMImageView).setImageUrl(item.home_page_images?.getOrNull(1))
        (itemView.findViewById(R.id.item_sx_list_good_icon3) as KLMImageView).setImageUrl(item.home_page_images?.getOrNull(2))
        (itemView.findViewById(R.id.item_sx_list_name) as TextView).text = item.name

        // One flag for the whole adapter, so all rows show or hide these two views together.
        if (doesHot) {
            (itemView.findViewById(R.id.item_sx_list_enter) as TextView).visibility = View.VISIBLE
            (itemView.findViewById(R.id.item_sx_list_end_time) as TextView).visibility = View.VISIBLE
        } else {
            (itemView.findViewById(R.id.item_sx_list_enter) as TextView).visibility = View.INVISIBLE
            (itemView.findViewById(R.id.item_sx_list_end_time) as TextView).visibility = View.INVISIBLE
        }
        (itemView.findViewById(R.id.item_sx_list_start_time) as TextView).text = "开始时间：${item.start_time}"
        (itemView.findViewById(R.id.item_sx_list_end_time) as TextView).text = "结束时间：${item.end_time}"
        (itemView.findViewById(R.id.item_sx_list_des) as TextView).text = item.introdu

        // Both branches set both backgrounds, so a recycled row never keeps the other style.
        if (item.doesHotPark()) {//是爆款园地
            (itemView.findViewById(R.id.item_sx_list_bottom_layout) as RelativeLayout).background = itemView.context.getResources().getDrawable(R.drawable.item_sx_list_bg)
            (itemView.findViewById(R.id.item_sx_list_top_layout) as RelativeLayout).background = itemView.context.getResources().getDrawable(R.drawable.item_sx_list_bg_top)

            // TextUtils.isEmpty treats null and "" alike, leaving the badge hidden.
            if (!TextUtils.isEmpty(item.park_label)) {
                (itemView.findViewById(R.id.item_sx_list_hot_bg) as RelativeLayout).visibility = View.VISIBLE
                // Example: a 4-character label "ABCD" becomes "AB\nCD", a 3-character "ABC"
                // becomes "A\nBC"; other lengths are shown unchanged.
                var parkLable = item.park_label
                // Split 4- or 3-character labels over two lines
                if (parkLable.length == 4) {
                    parkLable = "${item.park_label.substring(0, 2)}\n${item.park_label.substring(2, 4)}"
                } else if (parkLable.length == 3) {
                    parkLable = "${item.park_label.substring(0, 1)}\n${item.park_label.substring(1, 3)}"
                }
                (itemView.findViewById(R.id.item_sx_list_hot_name) as TextView).text = parkLable
            }
        } else {//不是爆款园地
            (itemView.findViewById(R.id.item_sx_list_bottom_layout) as RelativeLayout).background = itemView.context.getResources().getDrawable(R.drawable.bg_btn_white)
            (itemView.findViewById(R.id.item_sx_list_top_layout) as RelativeLayout).background = itemView.context.getResources().getDrawable(R.drawable.bg_btn_white)

            // Non-hot items show the label unsplit in the plain tag badge.
            if (!TextUtils.isEmpty(item.park_label)) {
                (itemView.findViewById(R.id.item_sx_list_tag_bg) as RelativeLayout).visibility = View.VISIBLE
                (itemView.findViewById(R.id.item_sx_list_tag_name) as TextView).text = item.park_label
            }
        }

        (itemView.findViewById(R.id.item_sx_list_root) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // When doesHot is false the listener still takes the click but does nothing.
                if (doesHot) {
                    val intent = Intent()
                    intent.setClass(itemView.context, ShangxinParkActivity::class.java)
                    // The item's id and name travel as extras under the keys "id" and "name".
                    intent.putExtra("id", item.id)
                    intent.putExtra("name", item.name)
                    itemView.context.startActivity(intent)
                }
            }
        })

        (itemView.findViewById(R.id.item_sx_list_root) as LinearLayout).setOnLongClickListener(object : View.OnLongClickListener {
            // Returning true marks the long press as handled, so the click listener does not also
            // fire for it.
            override fun onLongClick(it: View?): Boolean {
                val clipboard = itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val myClip = ClipData.newPlainText("text", item.introdu)
                // Setting the primary clip replaces whatever the clipboard held before.
                clipboard.primaryClip = myClip
                itemView.context.toast("复制成功")
                return true
            }
        })

        (itemView.findViewById(R.id.item_sx_list_copy) as TextView).setOnClickListener(object : View.OnClickListener {
            // Same copy as the long press, reachable by a single tap on the copy view regardless
            // of doesHot.
            override fun onClick(it: View?) {
                val clipboard = itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val myClip = ClipData.newPlainText("text", item.introdu)
                clipboard.primaryClip = myClip
                itemView.context.toast("复制成功")
            }
        })
    }
}
