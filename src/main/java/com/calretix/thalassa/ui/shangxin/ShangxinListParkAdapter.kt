/*
 * Shows a list of parks, one row each, with an icon, a name and an optional sign badge. It reports
 * row clicks to the listener with the park's id and name. Positions index items directly with no
 * offset.
 */
package com.calretix.thalassa.ui.shangxin

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.calretix.thalassa.R
import com.calretix.thalassa.ui.shangxin.bean.MShangxinListParkItem
import kotlinx.android.synthetic.main.view_shangxin_chose_park_item.view.*

class ShangxinListParkAdapter(var context: Context, var items: ArrayList<MShangxinListParkItem>, var mListener: OnShangxinListParkClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        with(holder.itemView) {
            val park_type = findViewById(R.id.item_view_sx_chosepark_type) as ImageView
            item_view_sx_chosepark_icon.setImageUrl(item.icon_image)
            item_view_sx_chosepark_name.text = item.name
            // A null or empty sign_image makes the badge INVISIBLE, which keeps its layout space.
            // Otherwise Glide loads it and caches it on disk. Both branches set visibility, so
            // recycled rows never show a stale badge.
            if (TextUtils.isEmpty(item.sign_image)) {
                park_type.visibility = View.INVISIBLE
            } else {
                park_type.visibility = View.VISIBLE
                Glide.with(context).load(item.sign_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(park_type)
            }

            // The click handler captures the item bound here, so it reports that row's id and
            // name.
            item_view_sx_chosepark_root.setOnClickListener {
                if (mListener != null)
                    mListener.onShangxinListParkClick(item.id, item.name)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(parent?.context, R.layout.view_shangxin_chose_park_item, null)
        return ViewHodler(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHodler(item: View) : RecyclerView.ViewHolder(item)

    // Callers implement this to learn which park was chosen.
    interface OnShangxinListParkClickListener {
        public fun onShangxinListParkClick(id: Int, name: String)
    }
}
