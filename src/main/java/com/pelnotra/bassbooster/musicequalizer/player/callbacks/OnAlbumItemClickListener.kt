/*
 * Receives a click on an album item with its id and album.
 */
package com.pelnotra.bassbooster.musicequalizer.player.callbacks

import com.pelnotra.bassbooster.musicequalizer.player.datas.Album

interface OnAlbumItemClickListener {
    fun onAlbumItemClick(id: Long, album: Album)
}
