/*
 * Lists all songs in a vertical list with dividers, or an empty-state message when there are none.
 * Each row action (play, add to playlist, delete, share, go to artist or album) goes to a helper
 * or to the main activity. The view model loads songs into its songs LiveData, which feeds the
 * adapter. A local-broadcast receiver reloads the list when the sort order changes, and onResume
 * passes the stored current song id to the adapter. onDestroyView unregisters both that receiver
 * and the adapter's playSongBroadCast.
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
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.adapters.SongsAdapter
import com.pelnotra.bassbooster.musicequalizer.player.base.BaseFragment
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.OnSongItemClickListener
import com.pelnotra.bassbooster.musicequalizer.player.datas.Song
import com.pelnotra.bassbooster.musicequalizer.player.datas.SongLayoutType
import com.pelnotra.bassbooster.musicequalizer.player.datas.SongMenuType
import com.pelnotra.bassbooster.musicequalizer.player.helper.SongHelperUtil
import com.pelnotra.bassbooster.musicequalizer.player.settings.PreferencesUtility
import com.pelnotra.bassbooster.musicequalizer.player.utils.InjectorUtils
import com.pelnotra.bassbooster.musicequalizer.player.utils.LOG_TAG
import com.pelnotra.bassbooster.musicequalizer.player.utils.NavigationUtils
import com.pelnotra.bassbooster.musicequalizer.player.utils.SONG_SORT_ORDER_BROADCAST_ACTION
import com.pelnotra.bassbooster.musicequalizer.player.viewmodels.SongsViewModel
import com.pelnotra.bassbooster.musicequalizer.player.viewmodels.SongsViewModelFactory
import kotlinx.android.synthetic.main.fragment_songs.*

class SongsFragment : BaseFragment(), OnSongItemClickListener {
    // Both stay null until onViewReady. If they are still null, the safe calls in onDestroyView
    // skip the unregister calls and do not evaluate their arguments.
    private var broadcastManager: LocalBroadcastManager? = null
    private var orderchangeReceiver: SongsOrderChangeBroadcastReceiver? = null
    private lateinit var viewModel: SongsViewModel
    lateinit var adapter: SongsAdapter
    override fun getLayout(): Int {
        return R.layout.fragment_songs
    }


    override fun onAddToPlayList(song: Song) {
        // fragmentManager!! assumes the fragment is still attached when the menu action fires.
        SongHelperUtil.addToLaylist(requireContext(), fragmentManager!!, song)
    }


    override fun onDeleteSong(song: Song) {
        SongHelperUtil.deleteSong(requireContext(), fragmentManager!!, song, adapter)
    }

    override fun onShareSong(song: Song) {
        SongHelperUtil.shareSong(requireContext(), song)
    }


    override fun onGoToArtist(artistId: Long, artistName: String) {
        NavigationUtils.gotoArtist(mainActivity, artistId, artistName)
    }

    override fun onGoToAlbum(albumId: Long) {
        NavigationUtils.gotoAlbum(mainActivity, albumId)
    }

    override fun onPlaySongClick(songs: ArrayList<Song>, position: Int) {
        // Passes the full list and the tapped index to the activity unchanged.
        mainActivity.playMusic(songs, position)
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        val factory: SongsViewModelFactory = InjectorUtils.provideSongsViewModelFactory()
        viewModel = ViewModelProviders.of(this, factory)[SongsViewModel::class.java]
        broadcastManager = LocalBroadcastManager.getInstance(requireContext())
        orderchangeReceiver = SongsOrderChangeBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(SONG_SORT_ORDER_BROADCAST_ACTION)
        // The receiver is registered before the first load is started.
        if (broadcastManager != null)
            broadcastManager!!.registerReceiver(orderchangeReceiver!!, intentFilter)
        viewModel.getSongs(requireContext())
        // Tied to the view's lifecycle, so updates stop with the view. The cast requires an
        // ArrayList at runtime. An empty list hides the list and shows rl_empty_message, and any
        // other size shows the list.
        viewModel.songs.observe(viewLifecycleOwner, Observer {
            adapter.setAudios(it as ArrayList<Song>, requireContext())
            if (it.isNotEmpty()) {
                rv_audios.visibility = View.VISIBLE
                rl_empty_message.visibility = View.GONE
            } else {
                rv_audios.visibility = View.GONE
                rl_empty_message.visibility = View.VISIBLE
            }
        })
        // Row actions reach the OnSongItemClickListener methods above only after setListener runs
        // at the end of this method.
        adapter = SongsAdapter(SongLayoutType.VERTICAL, SongMenuType.OTHER)
        rv_audios.layoutManager = LinearLayoutManager(activity)
        rv_audios.adapter = adapter
        // Draws dividers between rows, in the same orientation as the LinearLayoutManager.
        val itemDecor = DividerItemDecoration(rv_audios.context, DividerItemDecoration.VERTICAL)
        rv_audios.addItemDecoration(itemDecor)
        adapter.setListener(this)

    }

    override fun onDestroyView() {
        broadcastManager?.unregisterReceiver(orderchangeReceiver!!)
        // The adapter's own playSongBroadCast receiver is unregistered here along with the
        // sort-order receiver.
        broadcastManager?.unregisterReceiver(adapter.playSongBroadCast)
        super.onDestroyView()
    }

    override fun onResume() {
        // The current song id is read from preferences on every resume, so the adapter reflects a
        // song that changed while this screen was not resumed.
        adapter.updateSongPlaying(PreferencesUtility(requireContext()).getCurrentSongId())
        super.onResume()
    }

    // Reloads the songs when the sort order changes
    inner class SongsOrderChangeBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // This only starts the reload, and the re-sorted list reaches the adapter through the
            // songs observer. The log line reads the new sort order back from preferences.
            viewModel.getSongs(context!!)
            Log.d(LOG_TAG, "SONGS CHANGE " + PreferencesUtility(context).songSortOrder)
        }
    }

}
