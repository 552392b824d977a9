/*
 * Hosts the music library screen inside a navigation drawer. Once the view is ready it colors the
 * status bar, installs the toolbar and drawer toggle, and adds a LibraryFragment to the child
 * container. An options icon opens a popup menu chosen by the tab index kept in
 * PreferencesUtility. Picking a sort item writes the new order to preferences and then sends a
 * local broadcast so listeners can react. Drawer items hand off to AppsUtils helpers and then
 * close the drawer. The settings field must be set by onViewReady before the popup menu reads it.
 */
package com.pelnotra.bassbooster.musicequalizer.player.fragments

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.PopupMenu

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.navigation.NavigationView
import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.base.BaseFragment
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.OnPlaylistCreatedCallback
import com.pelnotra.bassbooster.musicequalizer.player.helper.SongHelperUtil
import com.pelnotra.bassbooster.musicequalizer.player.settings.PreferencesUtility
import com.pelnotra.bassbooster.musicequalizer.player.sort.AlbumSortOrder
import com.pelnotra.bassbooster.musicequalizer.player.sort.ArtistSortOder
import com.pelnotra.bassbooster.musicequalizer.player.sort.SongSortOrder
import com.pelnotra.bassbooster.musicequalizer.player.utils.ALBUM_SORT_ORDER_BROADCAST_ACTION
import com.pelnotra.bassbooster.musicequalizer.player.utils.ARTIST_SORT_ORDER_BROADCAST_ACTION
import com.pelnotra.bassbooster.musicequalizer.player.utils.AppsUtils
import com.pelnotra.bassbooster.musicequalizer.player.utils.FAVOURITE_SONG_BROADCAST_ACTION
import com.pelnotra.bassbooster.musicequalizer.player.utils.NEW_PLAYLIST_BROADCAST_ACTION
import com.pelnotra.bassbooster.musicequalizer.player.utils.SONG_SORT_ORDER_BROADCAST_ACTION

/**
 * Registers itself as the drawer's item listener in setNavigationDrawer, so
 * onNavigationItemSelected below receives clicks from nav_view.
 */
class DashboardFragment : BaseFragment(),
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * The layout must contain toolbar, drawer_layout, nav_view, child_frame and iv_option, because
     * each is looked up by id in this class and a missing one fails at lookup time.
     */
    override fun getLayout(): Int {
        return R.layout.activity_main
    }

    /**
     * Assigned in onViewReady; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var settings: PreferencesUtility

    /**
     * Each of the four senders posts an Intent with only an action and no extras through
     * LocalBroadcastManager, so only receivers registered in this process for that action get it;
     * requireActivity() throws if the fragment is detached.
     */
    fun sendSongSortOrderBroadcast() {
        val intent = Intent()
        intent.action = SONG_SORT_ORDER_BROADCAST_ACTION
        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent)
    }

    fun sendAlbumSortOrderBroadcast() {
        val intent = Intent()
        intent.action = ALBUM_SORT_ORDER_BROADCAST_ACTION
        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent)
    }

    fun sendArtistSortOrderBroadcast() {
        val intent = Intent()
        intent.action = ARTIST_SORT_ORDER_BROADCAST_ACTION
        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent)
    }

    /**
     * Sent by the favourites "clear all" item; this class clears nothing itself and leaves the
     * work to whoever receives the action.
     */
    fun sendFavouriteBroadcast() {
        val intent = Intent()
        intent.action = FAVOURITE_SONG_BROADCAST_ACTION
        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent)
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        // Window.statusBarColor exists only from Lollipop on, so older devices keep their default
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = mainActivity.window
            window.statusBarColor = ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDarkGrey)

        }
        mainActivity.title = "Music Library"
        // Created before the click listener is set so the menu can read currentTabIndex on each
        // tap.
        settings = PreferencesUtility(requireActivity())
        setNavigationDrawer()
        requireView().findViewById<ImageView>(R.id.iv_option).setOnClickListener {
            val context: Context = it.context
            val menu = PopupMenu(context, it)

            // Menu depends on the currently selected library tab
            val menuRes: Int = when (settings.currentTabIndex) {
                // For example, a stored index of 2 inflates the artist sort menu, so only artist
                // item ids can reach the handler below.
                0 -> R.menu.song_sort_option_menu
                1 -> R.menu.album_sort_option_menu
                2 -> R.menu.artist_sort_option_menu
                3 -> R.menu.playlist_option_menu
                4 -> R.menu.favourite_song_sort_option_menu
                else -> 0
            }
            menu.menuInflater.inflate(menuRes, menu.menu)

            // One handler serves every menu. Each sort item stores the order first and broadcasts
            // second, so a receiver that reads preferences when notified sees the new value. For
            // example, nav_album_sort_year stores ALBUM_YEAR, then sends the album action. Ids not
            // listed here do nothing.
            menu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.nav_sort_a_z -> {
                        settings.setSortOrder(SongSortOrder.SONG_A_Z)
                        sendSongSortOrderBroadcast()
                    }
                    R.id.nav_sort_z_a -> {
                        settings.setSortOrder(SongSortOrder.SONG_Z_A)
                        sendSongSortOrderBroadcast()
                    }
                    R.id.nav_sort_artist -> {
                        settings.setSortOrder(SongSortOrder.SONG_ARTIST)
                        sendSongSortOrderBroadcast()
                    }
                    R.id.nav_sort_album -> {
                        settings.setSortOrder(SongSortOrder.SONG_ALBUM)
                        sendSongSortOrderBroadcast()
                    }
                    R.id.nav_sort_year -> {
                        settings.setSortOrder(SongSortOrder.SONG_YEAR)
                        sendSongSortOrderBroadcast()
                    }
                    R.id.nav_sort_duration -> {
                        settings.setSortOrder(SongSortOrder.SONG_DURATION);
                        sendSongSortOrderBroadcast()
                    }
                    R.id.nav_album_sort_a_z -> {
                        settings.setAlbumSortOrder(AlbumSortOrder.ALBUM_A_Z)
                        sendAlbumSortOrderBroadcast()
                    }
                    R.id.nav_album_sort_z_a -> {
                        settings.setAlbumSortOrder(AlbumSortOrder.ALBUM_Z_A)
                        sendAlbumSortOrderBroadcast()
                    }
                    R.id.nav_album_sort_artist -> {
                        settings.setAlbumSortOrder(AlbumSortOrder.ALBUM_ARTIST)
                        sendAlbumSortOrderBroadcast()
                    }
                    R.id.nav_album_sort_year -> {
                        settings.setAlbumSortOrder(AlbumSortOrder.ALBUM_YEAR)
                        sendAlbumSortOrderBroadcast()
                    }
                    R.id.nav_album_sort_number_of_songs -> {
                        settings.setAlbumSortOrder(AlbumSortOrder.ALBUM_NUMBER_OF_SONGS)
                        sendAlbumSortOrderBroadcast()
                    }
                    R.id.nav_artist_sort_a_z -> {
                        settings.setArtistSortOrder(ArtistSortOder.ARTIST_A_Z)
                        sendArtistSortOrderBroadcast()
                    }
                    R.id.nav_artist_sort_z_a -> {
                        settings.setArtistSortOrder(ArtistSortOder.ARTIST_Z_A)
                        sendArtistSortOrderBroadcast()
                    }

                    R.id.nav_artist_sort_number_of_songs -> {
                        settings.setArtistSortOrder(ArtistSortOder.ARTIST_NUMBER_OF_SONGS)
                        sendArtistSortOrderBroadcast()
                    }
                    R.id.nav_artist_sort_num_of_ablums -> {
                        settings.setArtistSortOrder(ArtistSortOder.ARTIST_NUMBER_OF_ALBUMS)
                        sendArtistSortOrderBroadcast()
                    }
                    R.id.nav_clear__all -> sendFavouriteBroadcast()
                    // The new-playlist broadcast is sent only from the callback, so receivers hear
                    // about it once the helper reports a created playlist, not when the dialog
                    // opens.
                    R.id.nav_create_new_playlist -> SongHelperUtil.createPlaylist(requireActivity(), fragmentManager!!, object : OnPlaylistCreatedCallback {
                        override fun onPlaylistCreated() {
                            val intent = Intent(NEW_PLAYLIST_BROADCAST_ACTION)
                            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent)
                        }
                    })


                }

                // Returning true marks every click as handled, including ids that matched no
                // branch.
                true

            }
            menu.show()
        }
    }

    /**
     * Order matters: the toolbar becomes the action bar before the toggle is built around it, and
     * syncState runs after the listener is added so the drawer icon matches the drawer's current
     * open state.
     */
    private fun setNavigationDrawer() {
        mainActivity.setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        mainActivity.title = "Music Library"
        val toggle = ActionBarDrawerToggle(
                requireActivity(), requireView().findViewById<DrawerLayout>(R.id.drawer_layout), requireView().findViewById<Toolbar>(R.id.toolbar),
                R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )



        requireView().findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()

        requireView().findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        // The fixed tag lets addFragment skip adding a second LibraryFragment if one with that tag
        // is already in the child manager, for example after the view is set up again.
        addFragment(LibraryFragment(), "library")
    }

    /*
    Adds the fragment to the child frame container
    unless a fragment with the same tag is already there
    */
    fun addFragment(fragment: Fragment, tag: String) {
        // commitAllowingStateLoss does not throw when called after state is saved, but a
        // transaction committed then can be lost if the activity is later restored.
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.child_frame, fragment, tag)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Unlike addFragment there is no duplicate check; whatever sits in child_frame is swapped out.
     * A newly created fragment has a null tag until added, so it goes in under that tag.
     */
    fun replaceFragment(fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.child_frame, fragment, fragment.tag)
        transaction.commitAllowingStateLoss()
    }

    /**
     * on navigation drawer item click
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The five ids open feedback, more apps, privacy policy, rating and sharing through
        // AppsUtils; any other id skips straight to closing the drawer.
        when (item.itemId) {

            R.id.nav_feedback -> AppsUtils.feedback(requireActivity())

            R.id.nav_more -> AppsUtils.moreApps(requireActivity())

            R.id.nav_privacy -> AppsUtils.privacyPolicy(requireActivity())

            R.id.nav_rate -> AppsUtils.rateUs(requireActivity())

            R.id.nav_share -> AppsUtils.shareApp(requireActivity())
        }

        // Runs for every item, so the drawer closes even when no branch matched; returning true
        // tells NavigationView to show the item as selected.
        requireView().findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }


}
