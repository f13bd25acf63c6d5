/*
 * Receives hot tags for the search screen: the loading indicator is dismissed in every outcome, a
 * non-empty list replaces the tags and refreshes the adapter, and a null list, an empty list or an
 * error shows the empty state.
 */
package app.belrera.search

import com.velviria.belrera.R
import com.velviria.belrera.activity.SearchActivity
import com.velviria.belrera.bean.SearchHotTagsEntity
import com.velviria.belrera.view.MultipleStatusView

import app.base.http.ApiObserver

class SearchTagsObserver(private val activity: SearchActivity) : ApiObserver<SearchHotTagsEntity>() {
    override fun onNext(response: SearchHotTagsEntity) {
        activity.dismissLoading()
        val tagsData = response.data
        if (tagsData != null) {
            if (tagsData.isNotEmpty()) {
                // Clearing first makes the new tags replace the earlier ones rather than be
                // appended to them.
                activity.tagsList.clear()
                activity.tagsList.addAll(tagsData)
                activity.mTagsAdapter.notifyDataChanged()
            } else {
                activity.findViewById<MultipleStatusView>(R.id.vSearchStatus).showEmpty()
            }
        } else {
            activity.findViewById<MultipleStatusView>(R.id.vSearchStatus).showEmpty()
        }
    }

    override fun onError(code: Int, subCode: Int, msg: String) {
        activity.dismissLoading()
        activity.findViewById<MultipleStatusView>(R.id.vSearchStatus).showEmpty()
    }
}
