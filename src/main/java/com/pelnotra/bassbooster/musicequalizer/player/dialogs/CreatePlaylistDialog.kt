/*
 * Lets the user pick an existing playlist or type a name for a new one, and passes the choice to
 * an optional OnDialogButtonClickListener. onDialogReady gets a PlaylistViewModel, asks it to load
 * playlists, and fills ls_playlist from its playList LiveData. It then sets the button labels and
 * wires the clicks. A ViewFlipper switches between the list page and the name form. Which page
 * opens first, and what the negative button does, both depend on playlistDialogType.
 */
package com.pelnotra.bassbooster.musicequalizer.player.dialogs

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.base.BaseDialogFragment
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.OnDialogButtonClickListener
import com.pelnotra.bassbooster.musicequalizer.player.datas.PlaylistDialogType
import com.pelnotra.bassbooster.musicequalizer.player.utils.InjectorUtils
import com.pelnotra.bassbooster.musicequalizer.player.viewmodels.PlaylistViewModel

/**
 * Every argument has a default, so a bare instance shows blank button labels and opens on the list
 * page. With a null listener, each click only closes the dialog or flips pages.
 */
class CreatePlaylistDialog(private val btnPositiveText: String = "",
                           private val btnNegativeText: String = "",
                           private val playlistDialogType: PlaylistDialogType = PlaylistDialogType.ADD,
                           private val listener : OnDialogButtonClickListener? = null) : BaseDialogFragment() {

    lateinit var viewModel: PlaylistViewModel;
    val playlist: ArrayList<String> = ArrayList()
    override fun onDialogReady(savedInstanceState: Bundle?) {
        // A copy the system restores has lost its caller's texts and listener, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        val factory =
            InjectorUtils.providePlaylistViewModelFactory()
        viewModel =
            ViewModelProviders.of(this, factory)
                .get(PlaylistViewModel::class.java)
        // Loading is requested before the observer is attached. LiveData hands the observer its
        // latest value on attach and later values as they arrive.
        viewModel.getPlayList(requireContext())
        viewModel.playList.observe(viewLifecycleOwner, Observer {
            // playlist is refilled with the names, and a new adapter is built from it on each
            // emission.
            playlist.clear()
            for (item in it) {
                playlist.add(item.name)
            }

            var arrayAdapter =
                ArrayAdapter<String>(activity!!,
                    android.R.layout.simple_list_item_1,
                    playlist)
            requireView().findViewById<ListView>(R.id.ls_playlist).adapter = arrayAdapter
        })

        requireView().findViewById<ListView>(R.id.ls_playlist).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The clicked row's position indexes viewModel.playlistList to find the id
                    // passed on. For example, tapping the third row sends playlistList[2].id.
                    listener?.onAddToPlayListClick(
                        viewModel.playlistList[position].id
                    )
                    dismiss()
                }
            }

        requireView().findViewById<Button>(R.id.btn_positive).text = btnPositiveText
        requireView().findViewById<Button>(R.id.btn_negative).text = btnNegativeText


        // Flipper child 0 shows the existing playlists, child 1 the new-playlist form
        when (playlistDialogType) {
            PlaylistDialogType.NEW -> {
                requireView().findViewById<ViewFlipper>(R.id.viewflipper).displayedChild = 1
            }
            PlaylistDialogType.ADD -> {
                requireView().findViewById<ViewFlipper>(R.id.viewflipper).displayedChild = 0
            }
        }

        requireView().findViewById<Button>(R.id.btn_positive).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    // Sends whatever text et_name holds, even if it is empty, on whichever page is
                    // showing, then closes the dialog.
                    listener?.onPostiveButtonClick(requireView().findViewById<EditText>(R.id.et_name).text.toString())
                    dismiss()
                }
            })

        requireView().findViewById<Button>(R.id.btn_negative).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    // In NEW mode the dialog opened on the form, so cancel closes it. In ADD mode
                    // cancel flips back to child 0 and keeps the dialog open.
                    when (playlistDialogType) {
                        PlaylistDialogType.NEW -> {
                            dismiss()
                        }
                        PlaylistDialogType.ADD -> {
                            requireView().findViewById<ViewFlipper>(R.id.viewflipper).displayedChild = 0

                        }
                    }
                 }
            })

        requireView().findViewById<TextView>(R.id.tv_create_playlist).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Switches to the form without changing playlistDialogType, so the negative
                    // button keeps its ADD behaviour.
                    requireView().findViewById<ViewFlipper>(R.id.viewflipper).displayedChild = 1
                }
            })
    }

    /**
     * onDialogReady looks up ls_playlist, viewflipper, et_name, tv_create_playlist and both
     * buttons in this layout by id.
     */
    override fun getLayout() = R.layout.dialog_playlist
}
