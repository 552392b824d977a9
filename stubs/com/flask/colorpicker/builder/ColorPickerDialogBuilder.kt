/*
 * Stand-in for the colour picker's dialog builder (com.flask.colorpicker.builder), which no
 * registry here serves: a dialog holding a ColorPickerView; the positive button hands the chosen
 * colour on.
 */
package com.flask.colorpicker.builder

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.OnColorSelectedListener

fun interface ColorPickerClickListener {
    fun onClick(d: DialogInterface, lastSelectedColor: Int, allColors: Array<Int>?)
}

class ColorPickerDialogBuilder private constructor(private val context: Context) {
    private var title: String? = null
    private var initialColor = 0
    private var density = 10
    private var colorSelectedListener: OnColorSelectedListener? = null
    private var positiveText: String? = null
    private var positiveListener: ColorPickerClickListener? = null
    private var negativeText: String? = null
    private var negativeListener: DialogInterface.OnClickListener? = null

    companion object {
        @JvmStatic
        fun with(context: Context?) = ColorPickerDialogBuilder(context!!)
    }

    fun setTitle(title: String) = apply { this.title = title }

    fun initialColor(color: Int) = apply { initialColor = color }

    /**
     * This stub ignores the wheel type and always shows a row of swatches, whereas the library's
     * builder uses it to choose how the colour wheel is drawn.
     */
    fun wheelType(type: ColorPickerView.WHEEL_TYPE) = this

    fun density(density: Int) = apply { this.density = density }

    fun setOnColorSelectedListener(listener: OnColorSelectedListener) =
        apply { colorSelectedListener = listener }

    fun setPositiveButton(text: String, listener: ColorPickerClickListener) = apply {
        positiveText = text
        positiveListener = listener
    }

    fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener) = apply {
        negativeText = text
        negativeListener = listener
    }

    fun build(): AlertDialog {
        val picker = ColorPickerView(context, initialColor, density, colorSelectedListener)
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setView(picker)
            .setPositiveButton(positiveText) { dialog, _ ->
                positiveListener?.onClick(dialog, picker.selectedColor, arrayOf(picker.selectedColor))
            }
            .setNegativeButton(negativeText, negativeListener)
            .create()
    }
}
