/*
 * Declares an enum with a single constant, MINI_MUSIC_PLYAER, which gives a fixed identifier for a
 * fragment.
 */
package com.pelnotra.bassbooster.musicequalizer.player.utils

enum class FragmentTag {
    MINI_MUSIC_PLYAER,
}
