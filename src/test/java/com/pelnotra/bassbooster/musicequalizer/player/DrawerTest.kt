/*
 * Robolectric tests that drive MainActivity's drawer and back button, then read the intents the
 * app starts instead of letting other apps open. setUp first clears shared state through
 * Host.prepare, then starts the activity with storage granted. choose taps a drawer item, runs the
 * looper and takes the next started intent. chosen unwraps a chooser intent to the intent it
 * wraps.
 */
package com.pelnotra.bassbooster.musicequalizer.player

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri

import androidx.appcompat.app.AlertDialog

import com.google.android.material.navigation.NavigationView
import com.pelnotra.bassbooster.musicequalizer.player.activities.MainActivity
import com.pelnotra.bassbooster.musicequalizer.player.utils.FEEDBACK_EMAIL
import com.pelnotra.bassbooster.musicequalizer.player.utils.PRIVACY_POLICY_URL

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        Host.prepare()
        activity = Host.startWithLibrary()
    }

    private fun choose(itemId: Int): Intent {
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(itemId, 0)
        Host.idle()
        // nextStartedActivity removes the intent it returns, so each choose sees only the intent
        // from its own tap, or null if the tap started nothing.
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * Fails with NullPointerException when the intent is not a chooser carrying EXTRA_INTENT.
     */
    private fun chosen(chooser: Intent) = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!

    @Test
    fun eachDrawerItemStartsItsIntent() {
        val feedback = chosen(choose(R.id.nav_feedback))
        assertEquals(Intent.ACTION_SENDTO, feedback.action)
        assertEquals("mailto:$FEEDBACK_EMAIL", feedback.dataString)

        assertTrue(choose(R.id.nav_more).dataString!!.startsWith("market://search?q=pub:"))
        assertEquals(PRIVACY_POLICY_URL, choose(R.id.nav_privacy).dataString)
        assertEquals("market://details?id=${activity.packageName}", choose(R.id.nav_rate).dataString)

        val share = chosen(choose(R.id.nav_share))
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=${activity.packageName}"))
    }

    @Test
    fun rateUsOpensTheStorePageInABrowserWhenNoStoreAppIsThere() {
        val web = "https://play.google.com/store/apps/details?id=${activity.packageName}"
        val browser = ResolveInfo()
        browser.activityInfo = ActivityInfo()
        browser.activityInfo.packageName = "browser"
        browser.activityInfo.name = "Browser"
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser)
        // With checkActivities on, startActivity throws ActivityNotFoundException for any intent
        // no activity resolves. The store URI then fails, and only the browser intent registered
        // above can start.
        shadowOf(Host.app).checkActivities(true)
        assertEquals(web, choose(R.id.nav_rate).dataString)
    }

    @Test
    fun backOnTheFirstScreenOffersToRateOrLeave() {
        activity.onBackPressed()
        Host.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The positive button leads to rateUs, so the next started intent is the store URI.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)

        // A second back press shows a new dialog, because clicking a button dismissed the first
        // one.
        activity.onBackPressed()
        Host.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Host.idle()
        assertTrue(activity.isFinishing)
    }
}
