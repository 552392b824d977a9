/*
 * Checks that favourites ticked in the mini player are stored by PreferencesUtility in tick order
 * and listed on the library tab at index 4. It also checks that the row menu removes one favourite
 * and the clear-all menu removes all of them. Both tests begin with tickTwo, so each starts with
 * Apple and then Banana as favourites.
 */
package com.pelnotra.bassbooster.musicequalizer.player

import android.view.View
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelnotra.bassbooster.musicequalizer.player.settings.PreferencesUtility

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavouritesTest : PlayerTestBase() {
    /**
     * Returns null when nothing is stored, which the clear-all test expects in place of an empty
     * list.
     */
    private fun favourites() = PreferencesUtility(Host.app).getFavouriteSongs()?.map { it.title }

    private fun favouriteRows() = Host.rows(Host.showTab(activity, 4).findViewById<RecyclerView>(R.id.rv_audios))

    /** Ticks the mini player's favourite box for Apple and for Banana. */
    private fun tickTwo() {
        play("Apple")
        sheet(BottomSheetBehavior.STATE_EXPANDED)
        tap(R.id.chk_favourite)
        tap(R.id.next)
        // After next, the box must show Banana's state rather than Apple's, so the second tick
        // adds Banana.
        assertFalse(player().findViewById<CheckBox>(R.id.chk_favourite).isChecked)
        tap(R.id.chk_favourite)
        sheet(BottomSheetBehavior.STATE_COLLAPSED)
    }

    @Test
    fun theMiniPlayersBoxAddsAndRemovesFavouritesAndTheTabListsThemAll() {
        tickTwo()
        assertEquals(listOf("Apple", "Banana"), favourites())
        // Each row lists its shown texts in layout order: the title, followed by the row's other
        // shown text.
        assertEquals(listOf(listOf("Apple", "Zed"), listOf("Banana", "Yak")), favouriteRows())

        // Back on Apple the box must be ticked again, and unticking it removes only Apple.
        tap(R.id.previous)
        assertTrue(player().findViewById<CheckBox>(R.id.chk_favourite).isChecked)
        tap(R.id.chk_favourite)
        assertEquals(listOf("Banana"), favourites())
    }

    @Test
    fun theRowMenuRemovesAFavouriteAndClearAllRemovesEveryOne() {
        tickTwo()
        val list = Host.showTab(activity, 4).findViewById<RecyclerView>(R.id.rv_audios)
        Host.chooseFromMenu(Host.row(list, "Apple").findViewById(R.id.iv_option), R.id.nav_remove_favourite)
        assertEquals(listOf("Banana"), favourites())
        assertEquals(listOf(listOf("Banana", "Yak")), Host.rows(list))

        // After recreating, the tab is rebuilt from what PreferencesUtility has stored.
        activity = Host.recreate()
        Host.showTab(activity, 4)
        Host.chooseFromMenu(activity.findViewById(R.id.iv_option), R.id.nav_clear__all)
        assertNull(favourites())
        val page = Host.showTab(activity, 4)
        assertTrue(page.findViewById<View>(R.id.rl_empty_message).isShown)
        assertFalse(page.findViewById<View>(R.id.rv_audios).isShown)
    }
}
