/*
 * Builds MediaStore album queries. makeAlbumCursor queries the external albums table with an
 * optional selection, and getAlbum narrows that to a single album id. Each returned cursor belongs
 * to the caller, who must close it, and a null from the resolver is passed straight back.
 */
package com.pelnotra.bassbooster.musicequalizer.player.dataloaders

import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns._ID
import android.provider.MediaStore.Audio.AlbumColumns.ALBUM
import android.provider.MediaStore.Audio.AlbumColumns.ARTIST
import android.provider.MediaStore.Audio.AlbumColumns.ARTIST_ID
import android.provider.MediaStore.Audio.AlbumColumns.FIRST_YEAR
import android.provider.MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS
import android.provider.MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI

import com.pelnotra.bassbooster.musicequalizer.player.settings.PreferencesUtility

class AlbumLoader {
    companion object {
        /**
         * Columns in the order AlbumRepository reads them: id, title, artist, artist id, number of
         * songs, first year. Sorted by the stored album sort order.
         */
        fun makeAlbumCursor(context: Context, selection: String?,
                selectionArgs: Array<String>?): Cursor? {
            // The order is read again on every call, so a changed album sort preference takes
            // effect on the next query without a restart.
            val albumSortOrder = PreferencesUtility(context).albumSortOrder
            return context.contentResolver.query(
                    EXTERNAL_CONTENT_URI, arrayOf(
                    _ID, ALBUM, ARTIST, ARTIST_ID, NUMBER_OF_SONGS, FIRST_YEAR
            ), selection, selectionArgs, albumSortOrder
            )
        }

        fun getAlbum(context: Context, id: Long): Cursor? {
            // The id is bound to the single placeholder as a string argument rather than being
            // written into the selection text.
            return makeAlbumCursor(context, "$_ID = ?", arrayOf(id.toString()))
        }
    }
}
