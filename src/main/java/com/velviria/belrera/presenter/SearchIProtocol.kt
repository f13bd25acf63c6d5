package com.velviria.belrera.presenter

import android.content.Context

import com.velviria.belrera.bean.SearchEntity
import com.velviria.feelsowarm.base.core.mvp.BasePresenter
import com.velviria.feelsowarm.base.core.mvp.BaseView

/**
 * The search results screen and its presenter.
 */
interface SearchIProtocol {

    interface Presenter : BasePresenter {
        /** isRefresh loads the first page, otherwise the next one; isTalkMode searches a text the other person sent. */
        fun loadData(context: Context, keyword: String, isRefresh: Boolean, isTalkMode: Boolean)
    }

    interface View : BaseView {
        fun onLoadSuccess(refresh: Boolean, data: List<SearchEntity.DataBeanX.DataBean>, resultCount: Int)

        fun onNoMoreData()

        fun onDataIsEmpty(isRefresh: Boolean)

        /** errorCode -9998 means no network answer. */
        fun onError(errorCode: Int, bCode: Int, msg: String)

        /** A page only a VIP may see was asked for; isLoadMore tells whether it was a next page. */
        fun showDialog(isLoadMore: Boolean)
    }
}
