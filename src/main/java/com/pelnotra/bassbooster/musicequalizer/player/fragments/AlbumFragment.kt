/*
 * Lists all albums in a two-column grid that reloads when the album sort order changes.
 * onViewReady loads an ad, gets the AlbumsViewModel, and registers a local receiver for the
 * sort-order broadcast. It then attaches the grid adapter, requests the albums and observes them.
 * Both the first load and any reload triggered by the receiver pass through the same observer.
 * That observer swaps between the grid and an empty message. The receiver is registered in
 * onViewReady and unregistered in onDestroyView, so each created view adds one registration and
 * removes it.
 */
package com.pelnotra.bassbooster.musicequalizer.player.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager

import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.adapters.AlbumsAdapter
import com.pelnotra.bassbooster.musicequalizer.player.base.BaseFragment
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.OnAlbumItemClickListener
import com.pelnotra.bassbooster.musicequalizer.player.datas.Album
import com.pelnotra.bassbooster.musicequalizer.player.datas.AlbumLayoutType
import com.pelnotra.bassbooster.musicequalizer.player.settings.PreferencesUtility
import com.pelnotra.bassbooster.musicequalizer.player.utils.ALBUM_SORT_ORDER_BROADCAST_ACTION
import com.pelnotra.bassbooster.musicequalizer.player.utils.AdsUtils
import com.pelnotra.bassbooster.musicequalizer.player.utils.InjectorUtils
import com.pelnotra.bassbooster.musicequalizer.player.utils.LOG_TAG
import com.pelnotra.bassbooster.musicequalizer.player.utils.NavigationUtils
import com.pelnotra.bassbooster.musicequalizer.player.viewmodels.AlbumsViewModel

import kotlinx.android.synthetic.main.fragment_album.view.*

import java.util.ArrayList

class AlbumFragment : BaseFragment(), OnAlbumItemClickListener {
    lateinit var viewModel: AlbumsViewModel
    lateinit var adapter: AlbumsAdapter
    /**
     * A single instance is kept so that the object unregistered in onDestroyView is the same one
     * that was registered.
     */
    private val orderChangeReceiver = OrderChangeBroadCastReceiver()

    override fun onAlbumItemClick(albumId: Long, album: Album) {
        // Navigation uses the full Album object, not the id.
        NavigationUtils.navigateToAlbum(mainActivity, album)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_album
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        AdsUtils.initAd(requireContext(), requireView().findViewById(R.id.ad_layout))

        viewModel = ViewModelProviders.of(
            this, InjectorUtils.provideAlbumViewModelFactory()
        ).get(AlbumsViewModel::class.java)

        // The filter holds only the sort-order action, so this receiver ignores all other local
        // broadcasts.
        val intentFilter = IntentFilter()
        intentFilter.addAction(ALBUM_SORT_ORDER_BROADCAST_ACTION)
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(orderChangeReceiver, intentFilter)

        adapter = AlbumsAdapter(AlbumLayoutType.GRID)
        // Two columns per row.
        requireView().rv_albums.layoutManager = GridLayoutManager(activity, 2)
        requireView().rv_albums.adapter = adapter
        // Load and observe the albums
        viewModel.getAlbums(requireContext())
        // Tied to the view lifecycle; an empty list hides the grid and shows rl_empty_message, and
        // a non-empty one does the opposite.
        viewModel.albums.observe(viewLifecycleOwner, Observer {
            adapter.setAlbums(it as ArrayList<Album>)
            if (it.isNotEmpty()) {
                requireView().rv_albums.visibility = View.VISIBLE
                requireView().rl_empty_message.visibility = View.GONE
            } else {
                requireView().rv_albums.visibility = View.GONE
                requireView().rl_empty_message.visibility = View.VISIBLE
            }

        })

        adapter.setListener(this)
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(orderChangeReceiver)
        super.onDestroyView()
    }

    /**
     * Inner, so onReceive can reach the fragment's viewModel; it runs only between registration in
     * onViewReady and removal in onDestroyView.
     */
    inner class OrderChangeBroadCastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Requests the albums again; the new list arrives through the observer above.
            // context!! throws if the broadcast arrives with a null context.
            viewModel.getAlbums(context!!)
            val pref = PreferencesUtility(context)
            Log.d(LOG_TAG, "ALBUM CHANGE ${pref.albumSortOrder}")
        }
    }
}
