/*
 * Load-more callback bound to one keyword; each request asks the activity for the next page, and a
 * null keyword loads nothing.
 */
package app.belrera.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.velviria.belrera.activity.SearchResultActivity

class SearchLoadMoreListener(private val activity: SearchResultActivity, private val keyword: String?) : BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        keyword?.let { activity.loadSearch(activity, it) }
    }
}
