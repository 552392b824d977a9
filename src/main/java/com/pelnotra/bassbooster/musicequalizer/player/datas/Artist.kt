/*
 * Holds an artist's id, name, album count and song count; compared by value and serializable.
 */
package com.pelnotra.bassbooster.musicequalizer.player.datas

import java.io.Serializable

data class Artist(var id: Long, var name: String, var albumCount: Int, var songCount: Int) : Serializable
