/*
 * Lists the articles of one case tab, named by the "tab" argument. loadData asks
 * ContentApi.caseList for page 1 and replaces the adapter's rows. The adapter's load-more callback
 * asks for page + 1 and appends it. The has_more flag decides when loading stops, and a row's
 * vCaseItemCons view opens ArticleDetailActivity for that article.
 */
package com.velviria.belrera.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.http.ApiObserver
import com.app.config.ContentApi
import com.velviria.base.core.BaseBelreRaFragment
import com.velviria.belrera.R
import com.velviria.belrera.activity.ArticleDetailActivity
import com.velviria.belrera.adapter.CaseItemAdapter
import com.velviria.belrera.bean.CaseItemEntity

import io.reactivex.disposables.CompositeDisposable

/**
 * One case tab: its articles page by page; a row opens the article.
 */
class CaseItemFragment : BaseBelreRaFragment() {

    private val disposables = CompositeDisposable()
    private val adapter by lazy { CaseItemAdapter(requireContext()) }
    /**
     * This is the last page loaded successfully. It only moves in onNext, so after a failure the
     * next load-more asks for the same page again. For example, if page 3 fails, page stays 2 and
     * the retry asks for 3.
     */
    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_case_item
    }

    override fun initView(view: View) {
        val list = view.findViewById<RecyclerView>(R.id.vCaseRv)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        adapter.setOnItemChildClickListener { _, v, position ->
            if (v.id == R.id.vCaseItemCons) {
                // Only a tap on the row's vCaseItemCons child opens the article, and other child
                // views of the row are ignored.
                ArticleDetailActivity.start(requireContext(), adapter.getItem(position))
            }
        }
        // The next page is computed when load-more fires, from the page value at that moment.
        adapter.setOnLoadMoreListener({ load(page + 1) }, list)
    }

    override fun loadData() {
        load(1)
    }

    private fun load(nextPage: Int) {
        // Without a "tab" argument nothing is requested and the list stays as it is.
        val tab = requireArguments().getString("tab") ?: return
        disposables.add(ContentApi.caseList(tab, nextPage).subscribeWith(object : ApiObserver<CaseItemEntity>() {
            override fun onNext(response: CaseItemEntity) {
                // A missing data block or list becomes an empty list, so page 1 then clears the
                // rows.
                val items = response.data?.data.orEmpty()
                page = nextPage
                if (nextPage == 1) {
                    adapter.setNewData(items)
                } else {
                    // The loading footer is closed before the new rows are appended.
                    adapter.loadMoreComplete()
                    adapter.addData(items)
                }
                // A has_more that is false or missing ends loading. For example, a null data block
                // gives null, which is not true, so loadMoreEnd() runs.
                if (response.data?.has_more != true) {
                    adapter.loadMoreEnd()
                }
            }

            override fun onError(code: Int, subCode: Int, msg: String) {
                // Even a failed first page marks load-more as failed, and the server's message is
                // shown as a toast.
                adapter.loadMoreFail()
                showToasts(msg)
            }
        }))
    }

    override fun onDestroyView() {
        // Pending pages are disposed with the view, so onNext never touches the adapter of a
        // destroyed view.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        /** tab is the tab's name, which the server files the articles under. */
        fun newInstance(tab: String, flag: Boolean): CaseItemFragment {
            val fragment = CaseItemFragment()
            val args = Bundle()
            args.putString("tab", tab)
            args.putBoolean("flag", flag)
            fragment.arguments = args
            return fragment
        }
    }
}
