/*
 * Supplies one CaseItemFragment per tab string, using the same string as the page title, so the
 * page count always matches tabs.size.
 */
package com.velviria.belrera.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velviria.belrera.fragment.CaseItemFragment

/**
 *  @describe:为tab提供fragment适配器
* */
class CaseViewPagerAdapter(fragmentManager: FragmentManager, val tabs: MutableList<String>) :
    FragmentPagerAdapter(fragmentManager) {

    override fun getCount(): Int = tabs.size

    override fun getItem(position: Int): Fragment {

        return CaseItemFragment.newInstance(tabs[position], false)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position]
    }

}
