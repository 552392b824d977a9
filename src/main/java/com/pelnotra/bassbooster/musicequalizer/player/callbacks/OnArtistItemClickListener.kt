/*
 * Receives a click on an artist item with the chosen artist.
 */
package com.pelnotra.bassbooster.musicequalizer.player.callbacks

import com.pelnotra.bassbooster.musicequalizer.player.datas.Artist

interface OnArtistItemClickListener {
    fun onArtistItemClick(artist: Artist)
}
