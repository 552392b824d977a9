/*
 * Stand-in for the colour picker (com.flask.colorpicker), which no registry here serves: a plain
 * picker with one swatch per hue step and a strip that shows the chosen colour.
 */
package com.flask.colorpicker

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout

fun interface OnColorSelectedListener {
    fun onColorSelected(selectedColor: Int)
}

class ColorPickerView(context: Context, initialColor: Int, density: Int,
                      private val listener: OnColorSelectedListener?) : LinearLayout(context) {

    /**
     * In this stub WHEEL_TYPE holds only FLOWER, whereas the library's enum also offers CIRCLE.
     */
    enum class WHEEL_TYPE { FLOWER }

    var selectedColor = initialColor
        private set
    private val preview = View(context)

    init {
        orientation = VERTICAL
        val swatches = LinearLayout(context)
        for (step in 0 until density) {
            val color = Color.HSVToColor(floatArrayOf(360f * step / density, 1f, 1f))
            val swatch = View(context)
            swatch.setBackgroundColor(color)
            swatch.setOnClickListener { select(color) }
            swatches.addView(swatch, LayoutParams(0, size(48), 1f))
        }
        addView(swatches, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(preview, LayoutParams(LayoutParams.MATCH_PARENT, size(24)))
        preview.setBackgroundColor(selectedColor)
    }

    fun select(color: Int) {
        selectedColor = color
        preview.setBackgroundColor(color)
        listener?.onColorSelected(color)
    }

    private fun size(dp: Int) = (dp * resources.displayMetrics.density).toInt()
}
