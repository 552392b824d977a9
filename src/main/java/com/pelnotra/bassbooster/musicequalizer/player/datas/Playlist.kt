/*
 * Holds a playlist's id, name and song count; a plain class, so equality is by reference.
 */
package com.pelnotra.bassbooster.musicequalizer.player.datas

import java.io.Serializable

class Playlist (var id: Long, var name: String, var songCount: Int) : Serializable
