/*
 * Holds fragments and their tab titles in two parallel lists so a ViewPager can page through them;
 * getItem, getCount and getPageTitle all read by the same index, so entries must be added in pairs
 * through addFragment to keep the lists aligned.
 */
package com.pelnotra.bassbooster.musicequalizer.player.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class TabsViewPagerAdapter(fm: FragmentManager?) :
        FragmentPagerAdapter(fm) {
    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getPageTitle(position: Int): String {
        return mFragmentTitleList[position]
    }

    fun addFragment(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }
}
