/*
 * Static helpers over the MediaStore playlist tables for listing, deleting and creating playlists,
 * counting members and appending songs. addToPlaylist finds the highest existing play order, then
 * fills a shared ContentValues cache through makeInsertItems in batches of up to 1000 and
 * bulk-inserts each batch. makeInsertItems must therefore run right before each bulkInsert that
 * reads the cache.
 */
package com.pelnotra.bassbooster.musicequalizer.player.dataloaders

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns._ID
import android.provider.MediaStore
import android.provider.MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI
import android.provider.MediaStore.Audio.Playlists.Members
import android.provider.MediaStore.Audio.PlaylistsColumns.NAME
import android.widget.Toast

import com.pelnotra.bassbooster.musicequalizer.player.R

class PlaylistLoader {
    companion object {
        /**
         * Shared across batches and calls; makeInsertItems allocates a new array only when the
         * batch length differs from the current size.
         */
        private var mContentValuesCache: Array<ContentValues>? = null

        /**
         * Returns the id and name of every playlist, sorted by name; the caller must close the
         * cursor.
         */
        fun makePlaylistCursor(context: Context): Cursor? {
            return context.contentResolver
                    .query(
                        EXTERNAL_CONTENT_URI, arrayOf(_ID, NAME), null, null,
                            NAME)
        }

        fun deletePlaylists(context: Context, playlistId: Long) {
            context.contentResolver.delete(
                    EXTERNAL_CONTENT_URI, _ID + " IN (" + playlistId + ")", null
            )
        }

        fun getSongCountForPlaylist(context: Context, playlistId: Long): Int {
            // Counts only members flagged as music with a non-empty title; a null cursor or an
            // empty result gives 0.
            val cursor = context.contentResolver.query(
                    Members.getContentUri("external", playlistId), arrayOf(_ID),
                    MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.TITLE + " != ''", null, null
            )
            var count = 0
            if (cursor != null) {
                if (cursor.moveToFirst()) count = cursor.count
                cursor.close()
            }
            return count
        }

        /**
         * Returns the new playlist id, or -1 when the name is null, empty, or already used by a
         * playlist.
         */
        fun createPlaylist(context: Context, name: String?): Long {
            var id: Long = -1
            if (name != null && name.isNotEmpty()) {
                val resolver: ContentResolver = context.contentResolver
                val projection = arrayOf(NAME)
                val selection = "$NAME = ?"
                val cursor: Cursor? = resolver.query(EXTERNAL_CONTENT_URI, projection, selection, arrayOf(name), null)
                if (cursor!!.count <= 0) {
                    cursor.close()
                    val values = ContentValues(1)
                    values.put(NAME, name)
                    val uri = resolver.insert(EXTERNAL_CONTENT_URI, values)
                    // The inserted row's URI ends in its numeric id, which becomes the result.
                    id = uri!!.lastPathSegment!!.toLong()
                } else {
                    cursor.close()
                }
            }
            return id
        }

        fun addToPlaylist(
                context: Context, ids: Array<Long>?,
                playlistid: Long
        ) {
            val size = ids?.size
            val resolver = context.contentResolver
            var base: Int
            // Asks for the highest play order already in the playlist so new songs go after it:
            // with a max of 4, base is 5, and with no row returned, base is 0.
            val projection = arrayOf("max(" + Members.PLAY_ORDER + ")")
            var cursor: Cursor? = null
            base = try {
                cursor = resolver.query(Members.getContentUri("external", playlistid), projection, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.getInt(0) + 1
                } else 0
            } finally {
                cursor?.close()
            }
            var numinserted = 0
            var offSet = 0
            // Each pass inserts up to 1000 ids, so 2500 ids give three passes at offsets 0, 1000
            // and 2000.
            while (offSet < size!!) {
                makeInsertItems(ids!!, offSet, 1000, base)
                numinserted += resolver.bulkInsert(
                        Members.getContentUri("external", playlistid),
                        mContentValuesCache!!
                )
                offSet += 1000
            }
            // Reports how many rows bulkInsert said it added, using a plural string.
            Toast.makeText(
                    context,
                    context.resources.getQuantityString(
                            R.plurals.NNNtrackstoplaylist,
                            numinserted,
                            numinserted
                    ), Toast.LENGTH_SHORT
            ).show()
        }

        fun makeInsertItems(
                ids: Array<Long>, offset: Int, len: Int,
                base: Int
        ) {
            var len = len
            // adjust 'len' if would extend beyond the end of the source data
            if (offset + len > ids.size) {
                // With 2500 ids and offset 2000, len drops from 1000 to 500.
                len = ids.size - offset
            }
            // allocate the ContentValues array, or reallocate if it is the wrong size
            if (mContentValuesCache == null || mContentValuesCache!!.size != len) {
                // Each slot gets a new empty ContentValues; when the array is reused instead, put
                // overwrites the previous batch's values for both keys.
                mContentValuesCache = Array(len) { ContentValues() }
            }
            // fill in the ContentValues array with the right values for this pass
            for (i in 0 until len) {
                // Play order continues from base across batches: base 5 with offset 1000 gives
                // slot 0 a play order of 1005.
                mContentValuesCache!![i].put(Members.PLAY_ORDER, base + offset + i)
                mContentValuesCache!![i].put(Members.AUDIO_ID, ids[offset + i])
            }
        }
    }
}
