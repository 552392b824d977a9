/*
 * Gives the app's screens the same two-step setup as BaseDialogFragment. A subclass names its
 * layout, onCreateView inflates it as the fragment's view, and onViewReady runs after that view is
 * set.
 */
package com.pelnotra.bassbooster.musicequalizer.player.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.pelnotra.bassbooster.musicequalizer.player.activities.MainActivity

abstract class BaseFragment : Fragment() {
    /**
     * Reads the host on each access. It throws IllegalStateException when the fragment is not
     * attached, and ClassCastException when the host is not a MainActivity.
     */
    val mainActivity: MainActivity
        get() = requireActivity() as MainActivity

    @LayoutRes
    protected abstract fun getLayout(): Int

    protected abstract fun onViewReady(savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayout(), container, false)
    }

    /**
     * Runs once the view exists, so subclasses can read it (and its synthetic accessors) there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady(savedInstanceState)
    }
}
