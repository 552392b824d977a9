/*
 * Dialog callbacks for naming a new playlist, picking an existing one, or cancelling.
 */
package com.pelnotra.bassbooster.musicequalizer.player.callbacks

interface OnDialogButtonClickListener {
    fun onPostiveButtonClick(playlistName: String)
    fun onAddToPlayListClick(playlistID: Long)
    fun onNegativeButtonClick()
}
