/*
 * Binds search results, where each item is a column of chat-style answer bubbles. The first item,
 * or any item when the "isVip" pref is true, shows every answer plainly. Other items show at least
 * three answers, then register a SearchAdapterPreDrawListener that is given the adapter, the
 * answer column and the VIP container; renderBlurredVipOverlay takes those same two views,
 * snapshots the column, blurs it and shows the result in the container, and tapping the container
 * opens OpenVipActivity. Tapping any bubble copies its text to the clipboard and shows a toast.
 */
package com.velviria.belrera.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.blur.AppPrefs
import app.blur.FastBlur
import app.blur.PermissionLogger
import app.belrera.adapter.SearchAdapterPreDrawListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velviria.belrera.R
import com.velviria.belrera.activity.OpenVipActivity
import com.velviria.belrera.bean.SearchEntity

/**
 *  @describe:查询的adapter
 * */
class SearchAdapter(val context: Context) :
    BaseQuickAdapter<SearchEntity.DataBeanX.DataBean, BaseViewHolder>(
        R.layout.search_item_layout,
        null
    ) {

    override fun convert(helper: BaseViewHolder, item: SearchEntity.DataBeanX.DataBean) {
        val VSearchItemLl = helper.getView<LinearLayout>(R.id.VSearchItemLl)
        val VSearchItemVipContainer = helper.getView<FrameLayout>(R.id.VSearchItemVipContainer)
        // Rows are recycled, so bubbles and any overlay from an earlier bind are removed first;
        // without this, they would pile up on every rebind.
        VSearchItemLl.removeAllViews()
        VSearchItemVipContainer.removeAllViews()
        val index = helper.adapterPosition


        //      内容块处理逻辑
        //1、第一个内容块不加载会员提示、后面都需要做处理
        val needResetData = index == 0 || AppPrefs.getBoolean("isVip", false)

        if (needResetData) {
            VSearchItemVipContainer.visibility = View.GONE
            for (contentData in item.content) {
                addContentItem(VSearchItemLl, contentData)
            }
            // The container's tag records the mode of this bind: false for plain rows and true for
            // locked rows.
            VSearchItemVipContainer.tag = false
        } else {
            VSearchItemVipContainer.tag = true
//补丁处理，当答案少于3条的时候，补一条
            // The filler is added to a copy, so the item itself keeps its answers across binds.
            val contents = item.content.toMutableList()
            // Pads short answer lists to three entries. For example, 2 answers become 3, and the
            // filler has type "male", so it uses the man layout.
            if (contents.size < 3) {
                val contentBean = SearchEntity.DataBeanX.DataBean.ContentBean()
                contentBean.type = "male"
                contentBean.content = "呵呵，真好"
                contents.add(contentBean)
            }
            for (contentData in contents) {
                addContentItem(VSearchItemLl, contentData)
            }

            // A new listener is added each time a locked row is bound; it runs before the next
            // draw, after the column has been laid out with the bubbles added above.
            VSearchItemLl.viewTreeObserver.addOnPreDrawListener(
                SearchAdapterPreDrawListener(
                    this,
                    VSearchItemLl,
                    VSearchItemVipContainer
                )
            )


            VSearchItemVipContainer.setOnClickListener {
                openVipActivity() //VIP页面
            }
        }
    }


    /**
     * 添加内容Item
     */
    fun addContentItem(
        VSearchItemLl: LinearLayout,
        contentBean: SearchEntity.DataBeanX.DataBean.ContentBean
    ) {
        // Any type other than "female", including null, falls to the man layout.
        when {
            contentBean.type == "female" -> {
                val femaleView =
                    LayoutInflater.from(context).inflate(R.layout.female_item_layout, null)
                val female_item = femaleView.findViewById<TextView>(R.id.vFemaleItemTv)
                val content = contentBean.content
                female_item.text = content
                // The index only records which layout the bubble came from; both 0 and 1 copy the
                // same content.
                female_item.setOnClickListener(CopyClickListener(0, this, contentBean))
                VSearchItemLl.addView(femaleView)
            }
            else -> {

                val manView =
                    LayoutInflater.from(context).inflate(R.layout.man_item_layout, null)
                val man_item = manView.findViewById<TextView>(R.id.vManItemTv)
                val content = contentBean.content
                man_item.text = content
                man_item.setOnClickListener(CopyClickListener(1, this, contentBean))

                VSearchItemLl.addView(manView)

            }
        }
    }

    /**
     * 打开VIP页
     */
    fun openVipActivity() {
        val intent = Intent(context, OpenVipActivity::class.java)
        context.startActivity(intent)
    }


    private class CopyClickListener internal constructor(
        private val index: Int, private val adapter: SearchAdapter,
        private val contentBean: SearchEntity.DataBeanX.DataBean.ContentBean
    ) : View.OnClickListener {
        override fun onClick(v: View) {

            // Only indexes 0 and 1 copy; any other value makes the click do nothing.
            when (index) {
                0, 1 -> {
                    adapter.copyToClipboard(
                        adapter.context,
                        contentBean.content
                    )
                }
            }
        }
    }

    fun copyToClipboard(context: Context, textToCopy: String) {
        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipData = ClipData.newPlainText(null, textToCopy)
        // The !! throws if the clipboard service is unavailable, so the toast is shown only after
        // a successful set.
        clipboardManager!!.setPrimaryClip(clipData)
        PermissionLogger.getInstance().showToast(R.string.main_search_content_copyed)
    }
    /**
     * 绘制模糊效果的数据
     *
     * @param v
     * @param blurDrawableView
     */


    fun renderBlurredVipOverlay(
        v: LinearLayout,
        blurDrawableView: FrameLayout
    ) {
        // Bitmap.createBitmap throws when the width or height is 0, so this must run after the
        // column has been measured and laid out.
        val blurBitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(blurBitmap)

        // Re-applies the column's current bounds before drawing, so the canvas captures the
        // bubbles at their laid-out size.
        v.layout(
            v.left,
            v.top,
            v.right,
            v.bottom
        )
        v.draw(canvas)

        //获取模糊后的bitmap
        val fastBlur = FastBlur.from(context)
        fastBlur.setBitmap(blurBitmap)
        val result = fastBlur.blur()

        val overlay = LayoutInflater.from(context)
            .inflate(R.layout.search_item_vip_layout, null)
        val blurImage = overlay.findViewById<ImageView>(R.id.SearchItemVip_ivBlurImg)
        blurImage.setImageBitmap(result)
        // Clears the container first, so repeated calls leave one overlay instead of stacking
        // them.
        blurDrawableView.removeAllViews()
        blurDrawableView.addView(overlay)
        blurDrawableView.visibility = View.VISIBLE

    }

}
