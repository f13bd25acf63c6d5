/*
 * Asks ContentApi.search for search results one page at a time and passes them to the view. page
 * holds the last page that arrived with items. A refresh asks for page 1 and shows the loading
 * dialog, while a load-more quietly asks for page + 1. page moves only when a non-empty answer
 * arrives, so an empty or failed load-more asks for the same number again next time. Each request
 * is added to disposables.
 */
package app.presenter

import android.content.Context

import app.base.http.ApiObserver
import app.presenter.base.BasePresenterImpl
import com.app.config.ContentApi
import com.velviria.belrera.R
import com.velviria.belrera.bean.SearchEntity
import com.velviria.belrera.presenter.SearchIProtocol

/**
 * Loads search results page by page: a refresh asks for page 1, a load-more for the page after the
 * last one that arrived.
 */
class SearchPresenter(view: SearchIProtocol.View) : BasePresenterImpl<SearchIProtocol.View>(view),
    SearchIProtocol.Presenter {

    private var page = 1

    override fun loadData(context: Context, keyword: String, isRefresh: Boolean, isTalkMode: Boolean) {
        // With page at 3, a load-more asks for 4 and a refresh for 1; page itself is not touched
        // until an answer comes back.
        val nextPage = if (isRefresh) 1 else page + 1
        if (isRefresh) {
            view.showLoading(context.getString(R.string.main_loading))
        }
        disposables.add(ContentApi.search(keyword, isTalkMode, nextPage).subscribeWith(object : ApiObserver<SearchEntity>() {
            override fun onNext(response: SearchEntity) {
                view.dismissLoading()
                val result = response.data
                val list = result?.data
                if (result == null || list.isNullOrEmpty()) {
                    view.onDataIsEmpty(isRefresh)
                    return
                }
                // Set only here, after items arrived, so a refresh that returns items puts the
                // count back to 1.
                page = nextPage
                view.onLoadSuccess(isRefresh, list, result.total)
                if (!result.has_more) {
                    view.onNoMoreData()
                }
            }

            override fun onError(code: Int, subCode: Int, msg: String) {
                view.dismissLoading()
                if (subCode == ContentApi.VIP_REQUIRED) {
                    // Further pages are for VIPs only: paging ends here.
                    view.showDialog(!isRefresh)
                    view.onNoMoreData()
                } else {
                    view.onError(code, subCode, msg)
                }
            }
        }))
    }
}
