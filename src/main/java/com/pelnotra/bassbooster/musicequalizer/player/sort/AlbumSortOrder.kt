/*
 * Supplies ORDER BY strings for MediaStore album queries. Each is a column name, with DESC
 * appended for Z–A, most songs first and newest year first. The init block sets them once, and
 * other code can only read them.
 */
package com.pelnotra.bassbooster.musicequalizer.player.sort

import android.provider.MediaStore

object AlbumSortOrder {

    var ALBUM_A_Z: String
        private set
    var ALBUM_Z_A: String
        private set
    var ALBUM_NUMBER_OF_SONGS: String
        private set
    var ALBUM_ARTIST: String
        private set
    var ALBUM_YEAR: String
        private set

    init {
        ALBUM_ARTIST = MediaStore.Audio.AlbumColumns.ARTIST
        ALBUM_A_Z = MediaStore.Audio.AlbumColumns.ALBUM_KEY
        ALBUM_NUMBER_OF_SONGS = MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS + " DESC"
        ALBUM_YEAR = MediaStore.Audio.AlbumColumns.FIRST_YEAR + " DESC"
        ALBUM_Z_A = "${MediaStore.Audio.AlbumColumns.ALBUM_KEY} DESC"
    }
}
