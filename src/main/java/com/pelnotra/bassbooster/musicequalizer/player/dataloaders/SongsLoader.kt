/*
 * Queries MediaStore for audio rows that are music with a non-empty title, and deletes tracks
 * together with their files. The public makeSongCursor reads the user's sort order from
 * preferences and passes it to the private overload, which joins any caller filter onto the music
 * filter.
 */
package com.pelnotra.bassbooster.musicequalizer.player.dataloaders

import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns._ID
import android.provider.MediaStore.Audio.AudioColumns
import android.provider.MediaStore.Audio.AudioColumns.ALBUM
import android.provider.MediaStore.Audio.AudioColumns.ALBUM_ID
import android.provider.MediaStore.Audio.AudioColumns.ARTIST
import android.provider.MediaStore.Audio.AudioColumns.ARTIST_ID
import android.provider.MediaStore.Audio.AudioColumns.DURATION
import android.provider.MediaStore.Audio.AudioColumns.IS_MUSIC
import android.provider.MediaStore.Audio.AudioColumns.TRACK
import android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
import android.provider.MediaStore.MediaColumns.DATA
import android.provider.MediaStore.MediaColumns.TITLE
import android.text.TextUtils
import android.util.Log

import com.pelnotra.bassbooster.musicequalizer.player.settings.PreferencesUtility

import java.io.File

class SongsLoader {
    companion object {
        fun makeSongCursor(context: Context, selection: String?,
                selectionArgs: Array<String>?): Cursor? {
            val songSortOrder = PreferencesUtility(context).songSortOrder
            return makeSongCursor(context, selection, selectionArgs, songSortOrder)
        }

        private fun makeSongCursor(
                context: Context,
                selection: String?,
                selectionArgs: Array<String>?,
                sortOrder: String?
        ): Cursor? {
            var selection = selection
            // The caller's filter goes in parentheses so an OR inside it cannot bypass the music
            // and title conditions: "artist_id=3 OR artist_id=5" becomes "is_music=1 AND title !=
            // '' AND (artist_id=3 OR artist_id=5)". A null or empty selection leaves only the
            // music and title conditions.
            selection = if (!TextUtils.isEmpty(selection)) {
                (IS_MUSIC + "=1" + " AND " + TITLE + " != ''" + " AND (" + selection + ")")
            } else {
                (IS_MUSIC + "=1" + " AND " + TITLE + " != ''")
            }
            return context.contentResolver.query(
                    EXTERNAL_CONTENT_URI, arrayOf(
                    _ID, TITLE, ARTIST, ALBUM, DURATION, TRACK, ARTIST_ID,
                    ALBUM_ID, DATA
            ), selection, selectionArgs, sortOrder
            )
        }

        /**
         * Returns the songs of one album sorted by title; unlike makeSongCursor, this ignores the
         * sort preference and leaves ALBUM_ID out of the projection.
         */
        fun makeAlbumSongCursor(context: Context, albumID: Long): Cursor? {
            val selection =
                    (IS_MUSIC + "=1" + " AND " + TITLE + " != ''" + " AND " + AudioColumns.ALBUM_ID + "=" + albumID)
            return context.contentResolver.query(
                    EXTERNAL_CONTENT_URI, arrayOf(
                    _ID, TITLE, ARTIST, ALBUM, DURATION, TRACK,
                    ARTIST_ID, DATA
            ), selection, null,
                    TITLE + " ASC"
            )
        }

        fun deleteTracks(context: Context, list: LongArray): Boolean {
            val projection = arrayOf(_ID, DATA, ALBUM_ID)
            val selection = StringBuilder()
            // Builds an IN list from the ids, so [3, 7, 9] gives "_id IN (3,7,9)"; no comma is
            // added after the last id.
            selection.append(_ID + " IN (")
            for (i in list.indices) {
                selection.append(list[i])
                if (i < list.size - 1) {
                    selection.append(",")
                }
            }
            selection.append(")")
            // The rows are queried first so their file paths (column 1, DATA) are still at hand
            // after the rows are deleted.
            val c = context.contentResolver
                    .query(EXTERNAL_CONTENT_URI, projection, selection.toString(), null, null)
            if (c != null) {
                try {
                    c.moveToFirst()
                    // Removes the MediaStore rows before the loop deletes each row's file from
                    // disk.
                    context.contentResolver
                            .delete(
                                    EXTERNAL_CONTENT_URI, selection.toString(),
                                    null
                            )
                    c.moveToFirst()
                    while (!c.isAfterLast) {
                        val name = c.getString(1)
                        val f = File(name)
                        // A failed delete is only logged, and a SecurityException skips that file;
                        // in both cases the loop moves on to the next row.
                        try {
                            if (!f.delete()) {
                                Log.e("MusicUtils", "Failed to delete file $name")
                            }
                            c.moveToNext()
                        } catch (ignored: SecurityException) {
                            c.moveToNext()
                        }
                    }
                } finally {
                    c.close()
                }
            }
            // Returns true whether or not any rows or files were actually removed.
            return true
        }
    }
}
