/*
 * Binds one case entry per row in a quick-adapter list: a title whose part up to the first
 * full-width colon is tinted, a read count, a Glide-loaded cover, and a child click on the row
 * container.
 */
package com.velviria.belrera.adapter

import android.content.Context
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velviria.belrera.R
import com.velviria.belrera.bean.CaseItemEntity

/**
 * @describe:案例内容的适配器
 *
 * */
class CaseItemAdapter(val context: Context) :
    BaseQuickAdapter<CaseItemEntity.DataBeanX.DataBean, BaseViewHolder>(
        R.layout.case_item_layout,
        null
    ) {
    override fun convert(helper: BaseViewHolder, item: CaseItemEntity.DataBeanX.DataBean) {
        var vCaseItemTitle: TextView = helper.getView(R.id.vCaseItemTitle)
        val title = item.title
        if (title != null) {
            // Only the full-width colon "：" splits the title; an ASCII ":" falls to the plain
            // branch. For example, "案例：内容" gives colonIndex 2, frontTitle "案例：" and backTitle
            // "内容". A null title leaves whatever text the recycled view already held.
            if (title.contains("：")) {
                val colonIndex = title.indexOf("：")
                val frontTitle = title.substring(0, colonIndex + 1)
                val backTitle = title.substring(frontTitle.length, title.length)
                if (!frontTitle.isNullOrEmpty()) {
                    vCaseItemTitle.text =
                        Html.fromHtml("<font color=\"#F9929C\">" + frontTitle + "</font>" + backTitle)
                }
            } else {
                vCaseItemTitle.text = item.title
            }
        }
        val vCaseItemNum = helper.getView<TextView>(R.id.vCaseItemNum)
        // Appends the read-count suffix directly to item.num.
        vCaseItemNum.text = item.num + "阅读"

        val vCaseItemIv = helper.getView<ImageView>(R.id.vCaseItemIv)
        Glide.with(context)
            .load(item.cover)
            .into(vCaseItemIv)

        // Registers a child click so the adapter's item-child click listener receives taps on
        // vCaseItemCons.
        helper.addOnClickListener(R.id.vCaseItemCons)

    }
}
