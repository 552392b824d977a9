/*
 * Exercises the per-song popup menu, both on the songs tab and inside an opened playlist: adding
 * to an existing or new playlist, deleting from the device, and sharing. setUp backs Apple with a
 * real file in a JUnit temporary folder so deletion can be checked on disk. It gives Banana a path
 * with no file and creates an empty playlist named Road. The helpers open the menu through a row's
 * option icon and press the buttons of the dialog it opens. Results are then read back from the
 * MediaStore, not from the screen.
 */
package com.pelnotra.bassbooster.musicequalizer.player

import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnotra.bassbooster.musicequalizer.player.activities.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.io.File

@RunWith(RobolectricTestRunner::class)
class SongMenuTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var activity: MainActivity
    private lateinit var file: File
    /**
     * Apple's media id as returned by insertSong, used for the library check and the expected
     * share Uri.
     */
    private var song = 0L

    @Before
    fun setUp() {
        Host.prepare()
        file = folder.newFile("apple.mp3")
        song = Host.insertSong(listOf("Apple", "Zed", "Mango", "1000", "1", "2001", file.path))
        Host.insertSong(listOf("Banana", "Yak", "Kiwi", "1000", "1", "2010", "/music/b.mp3"))
        val resolver = Host.app.contentResolver
        resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaStore.Audio.Playlists.NAME, "Road") })
        activity = Host.startWithLibrary()
    }

    private fun songsList() = Host.showTab(activity, 0).findViewById<RecyclerView>(R.id.rv_audios)

    private fun choose(list: RecyclerView, title: String, item: Int) =
        Host.chooseFromMenu(Host.row(list, title).findViewById<View>(R.id.iv_option), item)

    private fun playlistMembers(name: String): List<String> {
        val resolver = Host.app.contentResolver
        // Takes the first playlist with that name. The name must exist, since moveToFirst on an
        // empty cursor leaves no row to read.
        val id = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, arrayOf("_id"), "name = ?",
            arrayOf(name), null)!!.use { it.moveToFirst(); it.getLong(0) }
        // Titles come in play_order. The sequence ends at the first null, which comes once
        // moveToNext returns false.
        return resolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", id), arrayOf("title"),
            null, null, "play_order")!!.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    private fun songUri() = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song)

    /**
     * True only while a row with the song's id is still in the media table.
     */
    private fun inLibrary() = Host.app.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        arrayOf("_id"), "_id = ?", arrayOf(song.toString()), null)!!.use { it.count == 1 }

    /** Picks "add to playlist" on the song's row, then an existing playlist or a new one. */
    private fun addToPlaylist(list: RecyclerView, title: String, existing: String?, newName: String = "") {
        choose(list, title, R.id.nav_addto_playlist)
        val dialog = ShadowDialog.getLatestDialog()
        if (existing != null) {
            val playlists = dialog.findViewById<ListView>(R.id.ls_playlist)
            // Finds the position whose adapter item equals the name, throwing
            // NoSuchElementException if none does, and clicks it as a user would.
            val position = (0 until playlists.adapter.count).first { playlists.adapter.getItem(it) == existing }
            playlists.performItemClick(null, position, 0)
        } else {
            // The create path moves within the same dialog from the list to the name field and its
            // positive button.
            dialog.findViewById<TextView>(R.id.tv_create_playlist).performClick()
            dialog.findViewById<EditText>(R.id.et_name).setText(newName)
            dialog.findViewById<Button>(R.id.btn_positive).performClick()
        }
        Host.idle()
    }

    private fun delete(list: RecyclerView, title: String, confirm: Boolean) {
        choose(list, title, R.id.nav_delete_from_device)
        // The positive button confirms and the negative cancels, both taken from the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById<Button>(if (confirm) R.id.btn_positive else R.id.btn_negative).performClick()
        Host.idle()
    }

    private fun shared(list: RecyclerView, title: String): Intent {
        choose(list, title, R.id.nav_share)
        // The share goes through a chooser, and its EXTRA_INTENT holds the send intent the tests
        // inspect.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun addToPlaylistAddsTheSongToAPickedPlaylistOrToANewOne() {
        addToPlaylist(songsList(), "Apple", "Road")
        // Adding a single song gives this toast text.
        assertEquals("1 track added to playlist", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Apple"), playlistMembers("Road"))

        addToPlaylist(songsList(), "Banana", null, "Fresh")
        // Banana lands in Fresh, created from the same dialog.
        assertEquals(listOf("Banana"), playlistMembers("Fresh"))
    }

    @Test
    fun deleteAsksFirstThenRemovesTheSongItsFileAndItsRow() {
        delete(songsList(), "Apple", confirm = false)
        // Cancelling leaves the file, the library row and both list rows.
        assertTrue(file.exists() && inLibrary())
        assertEquals(2, Host.rows(songsList()).size)

        // The list is taken before the delete, so the assert checks that this same view drops
        // Apple's row in place.
        val list = songsList()
        delete(list, "Apple", confirm = true)
        assertFalse(file.exists())
        assertFalse(inLibrary())
        assertEquals(listOf(listOf("Banana", "Yak")), Host.rows(list))
    }

    @Test
    fun shareStartsTheChooserWithTheSongsFileAsAnAudioStream() {
        val share = shared(songsList(), "Apple")
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("audio/*", share.type)
        // The media library's own Uri of the song, which the receiving app is allowed to read.
        assertEquals(songUri(), share.getParcelableExtra(Intent.EXTRA_STREAM))
        // Only the read-grant bit is checked, so other flags may be set too.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    @Test
    fun aSongMenuDialogOpenWhenTheScreenIsRecreatedClosesAndOpensAgain() {
        // For each of the two items the dialog is left open during recreation, and the old dialog
        // must be closed, not left showing.
        for (item in arrayOf(R.id.nav_delete_from_device, R.id.nav_addto_playlist)) {
            choose(songsList(), "Apple", item)
            activity = Host.recreate()
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
        // After both recreations, the same two actions must still work in the new activity.
        addToPlaylist(songsList(), "Apple", "Road")
        assertEquals(listOf("Apple"), playlistMembers("Road"))
        delete(songsList(), "Apple", confirm = true)
        assertFalse(file.exists())
    }

    @Test
    fun thePlaylistScreensSongMenuAddsSharesAndDeletes() {
        addToPlaylist(songsList(), "Apple", "Road")
        // Apple is added to Road first, so the opened playlist has a row whose menu can be used.
        Host.showTab(activity, 3).findViewById<RecyclerView>(R.id.rv_playlist).getChildAt(0).performClick()
        Host.idle()
        // Finds the track list again on every call, since dialogs run between the uses.
        val tracks = { Host.topScreen(activity).findViewById<RecyclerView>(R.id.rv_tracks) }

        addToPlaylist(tracks(), "Apple", null, "Copy")
        assertEquals(listOf("Apple"), playlistMembers("Copy"))
        assertEquals(songUri(), shared(tracks(), "Apple").getParcelableExtra(Intent.EXTRA_STREAM))
        val list = tracks()
        delete(list, "Apple", confirm = true)
        assertFalse(file.exists() || inLibrary())
        // Apple was Road's only song, so the list ends empty.
        assertEquals(listOf<List<String>>(), Host.rows(list))
    }
}
