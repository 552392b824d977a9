/*
 * Gives dialog fragments a fixed two-step setup. A subclass names its layout in getLayout(),
 * onCreateView inflates it, and onViewCreated then hands control to onDialogReady with the saved
 * state.
 */
package com.pelnotra.bassbooster.musicequalizer.player.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {

    @LayoutRes
    protected abstract fun getLayout(): Int

    protected abstract fun onDialogReady(savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false for attachToRoot lets the container supply layout parameters without
        // adding the view, since the fragment manager adds the returned view itself.
        return inflater.inflate(getLayout(), container, false)
    }

    /**
     * Runs once the view exists, so requireView() and viewLifecycleOwner work in onDialogReady.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onDialogReady(savedInstanceState)
    }
}
