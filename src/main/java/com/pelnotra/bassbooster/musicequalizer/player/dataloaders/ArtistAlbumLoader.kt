package com.pelnotra.bassbooster.musicequalizer.player.dataloaders

import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns._ID
import android.provider.MediaStore.Audio.AlbumColumns.ALBUM
import android.provider.MediaStore.Audio.AlbumColumns.ARTIST
import android.provider.MediaStore.Audio.AlbumColumns.FIRST_YEAR
import android.provider.MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS
import android.provider.MediaStore.Audio.Albums.DEFAULT_SORT_ORDER
import android.provider.MediaStore.Audio.Artists

class ArtistAlbumLoader {
    companion object {
        /**
         * The albums of one artist. There is no artist id column: AlbumRepository fills it in, and
         * reads the number of songs and the first year at columns 3 and 4.
         */
        fun makeAlbumForArtistCursor(context: Context, artistId: Long): Cursor? {
            return context.contentResolver.query(
                    Artists.Albums.getContentUri("external", artistId), arrayOf(
                    _ID, ALBUM, ARTIST, NUMBER_OF_SONGS, FIRST_YEAR
            ), null, null, DEFAULT_SORT_ORDER
            )
        }
    }
}
