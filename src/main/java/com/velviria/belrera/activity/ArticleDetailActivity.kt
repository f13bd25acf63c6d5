/*
 * Opens through start with the article's title and image address as intent extras. initData puts
 * the title in its view and hands the image address to a ContentLoader. The loader shows the
 * loading dialog and has Glide download the image as a file, which ArticleImageTarget receives.
 * ArticleImageTarget is given only the loader and reaches the activity through getActivity.
 */
package com.velviria.belrera.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import app.belrera.search.ArticleImageTarget
import com.bumptech.glide.Glide
import com.velviria.base.core.BaseBelreRaActivity
import com.velviria.belrera.R
import com.velviria.belrera.bean.CaseItemEntity

/**
 * One case article: its title and its image, which can be long, shown zoomable.
 */
class ArticleDetailActivity : BaseBelreRaActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_article_detail
    }

    override fun initData() {
        findViewById<TextView>(R.id.vArticleTitle).text = intent.getStringExtra("title")
        // Without an image extra nothing is loaded and no loading dialog is shown.
        intent.getStringExtra("image")?.let { ContentLoader(this).load(it) }
    }

    override fun initListener() {
        findViewById<View>(R.id.vArticleBack).setOnClickListener { finish() }
    }

    /**
     * Downloads the article image as a file at full size; ArticleImageTarget shows it.
     */
    class ContentLoader(private val activity: ArticleDetailActivity) {

        /**
         * The only way ArticleImageTarget, which holds this loader, reaches the activity.
         */
        fun getActivity(): ArticleDetailActivity {
            return activity
        }

        fun load(url: String) {
            activity.showLoading(activity.getString(R.string.main_loading))
            Glide.with(activity).download(url).into(ArticleImageTarget(this))
        }
    }

    companion object {
        /**
         * Only the title and image address travel in the intent; the rest of the article is not
         * passed to the screen.
         */
        fun start(context: Context, article: CaseItemEntity.DataBeanX.DataBean) {
            val intent = Intent(context, ArticleDetailActivity::class.java)
            intent.putExtra("title", article.title)
            intent.putExtra("image", article.image)
            context.startActivity(intent)
        }
    }
}
