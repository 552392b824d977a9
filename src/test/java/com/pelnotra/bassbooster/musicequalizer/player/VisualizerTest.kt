/*
 * Robolectric tests of the player's six visualizers, which sit as BaseVisualizer children of a
 * ViewFlipper. The helpers read which child the flipper shows and which audio session each child
 * is bound to. play, sheet, tap and player come from PlayerTestBase. One test walks the settings
 * page through every visualizer type and a colour, checking the views and PreferencesUtility
 * together. The other test checks that the visualizers are released while the activity is stopped
 * and bound again after it resumes.
 */
package com.pelnotra.bassbooster.musicequalizer.player

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper

import androidx.core.content.ContextCompat

import com.flask.colorpicker.ColorPickerView
import com.gauravk.audiovisualizer.visualizer.BaseVisualizer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelnotra.bassbooster.musicequalizer.player.settings.PreferencesUtility

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class VisualizerTest : PlayerTestBase() {
    private fun visualizers() = player().findViewById<ViewFlipper>(R.id.visualizer_flipper)

    /** The sessions the six visualizers are bound to, -1 for a released one. */
    private fun sessions() = (0 until 6).map { (visualizers().getChildAt(it) as BaseVisualizer).boundSessionId }

    /**
     * This is the child the flipper currently shows, cast so that its session and paint colour can
     * be read.
     */
    private fun shown() = visualizers().getChildAt(visualizers().displayedChild) as BaseVisualizer

    /**
     * A depth-first search that checks the view itself before its children and gives null when
     * nothing matches. It is used to reach the picker inside the dialog's view tree.
     */
    private fun find(view: View, type: Class<*>): View? = when {
        type.isInstance(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    @Test
    fun theSettingsPageChoosesEachVisualizerAndAColourForThePlayingSession() {
        play("Apple")
        sheet(BottomSheetBehavior.STATE_EXPANDED)
        // With nothing chosen yet, the bar shows in av_red.
        assertEquals(5, visualizers().displayedChild)
        // Only the shown visualizer, index 5, holds the session; the five hidden ones stay
        // released.
        assertEquals(listOf(-1, -1, -1, -1, -1, Host.audioSession), sessions())
        assertEquals(ContextCompat.getColor(Host.app, R.color.av_red), shown().paintColor)

        tap(R.id.iv_settings)
        // Child 3 of the main view flipper is the settings page.
        assertEquals(3, player().findViewById<ViewFlipper>(R.id.viewflipper).displayedChild)
        for (kind in 0 until 6) {
            tap(R.id.ll_visualizer_type)
            // The item position in the type dialog equals the flipper index that the next lines
            // expect, so item kind must show visualizer kind.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(kind)
            Host.idle()
            assertEquals(kind, visualizers().displayedChild)
            // Each choice binds the newly shown visualizer and releases the one before it, so
            // exactly one entry holds the session.
            assertEquals(List(6) { if (it == kind) Host.audioSession else -1 }, sessions())
            assertEquals(kind, PreferencesUtility(Host.app).visualizer)
        }

        tap(R.id.ll_visualizer_color)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val picker = find(dialog.window!!.decorView, ColorPickerView::class.java) as ColorPickerView
        ((picker.getChildAt(0) as ViewGroup).getChildAt(4)).performClick()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        // The expected colour is read back from the picker, since the positive button hands on
        // picker.selectedColor.
        val chosen = picker.selectedColor
        assertNotEquals(ContextCompat.getColor(Host.app, R.color.av_red), chosen)
        assertEquals(chosen, shown().paintColor)
        assertEquals(chosen, PreferencesUtility(Host.app).visualzerColor)
        // Changing the colour must leave the shown visualizer bound to the same session.
        assertEquals(Host.audioSession, shown().boundSessionId)

        // The music button returns the main flipper to child 0, the player page.
        tap(R.id.iv_music)
        assertEquals(0, player().findViewById<ViewFlipper>(R.id.viewflipper).displayedChild)
    }

    @Test
    fun theVisualizerLetsGoWhileTheAppIsHiddenAndBindsAgainWhenItShows() {
        play("Apple")
        // Pausing and then stopping the activity through the Robolectric controller must release
        // all six visualizers.
        Host.controller.pause().stop()
        assertEquals(List(6) { -1 }, sessions())
        Host.controller.start().resume()
        // The rebinding is checked only after Host.idle, as after each dialog choice in the other
        // test.
        Host.idle()
        assertEquals(listOf(-1, -1, -1, -1, -1, Host.audioSession), sessions())
    }
}
