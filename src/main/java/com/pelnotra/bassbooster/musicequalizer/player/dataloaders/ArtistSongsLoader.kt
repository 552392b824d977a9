/*
 * Queries the external audio table for one artist's songs, keeping only rows that
 * MUSIC_ONLY_SELECTION admits. Results come in MediaStore's default media order. Unlike the album
 * and artist loaders, this order is fixed and is never read from PreferencesUtility.
 */
package com.pelnotra.bassbooster.musicequalizer.player.dataloaders

import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns._ID
import android.provider.MediaStore.Audio.AudioColumns.ALBUM
import android.provider.MediaStore.Audio.AudioColumns.ALBUM_ID
import android.provider.MediaStore.Audio.AudioColumns.ARTIST
import android.provider.MediaStore.Audio.AudioColumns.ARTIST_ID
import android.provider.MediaStore.Audio.AudioColumns.DURATION
import android.provider.MediaStore.Audio.AudioColumns.TRACK
import android.provider.MediaStore.Audio.Media.DEFAULT_SORT_ORDER
import android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
import android.provider.MediaStore.MediaColumns.DATA
import android.provider.MediaStore.MediaColumns.TITLE

import com.pelnotra.bassbooster.musicequalizer.player.utils.MUSIC_ONLY_SELECTION

class ArtistSongsLoader {
    companion object {
        /**
         * One artist's music, with the columns in the order SongsRespository.getSongsForArtist
         * reads them.
         */
        fun makeArtistSongCursor(context: Context, artistId: Long): Cursor? {
            // The artist id is bound as a string to the one placeholder, which follows the music
            // filter joined by AND. DATA, the last column, is each song's file path.
            return context.contentResolver.query(
                    EXTERNAL_CONTENT_URI, arrayOf(
                    _ID, TITLE, ARTIST, ALBUM, DURATION, TRACK, ALBUM_ID, DATA
            ), "$MUSIC_ONLY_SELECTION AND $ARTIST_ID = ?", arrayOf(artistId.toString()),
                    DEFAULT_SORT_ORDER
            )
        }
    }
}
