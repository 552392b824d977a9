/*
 * Robolectric tests of the app's start screen around the storage permission. When the permission
 * is missing, the permission prompt shows and the library views are absent. Granting from the
 * prompt brings up the library with its five tabs and the seeded song, while denying keeps the
 * prompt. A permission granted before start loads the library at once. Each test starts from
 * Host.prepare with one inserted song.
 */
package com.pelnotra.bassbooster.musicequalizer.player

import android.view.View

import com.google.android.material.tabs.TabLayout
import com.pelnotra.bassbooster.musicequalizer.player.utils.STORAGE_PERMISSION

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() {
        Host.prepare()
        // This is the one song the tests later look for by its title in the shown text.
        Host.insertSong(listOf("Morning Light", "Aurora Lane", "First Steps", "214000", "1", "2015", "/music/a.mp3"))
    }

    @Test
    fun withoutPermissionThePromptShowsAndAGrantLoadsTheLibrary() {
        val activity = Host.start()
        assertTrue(activity.findViewById<View>(R.id.permission_layout).isShown)
        // A null lookup for the tabs shows that the library layout is not in the view tree while
        // the prompt is up.
        assertNull(activity.findViewById<View>(R.id.tabs))

        Host.answerStoragePrompt(activity, true)

        assertFalse(activity.findViewById<View>(R.id.permission_layout).isShown)
        assertEquals("Music Library", activity.title)
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        // The tab labels are compared as an ordered list, so a change in order fails the test as
        // well as a change in count.
        assertEquals(listOf("Songs", "Albums", "Artists", "PlayLists", "Favourite"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(Host.texts(activity.window.decorView).contains("Morning Light"))
    }

    @Test
    fun aDenialKeepsThePrompt() {
        val activity = Host.start()
        Host.answerStoragePrompt(activity, false)
        assertTrue(activity.findViewById<View>(R.id.permission_layout).isShown)
        assertNull(activity.findViewById<View>(R.id.tabs))
    }

    @Test
    fun withThePermissionAlreadyGrantedTheLibraryLoadsAtOnce() {
        // The permission is granted through the Robolectric shadow before start, so the activity
        // finds it already held and skips the prompt.
        shadowOf(Host.app).grantPermissions(*STORAGE_PERMISSION)
        val activity = Host.start()
        assertFalse(activity.findViewById<View>(R.id.permission_layout).isShown)
        assertTrue(Host.texts(activity.window.decorView).contains("Morning Light"))
    }
}
