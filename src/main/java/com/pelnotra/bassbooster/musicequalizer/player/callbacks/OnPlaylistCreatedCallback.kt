/*
 * Single notification that a playlist has just been created.
 */
package com.pelnotra.bassbooster.musicequalizer.player.callbacks

interface OnPlaylistCreatedCallback {
    fun onPlaylistCreated()
}
