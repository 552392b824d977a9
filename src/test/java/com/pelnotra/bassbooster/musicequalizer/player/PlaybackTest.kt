/*
 * Plays songs from the shared three-song library through the mini player and its bottom sheet. It
 * checks the playback service and its notification across pause, skip, seek, repeat, shuffle,
 * unreadable files, recreation and restarts. Playback starts through PlayerTestBase.play, which
 * taps a song row and returns the running MediaPlayerService. Host.idle with a time then advances
 * the main looper's clock, letting playback time pass, and the mini player's texts are read.
 * Apple, Banana and Cherry last 10, 20 and 30 seconds, and every expected time and following song
 * below is worked from those lengths.
 */
package com.pelnotra.bassbooster.musicequalizer.player

import android.app.Notification
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelnotra.bassbooster.musicequalizer.player.settings.PreferencesUtility

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class PlaybackTest : PlayerTestBase() {
    @Test
    fun tappingASongPlaysItInTheMiniPlayerAndMarksItsRow() {
        assertFalse(player().isShown)
        val service = play("Banana")

        assertTrue(player().isShown)
        assertEquals("Banana", text(R.id.tv_title))
        assertEquals("Yak", text(R.id.tv_artist))
        // Banana's 20000 ms shows as 0:20.
        assertEquals("0:20", text(R.id.tv_total_duration))
        assertEquals(android.R.drawable.ic_media_pause, icon(R.id.play_pause))
        // The service runs in the foreground, and its latest foreground notification carries the
        // playing song's title and artist.
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Banana", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Yak", notification.extras.getString(Notification.EXTRA_TEXT))
        // The playing row's visualizer is waited for rather than read at once. The row of the song
        // not playing must not show one.
        Host.waitFor { row("Banana").findViewById<View>(R.id.visualizer).isShown }
        assertFalse(row("Apple").findViewById<View>(R.id.visualizer).isShown)

        Host.idle(3000)
        assertEquals("0:03", text(R.id.current_duration_time))
        // After 3 s of a 20 s song the bar reads 15, which fits a 0 to 100 scale: 3000 * 100 /
        // 20000 = 15.
        assertEquals(15, player().findViewById<SeekBar>(R.id.progress_bar).progress)
    }

    @Test
    fun pauseStopsWherePlaybackIsAndPlayResumesThere() {
        play("Banana")
        Host.idle(2000)
        // Paused at 2 s, five idle seconds leave the clock at 0:02. Three seconds after resuming
        // it reads 0:05, so paused time is not counted.
        tap(R.id.play_pause)
        assertEquals(android.R.drawable.ic_media_play, icon(R.id.play_pause))
        Host.idle(5000)
        assertEquals("0:02", text(R.id.current_duration_time))

        tap(R.id.play_pause)
        assertEquals(android.R.drawable.ic_media_pause, icon(R.id.play_pause))
        Host.idle(3000)
        assertEquals("0:05", text(R.id.current_duration_time))
    }

    @Test
    fun nextAndPreviousWrapAroundPastThePlaceholder() {
        play("Cherry")
        sheet(BottomSheetBehavior.STATE_EXPANDED)
        // The list order is Apple, Banana, Cherry. Next from Cherry wraps to Apple, previous from
        // Apple wraps back to Cherry, and previous again steps to Banana.
        tap(R.id.next)
        assertEquals("Apple", text(R.id.tv_title))
        tap(R.id.previous)
        assertEquals("Cherry", text(R.id.tv_title))
        tap(R.id.previous)
        assertEquals("Banana", text(R.id.tv_title))
    }

    @Test
    fun atASongsEndTheNextPlaysTheSameWithRepeatAndAnotherWithShuffle() {
        play("Apple")
        // Apple lasts 10 s, so 10.1 s carries playback past its end into Banana, the next in list
        // order.
        Host.idle(10100)
        assertEquals("Banana", text(R.id.tv_title))

        sheet(BottomSheetBehavior.STATE_EXPANDED)
        tap(R.id.chk_repeat)
        // With repeat on, 20.1 s outlasts Banana's 20 s, and Banana starts again instead of
        // Cherry.
        Host.idle(20100)
        assertEquals("Banana", text(R.id.tv_title))

        tap(R.id.chk_shuffle)
        // Turning shuffle on turns repeat off.
        assertFalse(player().findViewById<CheckBox>(R.id.chk_repeat).isChecked)
        Host.idle(20100)
        // Only a change away from Banana is checked, since shuffle may pick either other song.
        assertNotEquals("Banana", text(R.id.tv_title))

        // Both choices are remembered.
        assertTrue(PreferencesUtility(Host.app).isShuffle())
        assertFalse(PreferencesUtility(Host.app).isRepeat())
    }

    @Test
    fun seekingMovesPlaybackToThatPoint() {
        play("Banana")
        sheet(BottomSheetBehavior.STATE_EXPANDED)
        val bar = player().findViewById<SeekBar>(R.id.progress_bar)
        // The listener is called in the order a drag produces: start tracking, set the progress,
        // stop tracking.
        val listener = shadowOf(bar).onSeekBarChangeListener
        listener.onStartTrackingTouch(bar)
        bar.progress = 50
        listener.onStopTrackingTouch(bar)
        Host.idle()
        // 50 on the bar of a 20 s song is 10 s. Two more seconds of play give 0:12.
        assertEquals("0:10", text(R.id.current_duration_time))
        Host.idle(2000)
        assertEquals("0:12", text(R.id.current_duration_time))
    }

    @Test
    fun aSecondTapWhilePlayingSwitchesSongs() {
        play("Apple")
        // A second tap while Apple plays must switch to Cherry and move the visualizer to Cherry's
        // row.
        play("Cherry")
        assertEquals("Cherry", text(R.id.tv_title))
        Host.waitFor { row("Cherry").findViewById<View>(R.id.visualizer).isShown }
        assertFalse(row("Apple").findViewById<View>(R.id.visualizer).isShown)
    }

    @Test
    fun aSongWhoseFileCannotBeOpenedLeavesThePlayerWorking() {
        // Robolectric's ShadowMediaPlayer throws the IOException when a player's data source is
        // set to Banana's path. Banana's title must still show, and next must go on to Cherry.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Host.app, Uri.parse("/music/b.mp3")), IOException())
        play("Banana")
        assertEquals("Banana", text(R.id.tv_title))
        tap(R.id.next)
        assertEquals("Cherry", text(R.id.tv_title))
    }

    @Test
    fun afterARotationTheMiniPlayerKeepsItsSongAndTheNextTapPlaysInIt() {
        play("Apple")
        tap(R.id.next)
        // Next has moved to Banana before the rebuild, so the restored title shows the current
        // song, not the first one tapped.
        activity = Host.recreate()
        assertEquals("Banana", text(R.id.tv_title))

        // A tap in the rebuilt activity must play in its own mini player, which must be shown.
        play("Cherry")
        assertTrue(player().isShown)
        assertEquals("Cherry", text(R.id.tv_title))
    }

    @Test
    fun leavingTheAppAndStartingItAgainPlaysInANewMiniPlayer() {
        play("Apple")
        // The controller's pause, stop and destroy take the activity through the same lifecycle as
        // leaving the app.
        Host.controller.pause().stop().destroy()
        // Left again right after a tap, before the song starts.
        activity = Host.start()
        Host.tapAndWait { row("Banana").performClick() }
        Host.controller.pause().stop().destroy()

        // After two exits, one of them right after a tap, a fresh start must still show its mini
        // player and play Cherry in it.
        activity = Host.start()
        play("Cherry")
        assertTrue(player().isShown)
        assertEquals("Cherry", text(R.id.tv_title))
    }

    @Test
    fun theExpandedSheetShowsTheFullControlsAndTheCollapsedOneTheCompact() {
        play("Apple")
        sheet(BottomSheetBehavior.STATE_EXPANDED)
        // Expanded shows the option row and hides the compact play/pause button. Collapsed shows
        // the reverse.
        assertTrue(player().findViewById<View>(R.id.ll_option).isShown)
        assertFalse(player().findViewById<View>(R.id.play_pause).isShown)
        sheet(BottomSheetBehavior.STATE_COLLAPSED)
        assertFalse(player().findViewById<View>(R.id.ll_option).isShown)
        assertTrue(player().findViewById<View>(R.id.play_pause).isShown)
    }
}
