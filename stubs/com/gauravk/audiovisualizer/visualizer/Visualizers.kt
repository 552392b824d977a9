/*
 * Stand-in for the audio visualizer views (com.gauravk.audiovisualizer), which no registry here
 * serves. A renderer is not rebuilt: each view keeps the audio session it is bound to and shows
 * its colour as a plain fill.
 */
package com.gauravk.audiovisualizer.visualizer

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class BaseVisualizer(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /** The bound audio session, -1 when released. */
    var boundSessionId = -1
        private set
    var paintColor = 0
        private set

    fun setAudioSessionId(audioSessionId: Int) {
        boundSessionId = audioSessionId
    }

    fun setColor(color: Int) {
        paintColor = color
        setBackgroundColor(color)
    }

    fun release() {
        boundSessionId = -1
    }
}

class CircleLineVisualizer(context: Context, attrs: AttributeSet?) : BaseVisualizer(context, attrs)
class HiFiVisualizer(context: Context, attrs: AttributeSet?) : BaseVisualizer(context, attrs)
class BlobVisualizer(context: Context, attrs: AttributeSet?) : BaseVisualizer(context, attrs)
class BlastVisualizer(context: Context, attrs: AttributeSet?) : BaseVisualizer(context, attrs)
class WaveVisualizer(context: Context, attrs: AttributeSet?) : BaseVisualizer(context, attrs)
class BarVisualizer(context: Context, attrs: AttributeSet?) : BaseVisualizer(context, attrs)
