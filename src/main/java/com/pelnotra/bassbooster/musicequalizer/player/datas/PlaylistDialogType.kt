/*
 * Two playlist dialog modes, ADD and NEW, for callers to choose between.
 */
package com.pelnotra.bassbooster.musicequalizer.player.datas

enum class PlaylistDialogType {
    ADD,
    NEW
}
