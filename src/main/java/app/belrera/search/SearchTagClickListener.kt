/*
 * Switches the results screen to a tag search when a tag in the more-search window is clicked:
 * text mode goes off, the search row, tips and count are hidden, paging is rebound to the tag, the
 * title is set and the first results load.
 */
package app.belrera.search

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velviria.belrera.R
import com.velviria.belrera.activity.SearchResultActivity
import com.velviria.belrera.dialog.ShowMoreSearchWindow

class SearchTagClickListener(private val activity: SearchResultActivity) : ShowMoreSearchWindow.OnShowMoreSearchTagClickListener {
    override fun clickTag(tagName: String) {
        // Set first so that loadData below receives false.
        activity.isTalkMode = false
        activity.findViewById<RelativeLayout>(R.id.vTalkEditLl).visibility = View.GONE
        activity.findViewById<TextView>(R.id.vSearchTips).visibility = View.GONE
        activity.findViewById<TextView>(R.id.vSearchResultCount).visibility = View.GONE
        activity.mAdapter.setOnLoadMoreListener(SearchLoadMoreListener(activity, tagName), activity.findViewById<RecyclerView>(R.id.vSearchRv))
        activity.mAdapter.setEnableLoadMore(true)
        activity.findViewById<TextView>(R.id.vSearchTitle).text = tagName
        activity.presenter.loadData(activity, tagName, true, activity.isTalkMode)
    }
}
