/*
 * Shows search results in a paged list for either a plain keyword or a talk-mode text typed into
 * an edit box. The screen reads its extras in initView and issues the first-page request in
 * initData. SearchPresenter answers through onLoadSuccess, onNoMoreData, onDataIsEmpty, onError
 * and showDialog. Load-more requests go through loadSearch with refresh false, so their results
 * are appended. The hasPendingMoreTip flag ties the end of paging to a one-time popup window. A
 * local "update_vip" broadcast makes the screen reload once the user is a VIP.
 */
package com.velviria.belrera.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velviria.base.ui.BaseDialogFragment
import com.velviria.feelsowarm.base.core.mvp.BaseBelreRaMvpActivity
import com.velviria.belrera.R
import com.velviria.belrera.adapter.SearchAdapter
import com.velviria.belrera.bean.SearchEntity
import com.velviria.belrera.dialog.ExperienceTipDialog
import com.velviria.belrera.dialog.ShowMoreSearchWindow
import com.velviria.belrera.presenter.SearchIProtocol
import app.base.http.ApiObserver
import app.belrera.search.SearchLoadMoreListener
import app.belrera.search.SearchResultEditorListener
import app.belrera.search.SearchTagClickListener
import app.presenter.SearchPresenter
import app.belrera.main.util.status.StatusBarUtils
import login.util.LoginUtils
import kotlinx.android.synthetic.main.activity_search_result.*

/**
 * 搜索结果列表界面
 */
class SearchResultActivity : BaseBelreRaMvpActivity<SearchIProtocol.Presenter>(), SearchIProtocol.View,
    View.OnClickListener {

    // Created on first access, so the adapter is only built once initView attaches it to the
    // list.
    val mAdapter: SearchAdapter by lazy { SearchAdapter(this) }

    // Keyword from the "data" extra. Outside talk mode it is used for the title, the first load
    // and every later page.
    private var searchKeyword: String? = null
    // Talk-mode text from the "data1" extra, replaced on each search-button tap. It is also
    // formatted into the result-count string, as an empty string when null.
    var searchContent: String? = null
    // Chooses the text that drives loading: true uses the edit box, false uses searchKeyword.
    var isTalkMode: Boolean = false
    // Set by onNoMoreData only in talk mode and cleared when the window is shown, so the window
    // appears at most once per end of paging.
    private var hasPendingMoreTip = false

    override fun onClick(v: View) {
        if (v == this.vSearchBack) {
            finish()
        } else if (v == this.vTalkEditIv) {//点击搜索
            // The text is trimmed, so a blank box makes the tap do nothing.
            searchContent = this.vTalkEditText.text.toString().trim()
            if (!searchContent.isNullOrEmpty()) {
                isTalkMode = true
                // Later pages load for this text, as for a search from the keyboard.
                mAdapter.setOnLoadMoreListener(SearchLoadMoreListener(this, searchContent), vSearchRv)
                // Passing true requests a fresh first page, so onLoadSuccess replaces the list
                // instead of appending.
                getPresenter().loadData(this, searchContent!!, true, isTalkMode)
            }
        } else if (v == this.vTalkSearchClear) {//清空搜索内容
            this.vTalkEditText.setText(null)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_result
    }

    // Registered in onCreate and unregistered in onDestroy, so it only reacts while this screen
    // exists.
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            handleUpdateVip(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 注册广播
        val filter = IntentFilter()
        filter.addAction("update_vip")
        val myBroadcastManager = LocalBroadcastManager.getInstance(this)
        myBroadcastManager.registerReceiver(mReceiver, filter)
    }

    override fun initView() {
        StatusBarUtils.setStatusBarDark(this, false)
        // initData loads from these fields, so they must be read here first.
        searchKeyword = intent.getStringExtra("data")
        searchContent = intent.getStringExtra("data1")
        isTalkMode = intent.getBooleanExtra("data2", false)

        // In the non-talk branch the result count is also hidden, although onLoadSuccess still
        // fills it.
        if (isTalkMode) {
            this.vTalkEditLl.visibility = View.VISIBLE
            this.vSearchTips.visibility = View.VISIBLE
        } else {
            this.vTalkEditLl.visibility = View.GONE
            this.vSearchTips.visibility = View.GONE
            this.vSearchResultCount.visibility = View.GONE
        }

        this.vSearchRv.layoutManager = LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false)
        this.vSearchRv.adapter = mAdapter

        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // In talk mode the next page uses the box's current text, not searchContent, so text
            // edited but not yet sent is what gets paged.
            val keyword = if (isTalkMode) {
                this@SearchResultActivity.vTalkEditText.text.toString().trim()
            } else {
                searchKeyword
            }

            keyword?.apply {
                // 请求带分页参数的列表数据
                loadSearch(this@SearchResultActivity, this)
            }
        }, vSearchRv)
        mAdapter.disableLoadMoreIfNotFullPage()
        // Retry reruns the first-page load for the current mode.
        this.vSearchStatus.setOnRetryClickListener(View.OnClickListener {
            initData()
        })
        this.vTalkEditText.setOnEditorActionListener(SearchResultEditorListener(this))
        this.vSearchBack.setOnClickListener(this)
        this.vTalkEditIv.setOnClickListener(this)
        this.vTalkSearchClear.setOnClickListener(this)
        this.vSearchRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Runs each time scrolling stops at the very bottom; showMoreTipWindow decides
                // from the pending flag whether anything appears.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(1)) {
                        // 弹窗
                        showMoreTipWindow(this@SearchResultActivity)
                    }
                }
            }
        })
    }

    override fun initListener() {
    }

    override fun initData() {
        if (isTalkMode) {
            vSearchTitle.setText(R.string.main_search_title)
            searchContent?.apply {
                this@SearchResultActivity.vTalkEditText.setText(this)
                getPresenter().loadData(this@SearchResultActivity, this, true, isTalkMode)
            }
        } else {
            searchKeyword?.apply {
                this@SearchResultActivity.vSearchTitle.text = this
                getPresenter().loadData(this@SearchResultActivity, this, true, isTalkMode)
            }
        }
    }

    override fun onLoadSuccess(refresh: Boolean, data: List<SearchEntity.DataBeanX.DataBean>, resultCount: Int) {
        this.vSearchStatus.setSuccess()
        if (resultCount > 0) {
            // The count and searchContent fill the string resource's format arguments.
            val searchCount = resources.getString(R.string.main_search_content_result_count,
                resultCount, searchContent ?: "")
            val spanString = SpannableString(searchCount)
            // Colours from the first occurrence of the count's digits through one character past
            // them. For example, with 12 found at index 3, the span runs from 3 to 6 with an
            // exclusive end.
            val indexStart = searchCount.indexOf(resultCount.toString(), 0, ignoreCase = false)
            val indexEnd = indexStart + resultCount.toString().length + 1
            spanString.setSpan(ForegroundColorSpan(Color.parseColor("#F9929C")), indexStart, indexEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)  //高亮显示

            this.vSearchResultCount.text = spanString
            this.vSearchTips.setText(R.string.main_search_tip_has_result)
        } else {
            this.vSearchResultCount.setText(R.string.main_search_content_empty_result)
            this.vSearchTips.setText(R.string.main_search_tip_empty_result)
        }
        // A refresh replaces the items and jumps to the top. A later page ends the load-more
        // spinner and appends.
        if (refresh) {
            mAdapter.setNewData(data)
            if (data.size > 0) {
                this.vSearchRv.scrollToPosition(0)
            }
        } else {
            mAdapter.loadMoreComplete()
            mAdapter.addData(data)
        }
    }

    // Ends paging. In talk mode it also arms the window shown on the next idle scroll at the
    // bottom.
    override fun onNoMoreData() {
        mAdapter.loadMoreEnd()
        if (isTalkMode) {
            hasPendingMoreTip = true
        }
    }

    // Both branches end load-more; only an empty first page switches the status view to the empty
    // hint.
    override fun onDataIsEmpty(isRefresh: Boolean) {
        if (!isRefresh) {
            mAdapter.loadMoreComplete()
            mAdapter.loadMoreEnd()
        } else {
            this.vSearchStatus.empty(R.string.empty_view_hint)
            mAdapter.loadMoreComplete()
            mAdapter.loadMoreEnd()
        }
    }

    override fun onError(errorCode: Int, bCode: Int, msg: String) {
        // Only network errors change the status view; any other code leaves the screen as it is.
        when (errorCode) {
            ApiObserver.NETWORK_ERROR -> this.vSearchStatus.networkError()

        }
    }

    // Passing false marks this as a later page, so onLoadSuccess appends the results.
    fun loadSearch(context: Context, keyword: String) {
        getPresenter().loadData(context, keyword, false, isTalkMode)
    }

    override fun createPresenter(): SearchIProtocol.Presenter {
        return SearchPresenter(this)
    }

    override fun showDialog(isLoadMore: Boolean) {
        // The tip dialog opens only for a load-more request by a user who is not a VIP.
        if (isLoadMore && !LoginUtils.isVipUser()) {
            val dialog: BaseDialogFragment = ExperienceTipDialog.newInstance()
            dialog.show(this.supportFragmentManager)
        }
    }

    private fun showMoreTipWindow(context: SearchResultActivity) {
        // Skips the window while the activity is finishing or when no end of paging is pending.
        if (!context.isFinishing && hasPendingMoreTip) {
            val popupWindow = ShowMoreSearchWindow(context)
            popupWindow.setOnShowMoreSearchTagClickListener(SearchTagClickListener(context))
            popupWindow.show(context)
            hasPendingMoreTip = false
        }
    }


    /**
     * 取消监听广播
     */
    override
    fun onDestroy() {
        // Stops VIP broadcasts before the base teardown runs.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver)
        super.onDestroy()
    }

    fun handleUpdateVip(intent: Intent?) {
        if (intent != null) {
            // A reload of the first page happens only when this action arrives and the user is now
            // a VIP.
            if (intent.action == "update_vip") {
                if (LoginUtils.isVipUser()) {
                    initData()
                }
            }
        }
    }
}
