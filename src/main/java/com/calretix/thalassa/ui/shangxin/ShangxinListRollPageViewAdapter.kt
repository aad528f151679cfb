/*
 * Supplies banner images to a RollPagerView through LoopPagerAdapter, creating one center-cropped
 * image view per banner. getView indexes bannerList with the position it receives. getRealCount
 * reports the banner count.
 */
package com.calretix.thalassa.ui.shangxin

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.jude.rollviewpager.RollPagerView
import com.jude.rollviewpager.adapter.LoopPagerAdapter
import com.calretix.library.imageview.KLMImageView
import com.calretix.thalassa.ui.shangxin.bean.MShangxinBanner

class ShangxinListRollPageViewAdapter(var mContext: Context,var bannerList: ArrayList<MShangxinBanner>, var viewPager: RollPagerView): LoopPagerAdapter(viewPager) {

    override fun getView(container: ViewGroup?, position: Int): View {
        // A null container throws here.
        val context = container!!.context
        val imageView: KLMImageView = KLMImageView(context)
        imageView.setImageUrl(bannerList[position].img_url)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }

    override fun getRealCount(): Int {
        return bannerList.size
    }

    fun setListChanged(list:ArrayList<MShangxinBanner>) {
        // The list is swapped before notifying, so pages rebuild from the new banners.
        bannerList = list
        notifyDataSetChanged()
    }
}
