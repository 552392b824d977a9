/*
 * Picks each sort item of the songs, albums and artists menus on libraries small enough that every
 * order gives a different sequence. It also checks that the songs order survives a new start. One
 * test counts local broadcast receivers after pages and activities came and went, to check that
 * each shown list listens once. setUp only prepares the host, so each test inserts its own songs.
 */
package com.pelnotra.bassbooster.musicequalizer.player

import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnotra.bassbooster.musicequalizer.player.activities.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SortingTest {
    @Before
    fun setUp() = Host.prepare()

    private fun song(title: String, artist: String, album: String, duration: Int, year: Int) =
        Host.insertSong(listOf(title, artist, album, duration.toString(), "1", year.toString(), "/music/$title.mp3"))

    /** Picks each item of the tab's options menu and gives the first text of each row after it. */
    private fun sortWith(activity: MainActivity, tab: Int, list: Int, vararg items: Int): List<List<String>> {
        val page = Host.showTab(activity, tab)
        // The page is looked up once, and each menu choice is read from it right after the menu
        // closes.
        return items.map { item ->
            Host.chooseFromMenu(activity.findViewById<View>(R.id.iv_option), item)
            Host.rows(page.findViewById<RecyclerView>(list)).map { it[0] }
        }
    }

    @Test
    fun songsSortByEachOrderAndTheOrderIsRemembered() {
        song("The Apple", "Yak", "Lime", 100000, 2010)
        song("Banana", "Zed", "Kiwi", 300000, 1990)
        song("cherry", "Xeno", "Mango", 200000, 2001)

        val orders = sortWith(Host.startWithLibrary(), 0, R.id.rv_audios, R.id.nav_sort_z_a,
            R.id.nav_sort_artist, R.id.nav_sort_album, R.id.nav_sort_year, R.id.nav_sort_duration,
            R.id.nav_sort_a_z, R.id.nav_sort_year)

        // Z-A gives cherry, Banana, The Apple, so case and a leading "The" do not count. Artist
        // gives Xeno, Yak, Zed and album gives Kiwi, Lime, Mango. Year runs newest first (2010,
        // 2001, 1990) and duration longest first (300, 200, 100 s).
        assertEquals(listOf(
            listOf("cherry", "Banana", "The Apple"),
            listOf("cherry", "The Apple", "Banana"),
            listOf("Banana", "The Apple", "cherry"),
            listOf("The Apple", "cherry", "Banana"),
            listOf("Banana", "cherry", "The Apple"),
            listOf("The Apple", "Banana", "cherry"),
            listOf("The Apple", "cherry", "Banana")), orders)
        // A second start shows the year order, the last one picked, so the choice is stored.
        val page = Host.showTab(Host.startWithLibrary(), 0)
        assertEquals(listOf("The Apple", "cherry", "Banana"),
            Host.rows(page.findViewById<RecyclerView>(R.id.rv_audios)).map { it[0] })
    }

    /** How many receivers are registered for a local broadcast of the app. */
    private fun receivers(action: String): Int {
        // Reads LocalBroadcastManager's private mActions field by reflection. It is a map from
        // action name to that action's registered receivers.
        val actions = LocalBroadcastManager::class.java.getDeclaredField("mActions").apply { isAccessible = true }
            .get(LocalBroadcastManager.getInstance(Host.app)) as Map<*, *>
        // Action names carry the app's package as prefix. A missing key means no receiver and
        // counts as 0.
        return (actions["com.pelnotra.bassbooster.musicequalizer.player.$action"] as List<*>?)?.size ?: 0
    }

    @Test
    fun eachShownListListensOnceWhateverPagesCameAndWentAndHowOftenItReloaded() {
        song("Apple", "Yak", "Lime", 100000, 2010)
        var activity = Host.startWithLibrary()
        // Two rounds of visiting tabs 2, 4 and 0, sorting twice and recreating. A list that
        // registered again on each reload or visit, or kept a destroyed page's registration, would
        // raise the counts above those expected.
        repeat(2) {
            for (tab in listOf(2, 4, 0)) Host.showTab(activity, tab)
            for (item in listOf(R.id.nav_sort_z_a, R.id.nav_sort_a_z)) {
                Host.chooseFromMenu(activity.findViewById<View>(R.id.iv_option), item)
            }
            activity = Host.recreate()
        }
        // Shown: the Songs page and, beside it, the Albums page; the activity and the song list
        // follow the player.
        Host.showTab(activity, 0)
        assertEquals(listOf(1, 1, 0, 0, 0, 1, 2), listOf("SONG_SORT_ORDER_CHANGE", "ALBUM_SORT_ORDER_CHANGE",
            "ARTIST_SORT_ORDER_CHANGE", "NEW_PLAYLIST_ACTION", "FAVOURITE_SONG_CHANGE", "MEDIA_PLAYER_PLAY",
            "MEDIA_PLAYER_AUDIO_CHANGE").map { receivers(it) })
    }

    @Test
    fun albumsSortByEachOrder() {
        // Kiwi has two songs by Yak from 2010, Lime one by Xeno from 1990, and Mango three by Zed
        // from 2001.
        song("k1", "Yak", "Kiwi", 1000, 2010)
        song("k2", "Yak", "Kiwi", 1000, 2010)
        song("l1", "Xeno", "Lime", 1000, 1990)
        song("m1", "Zed", "Mango", 1000, 2001)
        song("m2", "Zed", "Mango", 1000, 2001)
        song("m3", "Zed", "Mango", 1000, 2001)

        val orders = sortWith(Host.startWithLibrary(), 1, R.id.rv_albums, R.id.nav_album_sort_z_a,
            R.id.nav_album_sort_artist, R.id.nav_album_sort_year, R.id.nav_album_sort_number_of_songs,
            R.id.nav_album_sort_a_z)

        // By artist gives Lime, Kiwi, Mango (Xeno, Yak, Zed). By year runs newest first, and by
        // song count runs most first (3, 2, 1).
        assertEquals(listOf(
            listOf("Mango", "Lime", "Kiwi"),
            listOf("Lime", "Kiwi", "Mango"),
            listOf("Kiwi", "Mango", "Lime"),
            listOf("Mango", "Kiwi", "Lime"),
            listOf("Kiwi", "Lime", "Mango")), orders)
    }

    @Test
    fun artistsSortByEachOrder() {
        // Xeno has 2 songs on 2 albums, Yak 5 songs on 1 album, and Zed 3 songs on 3 albums.
        song("x1", "Xeno", "X1", 1000, 2000)
        song("x2", "Xeno", "X2", 1000, 2000)
        for (n in 1..5) song("y$n", "Yak", "Y1", 1000, 2000)
        for (n in 1..3) song("z$n", "Zed", "Z$n", 1000, 2000)

        val orders = sortWith(Host.startWithLibrary(), 2, R.id.rv_artists, R.id.nav_artist_sort_z_a,
            R.id.nav_artist_sort_number_of_songs, R.id.nav_artist_sort_num_of_ablums, R.id.nav_artist_sort_a_z)

        // Most songs first gives Yak, Zed, Xeno. Most albums first gives Zed, Xeno, Yak.
        assertEquals(listOf(
            listOf("Zed", "Yak", "Xeno"),
            listOf("Yak", "Zed", "Xeno"),
            listOf("Zed", "Xeno", "Yak"),
            listOf("Xeno", "Yak", "Zed")), orders)
    }
}
