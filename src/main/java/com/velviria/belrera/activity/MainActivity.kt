/*
 * Fills the case pager with one tab per entry of the main_case_tabs string array, keeping the
 * array's order, through CaseViewPagerAdapter. The three header buttons share this activity as
 * click listener, and onClick sends each one to the search, talk list or settings screen.
 */
package com.velviria.belrera.activity

import android.content.Intent
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.velviria.base.core.BaseBelreRaActivity
import com.velviria.belrera.R
import com.velviria.belrera.adapter.CaseViewPagerAdapter
import com.velviria.belrera.adapter.SettingActivity

/**
 * The main screen: the case tabs, and the ways to search, to the talk topics and to the settings.
 */
class MainActivity : BaseBelreRaActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        val tabs = resources.getStringArray(R.array.main_case_tabs).toMutableList()
        // The child fragment manager is not used: the pages are handled by the activity's own
        // supportFragmentManager.
        findViewById<ViewPager>(R.id.vMainCasePager).adapter = CaseViewPagerAdapter(supportFragmentManager, tabs)
    }

    override fun initData() {
    }

    override fun initListener() {
        findViewById<View>(R.id.vMainSearch).setOnClickListener(this)
        findViewById<View>(R.id.vMainTalk).setOnClickListener(this)
        findViewById<View>(R.id.vMainSetting).setOnClickListener(this)
    }

    /**
     * Any other view id is ignored; each handled click starts its screen on top of this one, which
     * stays in the back stack.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.vMainSearch -> startActivity(Intent(this, SearchActivity::class.java))
            R.id.vMainTalk -> startActivity(Intent(this, TalkListActivity::class.java))
            R.id.vMainSetting -> startActivity(Intent(this, SettingActivity::class.java))
        }
    }
}
