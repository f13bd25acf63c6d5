/*
 * Runs the search page. initData fetches the hot tags once and hands the answer to a
 * SearchTagsObserver built on this activity, while initView shows tagsList through mTagsAdapter in
 * a FlowLayout. A tapped tag, the keyboard's search action and the go button all end in
 * openSearchResult, which starts SearchResultActivity. The single request lives in disposables
 * until onDestroy clears it.
 */
package com.velviria.belrera.activity

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import app.belrera.adapter.SearchHotTagsAdapter
import app.belrera.search.SearchEditorActionListener
import app.belrera.search.SearchTagsObserver
import com.app.config.ContentApi
import com.velviria.base.core.BaseBelreRaActivity
import com.velviria.belrera.R
import com.velviria.core.action.view.FlowLayout

import io.reactivex.disposables.CompositeDisposable

/**
 * The search page: a search box and the hot tags; both open the results.
 */
class SearchActivity : BaseBelreRaActivity() {

    val tagsList: MutableList<String> = mutableListOf()
    /**
     * Built on first use in initView around the same tagsList, so entries added to that list
     * appear once the adapter's notifyDataChanged() rebuilds the tags.
     */
    val mTagsAdapter: SearchHotTagsAdapter by lazy { SearchHotTagsAdapter(this, tagsList) }
    private val disposables = CompositeDisposable()

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        val tags = findViewById<FlowLayout>(R.id.vSearchTags)
        tags.setAdapter(mTagsAdapter)
        // position indexes tagsList directly, so it only matches while the shown tags were built
        // from the list's current contents; false opens a plain keyword search.
        tags.setOnTagClickListener { _, position, _ -> openSearchResult(tagsList[position], false) }
    }

    override fun initData() {
        showLoading(getString(R.string.main_loading))
        disposables.add(ContentApi.hotTags().subscribeWith(SearchTagsObserver(this)))
    }

    override fun initListener() {
        val editorListener = SearchEditorActionListener(this)
        findViewById<EditText>(R.id.vTalkEditText).setOnEditorActionListener(editorListener)
        findViewById<View>(R.id.vSearchGo).setOnClickListener {
            // The go button reuses the editor listener with a null view and event, so both paths
            // run the same search code.
            editorListener.onEditorAction(null, EditorInfo.IME_ACTION_SEARCH, null)
        }
        findViewById<View>(R.id.vSearchPageBack).setOnClickListener { finish() }
    }

    /**
     * Opens the results for the keyword; isTalkMode searches it as a text the other person sent.
     */
    fun openSearchResult(keyword: String, isTalkMode: Boolean) {
        val intent = Intent(this, SearchResultActivity::class.java)
        // The keyword goes under both "data" and "data1", while TalkFragment sends only "data1"
        // with "data2".
        intent.putExtra("data", keyword)
        intent.putExtra("data1", keyword)
        intent.putExtra("data2", isTalkMode)
        startActivity(intent)
    }

    override fun onDestroy() {
        // clear() disposes a hot-tags request still in flight, so its observer does not reach a
        // destroyed activity.
        disposables.clear()
        super.onDestroy()
    }
}
