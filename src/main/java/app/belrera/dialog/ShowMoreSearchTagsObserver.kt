/*
 * Fills the more-search window's tag list from a hot-tags response and tells the window's tag
 * adapter to redraw.
 */
package app.belrera.dialog

import com.velviria.belrera.bean.SearchHotTagsEntity
import com.velviria.belrera.dialog.ShowMoreSearchWindow

import app.base.http.ApiObserver

class ShowMoreSearchTagsObserver(private val window: ShowMoreSearchWindow) : ApiObserver<SearchHotTagsEntity>() {
    override fun onNext(response: SearchHotTagsEntity) {
        val tagsData = response.data
        // A null or empty result leaves the tags already on screen in place instead of clearing
        // them.
        if (tagsData != null && tagsData.isNotEmpty()) {
            window.tagsList.clear()
            window.tagsList.addAll(tagsData)
            window.tagAdapter.notifyDataChanged()
        }
    }

    override fun onError(code: Int, subCode: Int, msg: String) {

    }
}
