/*
 * Immutable value record for one audio item: id, data, title, album, artist and duration.
 */
package com.pelnotra.bassbooster.musicequalizer.player.datas

data class Audio(
    val id: Int,
    val data: String,
    val title: String,
    val album: String,
    val artist: String,
    val duration: Long
)
