/*
 * Two ways to show playlists: as a list or a grid.
 */
package com.pelnotra.bassbooster.musicequalizer.player.datas

enum class PlaylistViewType {
    LIST,
    GRID
}
