/*
 * Holds the names of the visualizer styles as shared string constants.
 */
package com.pelnotra.bassbooster.musicequalizer.player.helper

object VisualizerType {
    val CIRCLE_LINE = "CircleLine"
    val HIFI = "Hifi"
    val BLOB = "Blob"
    val BLAST = "Blast"
    val WAVE = "Wave"
    val BAR = "Bar"
}
