/*
 * Mutable holder for equalizer state: preset index, five zero-filled slider positions, enable
 * flag, reverb and bass values.
 */
package com.pelnotra.bassbooster.musicequalizer.player.equalizer

class EqualizerModel {
    var presetPos: Int = 0
    var seekbarpos: IntArray = IntArray(5)
    var isEqualizerEnabled: Boolean = true

    var reverbPreset: Short = -1
    var bassStrength: Short = -1

}
