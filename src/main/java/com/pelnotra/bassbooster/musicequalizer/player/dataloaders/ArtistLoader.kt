package com.pelnotra.bassbooster.musicequalizer.player.dataloaders

import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns._ID
import android.provider.MediaStore.Audio.ArtistColumns.ARTIST
import android.provider.MediaStore.Audio.ArtistColumns.NUMBER_OF_ALBUMS
import android.provider.MediaStore.Audio.ArtistColumns.NUMBER_OF_TRACKS
import android.provider.MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI

import com.pelnotra.bassbooster.musicequalizer.player.settings.PreferencesUtility

class ArtistLoader {
    companion object {
        /**
         * Columns in the order ArtistRepository reads them: id, name, number of albums, number of
         * tracks. Sorted by the stored artist sort order.
         */
        fun makeArtistCursor(context: Context, selection: String?,
                selectionArgs: Array<String>?): Cursor? {
            val artistSortOrder = PreferencesUtility(context).artistSortOrder
            return context.contentResolver.query(
                    EXTERNAL_CONTENT_URI, arrayOf(
                    _ID, ARTIST, NUMBER_OF_ALBUMS, NUMBER_OF_TRACKS
            ), selection, selectionArgs, artistSortOrder
            )
        }
    }
}
