/*
 * Callbacks for the positive and negative buttons of a dialog.
 */
package com.pelnotra.bassbooster.musicequalizer.player.callbacks

interface OnDialogClickListener {
    fun onPostiveButtonClick()
    fun onNegativeButtonClick()
}
