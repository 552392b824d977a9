/*
 * Runs per-song actions from the UI: delete, share, create a playlist, and add a song to a
 * playlist. Delete and playlist actions only show a dialog on the given FragmentManager, and the
 * real work runs later in the dialog's button callbacks, so these methods return before anything
 * changes. Writes go through SongsLoader and PlaylistLoader. Sharing looks the song up in the
 * media library to build a content Uri for the system chooser.
 */
package com.pelnotra.bassbooster.musicequalizer.player.helper

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.pelnotra.bassbooster.musicequalizer.player.adapters.SongsAdapter
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.OnDialogButtonClickListener
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.OnDialogClickListener
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.OnPlaylistCreatedCallback
import com.pelnotra.bassbooster.musicequalizer.player.dataloaders.PlaylistLoader
import com.pelnotra.bassbooster.musicequalizer.player.dataloaders.SongsLoader
import com.pelnotra.bassbooster.musicequalizer.player.datas.PlaylistDialogType
import com.pelnotra.bassbooster.musicequalizer.player.datas.Song
import com.pelnotra.bassbooster.musicequalizer.player.dialogs.CreatePlaylistDialog
import com.pelnotra.bassbooster.musicequalizer.player.dialogs.DeleteDialog
import com.pelnotra.bassbooster.musicequalizer.player.utils.LOG_TAG

object SongHelperUtil {

    /**
     * Asks for confirmation first. The adapter drops the song only when deleteTracks reports
     * success, and a null adapter just skips that step.
     */
    fun deleteSong(
        context: Context,
        fm: FragmentManager,
        song: Song,
        adapter: SongsAdapter?
    ) {
        val deleteDialog =
            DeleteDialog("Delete", "Cancel", song.title, "Do you really want to delete this song?", object : OnDialogClickListener {

                override fun onPostiveButtonClick() {

                    // deleteTracks takes an array of ids, and here the array holds only this
                    // song's id.
                    val songs = longArrayOf(song.id)
                    if (SongsLoader.deleteTracks(context, songs)){
                        adapter?.remove(song)
                    }

                }

                override fun onNegativeButtonClick() {

                }

            })
        deleteDialog.show(fm, deleteDialog.tag)
    }

    /**
     * A playlist id of -1 means no playlist exists, so an error toast is shown and nothing is
     * written; otherwise the song's id is added to that playlist.
     */
    fun addIntoPlaylist(context: Context, song: Song, playlistId: Long) {
        val songs = arrayOf<Long>(song.id)
        if (playlistId.toInt() != -1) {
            if (songs.isNotEmpty()) {
                PlaylistLoader.addToPlaylist(context, songs, playlistId)
            } else {
                Toast.makeText(context, "Created playlist", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, "Unable to create playlist", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Shows the name dialog in NEW mode. The callback fires only when PlaylistLoader returns a
     * non-negative id, so a failed creation gives no feedback.
     */
    fun createPlaylist(context: Context, fragmentManager: FragmentManager, callback:OnPlaylistCreatedCallback) {

        val createPlaylistDialog = CreatePlaylistDialog("Create", "Cancel", PlaylistDialogType.NEW, object : OnDialogButtonClickListener{
            override fun onPostiveButtonClick(playlistName: String) {
                val playId = PlaylistLoader.createPlaylist(context, playlistName)
                if(playId > -1){
                    callback.onPlaylistCreated()
                }
            }

            override fun onNegativeButtonClick() {

            }

            // In NEW mode, picking an existing playlist only logs its id.
            override fun onAddToPlayListClick(playListId: Long) {
                Log.d(LOG_TAG, playListId.toString() )
            }

        })
        createPlaylistDialog.show(fragmentManager, createPlaylistDialog.tag)

    }

    /**
     * Shows the same dialog in ADD mode, where the user either names a new playlist, which is
     * created and then receives the song, or picks an existing one by id.
     */
    fun addToLaylist(context: Context, fragmentManager: FragmentManager, song: Song) {
        val addToPlaylistDialog = CreatePlaylistDialog("Create", "Cancel", PlaylistDialogType.ADD, object : OnDialogButtonClickListener{
            override fun onPostiveButtonClick(playlistName: String) {
                val playListId = PlaylistLoader.createPlaylist(context, playlistName)
                // The id is not checked here; a -1 from a failed creation reaches the error toast
                // in addIntoPlaylist.
                addIntoPlaylist(context, song, playListId)
            }

            override fun onNegativeButtonClick() {

            }

            override fun onAddToPlayListClick(playListId: Long) {
                addIntoPlaylist(context, song, playListId)
            }

        })
        addToPlaylistDialog.show(fragmentManager, addToPlaylistDialog.tag)
    }

    /**
     * Sends the song's media-library Uri through a chooser and grants read access to the receiving
     * app; any exception while building or starting the intent is printed and the share is
     * dropped.
     */
    fun shareSong(context: Context, song: Song) {

        try {
            val share = Intent(Intent.ACTION_SEND)
            share.type = "audio/*"
            share.putExtra(Intent.EXTRA_STREAM, getSongUri(context, song.id))
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(share, "Share"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null when the query gives no cursor or no matching row; otherwise rebuilds the
     * content Uri from the _ID column of the row.
     */
    private fun getSongUri(context: Context, songId: Long): Uri? {

        var song_uri: Uri? = null
        val projection =
            arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.AlbumColumns.ALBUM_ID)

        val cursor = context.contentResolver
            .query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Audio.Media._ID + " IN (" + songId + ")",
                null,
                null
            )

        if (cursor != null) {
            // On an empty result, getLong(0) throws, and the catch returns null.
            cursor.moveToFirst()
            try {
                // Index 0 is the _ID column of the projection: the song's content Uri in the media
                // library, which the receiving app can open.
                song_uri = ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))
                cursor.close()
                return song_uri
            } catch (e: Exception) {
                e.printStackTrace()
                cursor.close()
                return null
            }

        }
        return song_uri
    }
}
