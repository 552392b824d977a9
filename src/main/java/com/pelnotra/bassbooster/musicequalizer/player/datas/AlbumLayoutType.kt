/*
 * Two layout choices for album views: horizontal or grid.
 */
package com.pelnotra.bassbooster.musicequalizer.player.datas

enum class AlbumLayoutType {
    HORIZONTAL,
    GRID
}
