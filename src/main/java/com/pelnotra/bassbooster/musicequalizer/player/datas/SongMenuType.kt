/*
 * Two song menu kinds: favourite or other.
 */
package com.pelnotra.bassbooster.musicequalizer.player.datas

enum class SongMenuType { FAVOURITE, OTHER }
