/*
 * Hosts the library screen: a view pager of five child fragments with a tab strip, and the index
 * of the chosen tab kept in PreferencesUtility.
 */
package com.pelnotra.bassbooster.musicequalizer.player.fragments

import android.os.Bundle

import com.google.android.material.tabs.TabLayout
import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.adapters.TabsViewPagerAdapter
import com.pelnotra.bassbooster.musicequalizer.player.base.BaseFragment
import com.pelnotra.bassbooster.musicequalizer.player.settings.PreferencesUtility

import kotlinx.android.synthetic.main.fragment_library.*

class LibraryFragment : BaseFragment() {

    override fun getLayout() = R.layout.fragment_library

    override fun onViewReady(savedInstanceState: Bundle?) {
        val settings = PreferencesUtility(activity!!)
        val tabsViewPagerAdapter =
            TabsViewPagerAdapter(
                childFragmentManager
            )
        // Pages and tabs follow this call order, so the stored index runs from 0 for Songs to 4
        // for Favourite.
        tabsViewPagerAdapter.addFragment(SongsFragment(), "Songs")
        tabsViewPagerAdapter.addFragment(AlbumFragment(), "Albums")
        tabsViewPagerAdapter.addFragment(ArtistsFragment(), "Artists")
        tabsViewPagerAdapter.addFragment(PlaylistFragment(), "PlayLists")
        tabsViewPagerAdapter.addFragment(FavouriteSongsFragment(), "Favourite")
        viewpager.adapter = tabsViewPagerAdapter
        tabs.setupWithViewPager(viewpager)
        // Reset on every view creation because the pager opens on the first tab; selecting, say,
        // the Albums tab later stores 1.
        settings.currentTabIndex = 0
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                settings.currentTabIndex = tab.position
            }

            // Only selection changes the stored index; leaving or reselecting a tab does nothing.
            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

}
