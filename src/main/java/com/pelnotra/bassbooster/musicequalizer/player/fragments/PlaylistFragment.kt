/*
 * Shows the user's playlists in a two-column grid, or an empty-state message when there are none.
 * The view model loads the list and pushes it through its playList LiveData to the adapter. A
 * local-broadcast receiver, registered while the view exists, starts a fresh load whenever a new
 * playlist is announced. Tapping a grid item opens that playlist's detail screen.
 */
package com.pelnotra.bassbooster.musicequalizer.player.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager

import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.adapters.PlayListsAdapter
import com.pelnotra.bassbooster.musicequalizer.player.base.BaseFragment
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.OnPlaylistItemClickListener
import com.pelnotra.bassbooster.musicequalizer.player.datas.Playlist
import com.pelnotra.bassbooster.musicequalizer.player.datas.PlaylistViewType
import com.pelnotra.bassbooster.musicequalizer.player.utils.AdsUtils
import com.pelnotra.bassbooster.musicequalizer.player.utils.InjectorUtils
import com.pelnotra.bassbooster.musicequalizer.player.utils.NEW_PLAYLIST_BROADCAST_ACTION
import com.pelnotra.bassbooster.musicequalizer.player.utils.NavigationUtils
import com.pelnotra.bassbooster.musicequalizer.player.viewmodels.PlaylistViewModel
import com.pelnotra.bassbooster.musicequalizer.player.viewmodels.PlaylistViewModelFactory
import kotlinx.android.synthetic.main.fragment_playlist.*

class PlaylistFragment : BaseFragment(), OnPlaylistItemClickListener {


    lateinit var viewModel: PlaylistViewModel
    lateinit var adapter: PlayListsAdapter
    // Created once with the fragment, so onViewReady registers and onDestroyView unregisters this
    // same instance.
    private val playlistReceiver = PlaylistBroadcastReceiver()

    override fun getLayout(): Int {
        return R.layout.fragment_playlist
    }


    override fun onViewReady(savedInstanceState: Bundle?) {
        AdsUtils.initAd(requireContext(), ad_layout)
        val intentFilter = IntentFilter()
        intentFilter.addAction(NEW_PLAYLIST_BROADCAST_ACTION)
        // Paired with the unregister in onDestroyView, so new-playlist broadcasts are handled only
        // while this view exists.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(playlistReceiver, intentFilter)


        val factory: PlaylistViewModelFactory = InjectorUtils.providePlaylistViewModelFactory()
        // Scoped to this fragment, so the same view model instance is returned for as long as the
        // fragment lives.
        viewModel = ViewModelProviders.of(this, factory)[PlaylistViewModel::class.java]


        adapter = PlayListsAdapter(PlaylistViewType.GRID)
        // Two columns, to match the GRID view type given to the adapter.
        rv_playlist.layoutManager = GridLayoutManager(activity, 2)
        rv_playlist.adapter = adapter


        // The call starts a load. The playList LiveData is what gets observed, and it receives that
        // result.
        viewModel.getPlayList(requireContext())
        // Tied to the view's lifecycle, so updates stop when the view is destroyed and a recreated
        // view does not stack observers.
        viewModel.playList.observe(viewLifecycleOwner, Observer {
            // The cast requires the emitted list to be an ArrayList at runtime. An empty list
            // hides the grid and shows rl_empty_message, and any other size does the opposite.
            adapter.setPlaylists(it as ArrayList<Playlist>)
            if (it.isNotEmpty()) {
                rv_playlist.visibility = View.VISIBLE
                rl_empty_message.visibility = View.GONE
            } else {
                rv_playlist.visibility = View.GONE
                rl_empty_message.visibility = View.VISIBLE
            }
        })


        // Grid item clicks come back to onPlaylistItemClick below.
        adapter.setListener(this)

    }

    override fun onDestroyView() {
        // Undoes the registration made in onViewReady.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(playlistReceiver)
        super.onDestroyView()
    }

    override fun onPlaylistItemClick(playlist: Playlist) {
        NavigationUtils.navigateToPlaylistDetail(mainActivity, playlist)
    }

    // Reloads the playlists when a new playlist is announced
    inner class PlaylistBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Runs the same load as the first one, so the result arrives through the playList
            // observer and not here. The !! relies on the framework passing a context.
            viewModel.getPlayList(context!!)
        }
    }


}
