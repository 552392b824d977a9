/*
 * Checks the playlists tab, creating a playlist from its menu, opening a playlist and playing from
 * it, and the separate playlist pager page. setUp writes a playlist named Road straight into the
 * MediaStore playlist tables, with Banana at play order 0 and Apple at 1. It then starts the
 * activity, so the app reads Road as an existing playlist.
 */
package com.pelnotra.bassbooster.musicequalizer.player

import android.content.ContentValues
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.recyclerview.widget.RecyclerView

import com.pelnotra.bassbooster.musicequalizer.player.activities.MainActivity
import com.pelnotra.bassbooster.musicequalizer.player.datas.Playlist
import com.pelnotra.bassbooster.musicequalizer.player.datas.Song
import com.pelnotra.bassbooster.musicequalizer.player.fragments.PlaylistPagerFragment
import com.pelnotra.bassbooster.musicequalizer.player.repositories.SongsRespository

import io.reactivex.observers.TestObserver

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlaylistsTest {
    private lateinit var activity: MainActivity
    /**
     * Row id of Road, kept for loading its songs through the repository.
     */
    private var road = 0L

    @Before
    fun setUp() {
        Host.prepare()
        val apple = Host.insertSong(listOf("Apple", "Zed", "Mango", "61000", "1", "2001", "/music/a.mp3"))
        val banana = Host.insertSong(listOf("Banana", "Yak", "Kiwi", "1000", "1", "2010", "/music/b.mp3"))
        // The library holds a playlist "Road" of Banana then Apple.
        val resolver = Host.app.contentResolver
        // The insert returns the new playlist's Uri. Its last path segment is the row id that
        // addresses the members table.
        road = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaStore.Audio.Playlists.NAME, "Road") })!!.lastPathSegment!!.toLong()
        // withIndex gives Banana play order 0 and Apple 1, the reverse of title order, so the
        // detail test can tell play order from sorting.
        for ((order, song) in listOf(banana, apple).withIndex()) {
            resolver.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", road),
                ContentValues().apply {
                    put(MediaStore.Audio.Playlists.Members.AUDIO_ID, song)
                    put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order)
                })
        }
        activity = Host.startWithLibrary()
    }

    private fun playlists() = Host.rows(Host.showTab(activity, 3).findViewById<RecyclerView>(R.id.rv_playlist))

    private fun createFromTheMenu(name: String) {
        Host.showTab(activity, 3)
        Host.chooseFromMenu(activity.findViewById(R.id.iv_option), R.id.nav_create_new_playlist)
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog's flipper must already show child 1 before the name is typed and confirmed.
        assertEquals(1, dialog.findViewById<ViewFlipper>(R.id.viewflipper).displayedChild)
        dialog.findViewById<EditText>(R.id.et_name).setText(name)
        dialog.findViewById<Button>(R.id.btn_positive).performClick()
        Host.idle()
    }

    @Test
    fun thePlaylistsTabListsPlaylistsAndTheMenuCreatesOne() {
        // Each row is name then count. The count text has two spaces, as the tab prints it.
        assertEquals(listOf(listOf("Road", "2  Songs")), playlists())

        createFromTheMenu("Chill")
        // Chill lists before Road, ordered by name, and starts with no songs.
        assertEquals(listOf(listOf("Chill", "0  Songs"), listOf("Road", "2  Songs")), playlists())

        createFromTheMenu("")
        // An empty name creates nothing, so the count stays at two.
        assertEquals(2, playlists().size)
    }

    @Test
    fun aPlaylistOpensWithItsSongsInPlayOrder() {
        val grid = Host.showTab(activity, 3).findViewById<RecyclerView>(R.id.rv_playlist)
        // Road is the only playlist, so it is the grid's first child.
        grid.getChildAt(0).performClick()
        Host.idle()

        assertEquals("Road", activity.title)
        // A rotation keeps the playlist open.
        activity = Host.recreate()
        assertEquals("Road", activity.title)
        val tracks = Host.topScreen(activity).findViewById<RecyclerView>(R.id.rv_tracks)
        // Banana then Apple is the play order, not the A-Z order.
        assertEquals(listOf(listOf("Banana", "Yak"), listOf("Apple", "Zed")), Host.rows(tracks))
        // The playlist's songs load to the end, as every other list's do.
        val loaded = TestObserver<Song>()
        // Loads the songs through the repository directly. The TestObserver must see both songs
        // and then completion.
        SongsRespository(Host.app).getSongsInPlayList(Host.app, road, loaded)
        loaded.assertValueCount(2).assertComplete()

        // A playlist's song plays with its whole length, in milliseconds like every other list.
        Host.play { Host.row(tracks, "Apple").performClick() }
        val player = activity.findViewById<View>(R.id.mini_player_frame)
        assertEquals("Apple", player.findViewById<TextView>(R.id.tv_title).text)
        // Apple's 61000 ms shows as 1:01, which holds only if the duration is read as
        // milliseconds.
        assertEquals("1:01", player.findViewById<TextView>(R.id.tv_total_duration).text)
    }

    @Test
    fun thePlaylistPagerPageShowsAPlaylist() {
        // Id 7 matches no playlist in this library. The 2 shows as the first text and the third
        // constructor value as "12 Songs", with one space unlike the tab's rows.
        activity.replaceFragment(PlaylistPagerFragment(Playlist(7, "Road", 12), 2))
        Host.idle()
        assertEquals(listOf("2", "Road", "12 Songs"), Host.texts(Host.topScreen(activity)))
        activity = Host.recreate()
        // Recreation must rebuild the same three texts for the page.
        assertEquals(listOf("2", "Road", "12 Songs"), Host.texts(Host.topScreen(activity)))
    }
}
