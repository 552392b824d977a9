/*
 * Holds an album's ids, title, artist, song count and year; year defaults to zero when omitted.
 */
package com.pelnotra.bassbooster.musicequalizer.player.datas

import java.io.Serializable

data class Album(var id: Long, var title: String, var artistName: String, var artistId: Long, var songCount: Int, var year: Int = 0) : Serializable
