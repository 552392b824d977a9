/*
 * Gives the playback tests a shared setUp and helpers that find, tap and read views inside the
 * mini player frame and set the bottom sheet's state. Each action ends with an idle of the main
 * looper. Every helper looks its views up again through the activity field, which tests replace
 * after recreate or restart.
 */
package com.pelnotra.bassbooster.musicequalizer.player

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelnotra.bassbooster.musicequalizer.player.activities.MainActivity
import com.pelnotra.bassbooster.musicequalizer.player.player.MediaPlayerService

import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** Three songs in the library and the mini player's controls, for the tests of playback. */
abstract class PlayerTestBase {
    protected lateinit var activity: MainActivity

    @Before
    fun setUp() {
        Host.prepare()
        // Durations are in milliseconds, giving 10, 20 and 30 second songs.
        Host.insertSong(listOf("Apple", "Zed", "Mango", "10000", "1", "2001", "/music/a.mp3"))
        Host.insertSong(listOf("Banana", "Yak", "Kiwi", "20000", "1", "2010", "/music/b.mp3"))
        Host.insertSong(listOf("Cherry", "Xeno", "Lime", "30000", "1", "1990", "/music/c.mp3"))
        activity = Host.startWithLibrary()
    }

    /**
     * Shows the songs tab first, so it still works after other tabs or screens were shown.
     */
    protected fun row(title: String) = Host.row(Host.showTab(activity, 0).findViewById(R.id.rv_audios), title)

    protected fun play(title: String): MediaPlayerService = Host.play { row(title).performClick() }

    protected fun player() = activity.findViewById<View>(R.id.mini_player_frame)

    protected fun text(id: Int) = player().findViewById<TextView>(id).text.toString()

    protected fun tap(id: Int) {
        player().findViewById<View>(id).performClick()
        Host.idle()
    }

    protected fun sheet(state: Int) {
        // Setting the behavior's state moves the sheet. The idle lets its state callbacks run
        // before views are checked.
        BottomSheetBehavior.from(activity.findViewById<LinearLayout>(R.id.bottom_sheet_layout)).state = state
        Host.idle()
    }

    /**
     * Compares icons by the resource id the drawable was created from, through Robolectric's
     * shadow, since two drawables from one resource are different objects.
     */
    protected fun icon(id: Int) = shadowOf(player().findViewById<ImageView>(id).drawable).createdFromResId
}
