/*
 * Only two playback states are defined here: playing and paused.
 */
package com.pelnotra.bassbooster.musicequalizer.player.datas

enum class PlaybackStatus {
    PLAYING,
    PAUSED
}
