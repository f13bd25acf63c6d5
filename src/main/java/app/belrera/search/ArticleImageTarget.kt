/*
 * Glide target that receives the article image as a downloaded file at original size and shows it
 * in the subsampling view, which can zoom into large images; the activity's loading indicator is
 * dismissed after both success and failure.
 */
package app.belrera.search

import android.graphics.drawable.Drawable
import android.net.Uri

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.velviria.belrera.R
import com.velviria.belrera.activity.ArticleDetailActivity

import java.io.File

class ArticleImageTarget(private val owner: ArticleDetailActivity.ContentLoader) : SimpleTarget<File>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
    override fun onResourceReady(file: File, transition: Transition<in File>?) {
        owner.getActivity().findViewById<SubsamplingScaleImageView>(R.id.vArticleContent).setImage(ImageSource.uri(Uri.fromFile(file)))
        owner.getActivity().dismissLoading()
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {

        // Dismissed here too, so a failed load does not leave the indicator showing.
        owner.getActivity().dismissLoading()
    }
}
