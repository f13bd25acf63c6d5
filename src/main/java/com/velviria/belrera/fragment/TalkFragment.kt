/*
 * Lists the talk topics that ContentApi.talkList returns, page by page. Page 1 replaces the rows
 * and later pages are appended. The has_more flag decides when loading stops. Each row shows a
 * topic's title, description and dialog count, and tapping it opens SearchResultActivity with the
 * topic's keyword in talk mode.
 */
package com.velviria.belrera.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.http.ApiObserver
import com.app.config.ContentApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velviria.base.core.BaseBelreRaFragment
import com.velviria.belrera.R
import com.velviria.belrera.activity.SearchResultActivity
import com.velviria.belrera.bean.TalkEntity

import io.reactivex.disposables.CompositeDisposable

/**
 * The talk topics, page by page; a topic opens the search results of its keyword in talk mode.
 */
class TalkFragment : BaseBelreRaFragment() {

    private val disposables = CompositeDisposable()
    /**
     * The adapter is a field, so it and its rows outlive onDestroyView and are reused when the
     * view is built again.
     */
    private val adapter = TalkAdapter()
    /**
     * This is the last page loaded successfully, and load-more asks for page + 1.
     */
    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_talk
    }

    override fun initView(view: View) {
        val list = view.findViewById<RecyclerView>(R.id.vTalkRv)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // The load-more callback reads page when it fires, so a failed page is asked for again on
        // retry.
        adapter.setOnLoadMoreListener({ load(page + 1) }, list)
    }

    override fun loadData() {
        load(1)
    }

    private fun load(nextPage: Int) {
        disposables.add(ContentApi.talkList(nextPage).subscribeWith(object : ApiObserver<TalkEntity>() {
            override fun onNext(response: TalkEntity) {
                // A missing data block gives an empty list, so page 1 then shows no rows.
                val topics = response.data?.data.orEmpty()
                page = nextPage
                if (nextPage == 1) {
                    // Page 1 replaces every row, so a reload does not duplicate topics.
                    adapter.setNewData(topics)
                } else {
                    // The loading footer is closed before the new rows are appended.
                    adapter.loadMoreComplete()
                    adapter.addData(topics)
                }
                // has_more must be exactly true to keep loading. false or a missing data block
                // ends it.
                if (response.data?.has_more != true) {
                    adapter.loadMoreEnd()
                }
            }

            override fun onError(code: Int, subCode: Int, msg: String) {
                // The failure is reported on the load-more footer and the server's message is
                // shown as a toast.
                adapter.loadMoreFail()
                showToasts(msg)
            }
        }))
    }

    override fun onDestroyView() {
        // Pending requests are disposed with the view, so an answer cannot reach a destroyed view.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * The adapter is built from talk_item_layout with no initial data, so it starts empty until
     * page 1 arrives.
     */
    private class TalkAdapter : BaseQuickAdapter<TalkEntity.DataBeanX.DataBean, BaseViewHolder>(R.layout.talk_item_layout, null) {
        override fun convert(helper: BaseViewHolder, item: TalkEntity.DataBeanX.DataBean) {
            helper.getView<TextView>(R.id.vTalkItemTitle).text = item.title
            helper.getView<TextView>(R.id.vTalkItemDesc).text = item.desc
            helper.getView<TextView>(R.id.vTalkItemCount).text =
                helper.itemView.context.getString(R.string.main_talk_item_count, item.count)
            // The listener is set again on every bind and captures the row's item. It sends only
            // "data1" (the keyword) and "data2" true, with no "data" extra.
            helper.itemView.setOnClickListener { v ->
                v.context.startActivity(Intent(v.context, SearchResultActivity::class.java)
                    .putExtra("data1", item.keyword).putExtra("data2", true))
            }
        }
    }
}
