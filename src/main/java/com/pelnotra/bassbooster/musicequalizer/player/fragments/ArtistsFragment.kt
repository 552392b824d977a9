/*
 * Shows the device's artists in a two-column grid with an ad slot, and opens an artist's page when
 * one is tapped. onViewReady builds the view model, registers a local receiver for the artist
 * sort-order action, attaches the adapter and starts the load. The view model's artists data then
 * fills the adapter and switches between the grid and an empty message. The receiver registered in
 * onViewReady is removed in onDestroyView, so each view gets one registration.
 */
package com.pelnotra.bassbooster.musicequalizer.player.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.adapters.ArtistsAdapter
import com.pelnotra.bassbooster.musicequalizer.player.base.BaseFragment
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.OnArtistItemClickListener
import com.pelnotra.bassbooster.musicequalizer.player.datas.Artist
import com.pelnotra.bassbooster.musicequalizer.player.settings.PreferencesUtility
import com.pelnotra.bassbooster.musicequalizer.player.utils.ARTIST_SORT_ORDER_BROADCAST_ACTION
import com.pelnotra.bassbooster.musicequalizer.player.utils.AdsUtils
import com.pelnotra.bassbooster.musicequalizer.player.utils.InjectorUtils
import com.pelnotra.bassbooster.musicequalizer.player.utils.LOG_TAG
import com.pelnotra.bassbooster.musicequalizer.player.utils.NavigationUtils
import com.pelnotra.bassbooster.musicequalizer.player.viewmodels.ArtistViewModel
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

class ArtistsFragment : BaseFragment(), OnArtistItemClickListener {

    lateinit var viewModel: ArtistViewModel
    lateinit var adapter: ArtistsAdapter
    /**
     * Held as a single instance so the object registered in onViewReady is the same one
     * unregistered in onDestroyView.
     */
    private val orderChangeReceiver = ArtistOrderChangeBroadcastReceiver()

    override fun getLayout(): Int {
        return R.layout.fragment_artists
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        AdsUtils.initAd(requireActivity(), requireView().findViewById<FrameLayout>(R.id.ad_layout))
        val factory = InjectorUtils.provideArtistViewModelFactory()
        // Scoped to the fragment rather than its view, so a recreated view gets the same view
        // model back.
        viewModel = ViewModelProviders.of(this, factory).get(ArtistViewModel::class.java)
        val intentFilter = IntentFilter()
        intentFilter.addAction(ARTIST_SORT_ORDER_BROADCAST_ACTION)
        // Only broadcasts with the sort-order action reach the receiver; registration is repeated
        // on every new view and matched in onDestroyView.
        LocalBroadcastManager.getInstance(requireActivity())
                .registerReceiver(orderChangeReceiver, intentFilter)
        adapter = ArtistsAdapter()
        // Two columns per row.
        requireView().findViewById<FastScrollRecyclerView>(R.id.rv_artists).layoutManager = GridLayoutManager(activity, 2)
        requireView().findViewById<FastScrollRecyclerView>(R.id.rv_artists).adapter = adapter
        // The load is started before observing; LiveData hands the latest value to the observer
        // once it becomes active, so this order loses no result.
        viewModel.getAllArtists(requireActivity())
        // Tied to the view's lifecycle, so the observer is dropped with the view and a recreated
        // view does not add a second one.
        viewModel.artists.observe(viewLifecycleOwner, Observer { artists ->
            adapter.setArtists(artists as ArrayList<Artist>)
            // An empty list, such as zero artists found, hides the grid and shows the empty
            // message instead.
            if (artists.isEmpty()) {
                requireView().findViewById<FastScrollRecyclerView>(R.id.rv_artists).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_empty_message).visibility = View.VISIBLE
            } else {
                requireView().findViewById<FastScrollRecyclerView>(R.id.rv_artists).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_empty_message).visibility = View.GONE
            }
        })
        // Routes taps on adapter items to onArtistItemClick.
        adapter.setListener(this)
    }

    override fun onDestroyView() {
        // Unregistered before super so the context is still reachable.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(orderChangeReceiver)
        super.onDestroyView()
    }

    override fun onArtistItemClick(artist: Artist) {
        // Passes the tapped artist to the navigation helper.
        NavigationUtils.navigateToArtists(mainActivity, artist)
    }

    /**
     * Inner so it can reach the fragment's viewModel.
     */
    inner class ArtistOrderChangeBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Reloading publishes a new list through artists, so the observer in onViewReady
            // re-fills the adapter in the new order.
            viewModel.getAllArtists(context!!)
            // Logs the sort order read from preferences after the reload is requested.
            Log.d(LOG_TAG, "ARTIST CHANGE " + PreferencesUtility(context).artistSortOrder)
        }
    }
}
