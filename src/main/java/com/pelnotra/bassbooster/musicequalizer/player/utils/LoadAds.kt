/*
 * Declares LoadAds as a singleton object with no members and no behaviour.
 */
package com.pelnotra.bassbooster.musicequalizer.player.utils

object LoadAds
