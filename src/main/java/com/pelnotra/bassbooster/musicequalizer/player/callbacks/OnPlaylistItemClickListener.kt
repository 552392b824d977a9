/*
 * Receives a click on a playlist item with that playlist.
 */
package com.pelnotra.bassbooster.musicequalizer.player.callbacks

import com.pelnotra.bassbooster.musicequalizer.player.datas.Playlist

interface OnPlaylistItemClickListener {
    fun onPlaylistItemClick(playlist: Playlist)
}
