/*
 * Drives the album and artist screens through the real main activity under Robolectric. Each test
 * checks which rows a grid shows and what a tapped row opens. setUp's four songs are the data
 * every test works on. A screen is reached by tab index (1 albums, 2 artists, 0 songs), a row is
 * tapped by its text, and then the screen on top is read. Every tap is followed by an idle of the
 * main looper, so the new screen and its lists are loaded before the asserts read them.
 */
package com.pelnotra.bassbooster.musicequalizer.player

import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.pelnotra.bassbooster.musicequalizer.player.activities.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        Host.prepare()
        // Each list holds title, artist, album, duration in milliseconds, track number, year and
        // path. Aurora Lane gets three songs over two albums and The Low Tides gets one, which
        // gives the artist grid's counts below.
        Host.insertSong(listOf("Paper Boats", "Aurora Lane", "First Steps", "187000", "2", "2015", "/music/2.mp3"))
        Host.insertSong(listOf("Morning Light", "Aurora Lane", "First Steps", "214000", "1", "2015", "/music/1.mp3"))
        Host.insertSong(listOf("City of Glass", "Aurora Lane", "Night Drive", "201000", "1", "2019", "/music/3.mp3"))
        Host.insertSong(listOf("Black Coffee", "The Low Tides", "Harbour Songs", "176000", "1", "2011", "/music/4.mp3"))
        activity = Host.startWithLibrary()
    }

    private fun list(view: View, id: Int) = view.findViewById<RecyclerView>(id)

    /**
     * Clicks the row Host.row finds by that text, then idles so the opened screen is on top before
     * anything reads it.
     */
    private fun tap(list: RecyclerView, text: String) {
        Host.row(list, text).performClick()
        Host.idle()
    }

    /**
     * Reads the collapsing toolbar title of whatever screen is on top, so it only means something
     * after a tap or menu choice opened a detail screen.
     */
    private fun detailTitle() =
        Host.topScreen(activity).findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).title.toString()

    /**
     * Keeps only the first text of each row, the song title, from the top screen's track list.
     */
    private fun tracks() = Host.rows(list(Host.topScreen(activity), R.id.rv_tracks)).map { it[0] }

    @Test
    fun theAlbumGridOpensAnAlbumWithItsTracks() {
        val page = Host.showTab(activity, 1)
        // Rows give album then artist, ordered by album name rather than by insertion: Harbour
        // Songs went in last but comes second.
        assertEquals(listOf(listOf("First Steps", "Aurora Lane"), listOf("Harbour Songs", "The Low Tides"),
            listOf("Night Drive", "Aurora Lane")), Host.rows(list(page, R.id.rv_albums)))
        // The banner frame holds an ad view, which shows nothing while no ad loads.
        val banner = page.findViewById<FrameLayout>(R.id.ad_layout).getChildAt(0) as AdView
        assertEquals(0, banner.childCount)

        tap(list(page, R.id.rv_albums), "First Steps")

        assertEquals("First Steps", detailTitle())
        // Morning Light comes first although Paper Boats was inserted before it.
        assertEquals(listOf("Morning Light", "Paper Boats"), tracks())
    }

    @Test
    fun theArtistGridOpensAnArtistWithItsSongsAndAlbums() {
        val page = Host.showTab(activity, 2)
        // Aurora Lane counts First Steps with two songs plus Night Drive with one. "1 albums" is
        // compared exactly as the screen prints it.
        assertEquals(listOf(listOf("Aurora Lane", "2 albums", "3 songs"), listOf("The Low Tides", "1 albums", "1 songs")),
            Host.rows(list(page, R.id.rv_artists)))

        tap(list(page, R.id.rv_artists), "Aurora Lane")

        assertEquals("Aurora Lane", detailTitle())
        assertEquals(listOf("City of Glass", "Morning Light", "Paper Boats"), tracks())
        // The artist screen has a second list, its albums with per-album song counts, and these
        // rows open the album over it.
        val albums = list(Host.topScreen(activity), R.id.rv_albums)
        assertEquals(listOf(listOf("First Steps", "2 songs"), listOf("Night Drive", "1 songs")), Host.rows(albums))

        tap(albums, "Night Drive")

        assertEquals("Night Drive", detailTitle())
        assertEquals(listOf("City of Glass"), tracks())
    }

    @Test
    fun anOpenAlbumOrArtistStaysOpenWhenTheScreenIsRecreated() {
        // recreate rebuilds the activity as a rotation does, and the open album must come back on
        // top with its track.
        tap(list(Host.showTab(activity, 1), R.id.rv_albums), "Night Drive")
        activity = Host.recreate()
        assertEquals("Night Drive", detailTitle())
        assertEquals(listOf("City of Glass"), tracks())

        // Back closes the album so the artists tab can be reached. The second half checks that an
        // artist screen also survives recreation.
        activity.onBackPressed()
        Host.idle()
        tap(list(Host.showTab(activity, 2), R.id.rv_artists), "The Low Tides")
        activity = Host.recreate()
        assertEquals("The Low Tides", detailTitle())
        assertEquals(listOf("Black Coffee"), tracks())
    }

    @Test
    fun aSongsMenuGoesToItsAlbumAndItsArtist() {
        // The songs tab is looked up again on each call, because a detail screen was opened over
        // it in between.
        val row = { title: String -> Host.row(list(Host.showTab(activity, 0), R.id.rv_audios), title) }

        // The row's option icon opens its popup. "Go to album" on Black Coffee must open Harbour
        // Songs holding only that song.
        Host.chooseFromMenu(row("Black Coffee").findViewById(R.id.iv_option), R.id.nav_goto_album)
        assertEquals("Harbour Songs", detailTitle())
        assertEquals(listOf("Black Coffee"), tracks())

        activity.onBackPressed()
        Host.idle()
        Host.chooseFromMenu(row("City of Glass").findViewById(R.id.iv_option), R.id.nav_goto_artist)
        assertEquals("Aurora Lane", detailTitle())
        assertEquals(listOf("City of Glass", "Morning Light", "Paper Boats"), tracks())
        // The artist screen must be visible, not only present in the view tree.
        assertTrue(Host.topScreen(activity).isShown)
    }
}
