/*
 * Checks which MediaStore entries the songs tab lists, and its empty state when there are none.
 * setUp only prepares the host, so each test inserts its songs before starting the activity.
 */
package com.pelnotra.bassbooster.musicequalizer.player

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SongsTest {
    @Before
    fun setUp() = Host.prepare()

    @Test
    fun theSongsTabListsMusicWithATitleOnly() {
        Host.insertSong(listOf("Banana", "Yak", "Kiwi", "100000", "1", "2010", "/music/b.mp3"))
        // isMusic = false keeps the entry out of music.
        Host.insertSong(listOf("Ringtone", "Phone", "Tones", "3000", "1", "2010", "/tones/r.ogg"), isMusic = false)
        Host.insertSong(listOf("", "Yak", "Kiwi", "1000", "2", "2010", "/music/blank.mp3"))
        Host.insertSong(listOf("Apple", "Zed", "Mango", "300000", "1", "2001", "/music/a.mp3"))

        val page = Host.showTab(Host.startWithLibrary(), 0)

        // Only Apple and Banana remain, in title order even though Apple went in last. The
        // non-music ringtone and the song with a blank title are left out.
        assertEquals(listOf(listOf("Apple", "Zed"), listOf("Banana", "Yak")),
            Host.rows(page.findViewById<RecyclerView>(R.id.rv_audios)))
        assertFalse(page.findViewById<View>(R.id.rl_empty_message).isShown)
    }

    @Test
    fun anEmptyLibraryShowsTheEmptyMessage() {
        val page = Host.showTab(Host.startWithLibrary(), 0)
        // With no songs, the message shows and the list is hidden.
        assertTrue(page.findViewById<View>(R.id.rl_empty_message).isShown)
        assertFalse(page.findViewById<View>(R.id.rv_audios).isShown)
    }
}
