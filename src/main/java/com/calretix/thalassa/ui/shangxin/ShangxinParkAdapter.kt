/*
 * Binds a list of MShangxinParkItem to product rows in a RecyclerView. Each bind sets the image
 * and the name, a price in two text sizes, a rebate block shown only when max_rebate is positive,
 * and a cart button and sold-out overlay chosen by goods_stock. A cart tap reaches
 * OnShangxinParkClickListener with the spu_id only while stock is above zero. A row tap opens
 * GoodsDetailsActivity. ViewHodler keeps no view references, so every bind looks each view up
 * again with findViewById.
 */
package com.calretix.thalassa.ui.shangxin

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.calretix.library.imageview.KLMImageView
import com.calretix.thalassa.R
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity
import com.calretix.thalassa.ui.shangxin.bean.MShangxinParkItem
import org.jetbrains.anko.textColor

class ShangxinParkAdapter(var context: Context, var items: MutableList<MShangxinParkItem>, var listener: OnShangxinParkClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnShangxinParkClickListener {
        /**
         * Receives the spu_id of an in-stock item whose cart button was tapped.
         */
        fun onShangxinParkAddCart(spu_id: String)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<KLMImageView>(R.id.item_sx_park_icon).setImageUrl(item.cover_pic)

        holder.itemView.findViewById<TextView>(R.id.item_sx_park_name).text = item.spu_name

        // The last two characters of the price use the smaller style
        val spannableString1 = SpannableString(item.vip_price)
        // The split point is length - 2, so "12.50" gets the big style on "12." and the small
        // style on "50". vip_price needs at least two characters.
        spannableString1.setSpan(TextAppearanceSpan(holder.itemView.context, R.style.sx_big_333), 0, spannableString1.length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString1.setSpan(TextAppearanceSpan(holder.itemView.context, R.style.sx_small_333), spannableString1.length - 2, spannableString1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.itemView.findViewById<TextView>(R.id.item_sx_park_price_show).text = spannableString1

        // max_rebate is parsed as a Double, so a non-numeric string throws here. Zero or a
        // negative value hides all three rebate views.
        if (item.max_rebate.toDouble() <= 0) {
            // INVISIBLE rather than GONE keeps the space these views take in the layout.
            holder.itemView.findViewById<TextView>(R.id.item_sx_park_fanli_price).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.item_sx_park_fanli_name).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.item_sx_park_fanli_name_before).visibility = View.INVISIBLE
        } else {
            val spannableString = SpannableString(item.max_rebate)
            // Uses the same two-size split as the price, with the sx_big and sx_small styles.
            spannableString.setSpan(TextAppearanceSpan(holder.itemView.context, R.style.sx_big), 0, spannableString.length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(TextAppearanceSpan(holder.itemView.context, R.style.sx_small), spannableString.length - 2, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            holder.itemView.findViewById<TextView>(R.id.item_sx_park_fanli_price).text = spannableString

            // Visibility is set in both branches because a recycled row may still be INVISIBLE
            // from an earlier item.
            holder.itemView.findViewById<TextView>(R.id.item_sx_park_fanli_price).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.item_sx_park_fanli_name).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.item_sx_park_fanli_name_before).visibility = View.VISIBLE
        }

        // Out of stock: gray cart button and the sold-out overlay
        if (item.goods_stock.toInt() > 0) {
            // goods_stock is parsed with toInt, so a decimal or empty string throws. In stock
            // gives the red button and hides the overlay.
            holder.itemView.findViewById<TextView>(R.id.item_sx_park_cart).background = holder.itemView.resources.getDrawable(R.drawable.corners_bg_red_react)
            holder.itemView.findViewById<TextView>(R.id.item_sx_park_cart).textColor = holder.itemView.resources.getColor(R.color.buy_red)
            holder.itemView.findViewById<RelativeLayout>(R.id.item_sx_park_icon_null).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.item_sx_park_cart).background = holder.itemView.resources.getDrawable(R.drawable.corners_bg_gray_react)
            holder.itemView.findViewById<TextView>(R.id.item_sx_park_cart).textColor = holder.itemView.resources.getColor(R.color.white)
            holder.itemView.findViewById<RelativeLayout>(R.id.item_sx_park_icon_null).visibility = View.VISIBLE
        }

        // The click listener is set again on each bind so that it captures this position's item
        // and not one from a recycled row.
        holder.itemView.findViewById<TextView>(R.id.item_sx_park_cart).setOnClickListener {
                onAddCartClick(item.spu_id, item.goods_stock)
        }

        holder.itemView.findViewById<RelativeLayout>(R.id.item_sx_park_root).setOnClickListener {
            val intent = Intent()
            intent.setClass(holder.itemView.context, GoodsDetailsActivity::class.java)
            intent.putExtra("SPU_ID", item.spu_id)
            holder.itemView.context.startActivity(intent)
        }

    }

    /**
     * Checks stock again, so a tap on a sold-out row does nothing. goods_sn receives the item's
     * spu_id from the bind.
     */
    private fun onAddCartClick(goods_sn: String, stock: String) {
        if (stock.toInt() > 0) {
            if (listener != null) {
                listener.onShangxinParkAddCart(goods_sn)
            }
        }
    }

    /**
     * Only swaps the list reference and notifies nothing, so the RecyclerView shows the new list
     * only after a notify call.
     */
    fun setListChanged(list: MutableList<MShangxinParkItem>) {
        this.items = list
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // The view is inflated with a null root, so the layout params of the XML root are not
        // applied.
        val view = View.inflate(parent?.context, R.layout.view_shangxin_park_item, null)
        return ViewHodler(view)
    }

    class ViewHodler(item: View): RecyclerView.ViewHolder(item)

    override fun getItemCount(): Int {
        return items.size
    }
}
