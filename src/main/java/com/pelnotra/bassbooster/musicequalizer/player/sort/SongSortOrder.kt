package com.pelnotra.bassbooster.musicequalizer.player.sort

import android.provider.MediaStore

/**
 * ORDER BY clauses for MediaStore audio queries. Year and duration put the latest and the longest
 * first.
 */
object SongSortOrder {

    var SONG_A_Z: String
        private set
    var SONG_Z_A: String
        private set
    var SONG_ARTIST: String
        private set
    var SONG_ALBUM: String
        private set
    var SONG_YEAR: String
        private set
    var SONG_DURATION: String
        private set

    init {
        SONG_A_Z = MediaStore.Audio.Media.DEFAULT_SORT_ORDER
        SONG_Z_A = "${MediaStore.Audio.Media.DEFAULT_SORT_ORDER} DESC"
        SONG_ARTIST = MediaStore.Audio.Media.ARTIST_KEY
        SONG_ALBUM = MediaStore.Audio.Media.ALBUM_KEY
        SONG_YEAR = MediaStore.Audio.Media.YEAR + " DESC"
        SONG_DURATION = MediaStore.Audio.Media.DURATION + " DESC"
    }
}
