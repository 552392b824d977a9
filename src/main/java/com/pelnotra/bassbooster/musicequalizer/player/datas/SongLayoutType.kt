/*
 * Two song layout orientations: horizontal or vertical.
 */
package com.pelnotra.bassbooster.musicequalizer.player.datas

enum class SongLayoutType { HORIZONTAL, VERTICAL }
