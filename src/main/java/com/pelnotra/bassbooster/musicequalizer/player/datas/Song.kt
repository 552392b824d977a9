/*
 * Serializable song record with ids, metadata and data; as a plain class, equality is by
 * reference, and two playback fields sit outside the constructor.
 */
package com.pelnotra.bassbooster.musicequalizer.player.datas

import java.io.Serializable

class Song(
    var id: Long,
    var albumId: Long,
    var artistId: Long,
    var title: String,
    var artistName: String,
    var albumName: String,
    var duration: Long,
    var trackNumber: Int,
    var data: String
): Serializable {
    var isPlaying = false
    /**
     * Starts at -1 until a caller assigns a session id.
     */
    var audioSessionId: Int = -1
}
