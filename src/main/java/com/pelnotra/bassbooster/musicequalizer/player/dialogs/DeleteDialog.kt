/*
 * Shows a confirmation dialog with a title, message and button labels supplied by the caller. It
 * reports which button was pressed to an optional OnDialogClickListener. All setup happens in
 * onDialogReady: first the texts are written into the views, then each button is wired to call its
 * listener method and close the dialog.
 */
package com.pelnotra.bassbooster.musicequalizer.player.dialogs

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.base.BaseDialogFragment
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.OnDialogClickListener

class DeleteDialog(private val btnPositiveText: String = "",
                   private val btnNegativeText: String = "",
                   private val title: String = "",
                   private val message: String = "",
                    private val listener : OnDialogClickListener? = null) : BaseDialogFragment() {

    override fun onDialogReady(savedInstanceState: Bundle?) {
        // A copy the system restores has lost its caller's texts and listener, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        requireView().findViewById<TextView>(R.id.tv_dialog_title).text = title
        requireView().findViewById<TextView>(R.id.tv_dialog_message).text = message
        requireView().findViewById<Button>(R.id.btn_positive).text = btnPositiveText
        requireView().findViewById<Button>(R.id.btn_negative).text = btnNegativeText

        // Each button calls the listener before dismiss, so the listener runs while the dialog is
        // still showing. With a null listener the button only closes the dialog.
        requireView().findViewById<Button>(R.id.btn_positive).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onPostiveButtonClick()
                    dismiss()
                }
            })

        requireView().findViewById<Button>(R.id.btn_negative).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                   listener?.onNegativeButtonClick()
                    dismiss()
                }
            })
    }

    /**
     * The layout must provide tv_dialog_title, tv_dialog_message, btn_positive and btn_negative,
     * which onDialogReady looks up by id.
     */
    override fun getLayout() = R.layout.dialog_delete
}
