/*
 * Single callback for reacting after a shown ad has been closed.
 */
package com.pelnotra.bassbooster.musicequalizer.player.callbacks

interface AdsListener {
    fun onAdClosed()
}
