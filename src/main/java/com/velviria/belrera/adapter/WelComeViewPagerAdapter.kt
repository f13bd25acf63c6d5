/*
 * Feeds the welcome pager with one page per entry of images, each a full-size, centre-cropped
 * ImageView showing that drawable resource.
 */
package com.velviria.belrera.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

/**
 * The welcome pages: one full-page image per drawable id.
 */
class WelComeViewPagerAdapter(private val context: Context, private val images: MutableList<Int>) :
    RecyclerView.Adapter<WelComeViewPagerAdapter.PageHolder>() {

    class PageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        /**
         * The page view is built in code instead of inflated. Its MATCH_PARENT size and
         * CENTER_CROP scaling fill the page without distorting the image.
         */
        val imageView = ImageView(context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return PageHolder(imageView)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // images holds drawable resource ids, so position n shows the n-th id.
        holder.imageView.setImageResource(images[position])
    }

    override fun getItemCount(): Int = images.size
}
