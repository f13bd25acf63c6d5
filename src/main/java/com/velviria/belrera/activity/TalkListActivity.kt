/*
 * Hosts the talk list as a single TalkFragment inside this screen's container, under a top bar
 * whose back icon uses TalkListCloseListener and whose title is set here.
 */
package com.velviria.belrera.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.belrera.search.TalkListCloseListener
import com.velviria.base.core.BaseBelreRaActivity
import com.velviria.belrera.R
import com.velviria.belrera.fragment.TalkFragment
import app.belrera.main.util.status.StatusBarUtils
import login.util.LoginUtils

/**
 * 列表界面
 */
class TalkListActivity : BaseBelreRaActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_talk_list
    }

    override
    fun initView() {
        StatusBarUtils.setStatusBarLight(this, true)
        this.findViewById<ImageView>(R.id.CommonTopBar_ivBack).setOnClickListener(TalkListCloseListener(this))
        this.findViewById<TextView>(R.id.CommonTopBar_tvTitle).setText(R.string.main_talk_list_title)
        // A one-item list with index 0 makes that fragment the one loaded into
        // TalkList_flContainer.
        val arrayList = ArrayList<Fragment>(1)
        arrayList.add(TalkFragment())
        LoginUtils.loadFragments(this, R.id.TalkList_flContainer, 0, arrayList)
    }

    override
    fun initData() {
    }

    override fun initListener() {
    }
}
