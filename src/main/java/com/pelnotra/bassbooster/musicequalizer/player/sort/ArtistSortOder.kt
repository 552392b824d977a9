/*
 * Supplies ORDER BY strings for MediaStore artist queries: ARTIST_KEY ascending or descending, and
 * track or album counts descending. The init block sets them once, and the private setters stop
 * other code from changing them.
 */
package com.pelnotra.bassbooster.musicequalizer.player.sort

import android.provider.MediaStore

object ArtistSortOder {

    var ARTIST_A_Z: String
        private set
    var ARTIST_Z_A: String
        private set
    var ARTIST_NUMBER_OF_SONGS: String
        private set
    var ARTIST_NUMBER_OF_ALBUMS: String
        private set

    init {
        ARTIST_A_Z = MediaStore.Audio.ArtistColumns.ARTIST_KEY
        ARTIST_NUMBER_OF_SONGS = MediaStore.Audio.ArtistColumns.NUMBER_OF_TRACKS + " DESC"
        ARTIST_NUMBER_OF_ALBUMS = MediaStore.Audio.ArtistColumns.NUMBER_OF_ALBUMS + " DESC"
        ARTIST_Z_A = "${MediaStore.Audio.ArtistColumns.ARTIST_KEY} DESC"
    }
}
