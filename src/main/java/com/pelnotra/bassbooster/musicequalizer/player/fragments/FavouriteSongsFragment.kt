/*
 * Shows the favourite songs saved in PreferencesUtility as a vertical list, or an empty message
 * when there are none. onViewReady builds the adapter, registers a local receiver for
 * FAVOURITE_SONG_BROADCAST_ACTION and fills the list once; nothing here reloads it afterwards. Row
 * actions from SongsAdapter come back through OnSongItemClickListener and are passed to the main
 * activity, NavigationUtils or SongHelperUtil. onDestroyView undoes the receiver registrations, so
 * each view creation pairs one register with one unregister.
 */
package com.pelnotra.bassbooster.musicequalizer.player.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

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
import com.pelnotra.bassbooster.musicequalizer.player.utils.FAVOURITE_SONG_BROADCAST_ACTION
import com.pelnotra.bassbooster.musicequalizer.player.utils.NavigationUtils

import kotlinx.android.synthetic.main.fragment_favourite_songs.*

import java.util.ArrayList

class FavouriteSongsFragment : BaseFragment(), OnSongItemClickListener {

    lateinit var settings: PreferencesUtility
    lateinit var adapter: SongsAdapter
    /**
     * A single receiver instance per fragment, so the object registered in onViewReady is the same
     * one onDestroyView can unregister.
     */
    private val clearReceiver = ClearBroadcastReceiver()

    override fun getLayout() = R.layout.fragment_favourite_songs

    override fun onViewReady(savedInstanceState: Bundle?) {
        settings = PreferencesUtility(activity!!)
        adapter =
            SongsAdapter(SongLayoutType.VERTICAL, SongMenuType.FAVOURITE)
        val intentFilter = IntentFilter()
        intentFilter.addAction(FAVOURITE_SONG_BROADCAST_ACTION)
        // Registered only after settings and adapter are assigned, so a broadcast can never reach
        // the receiver while those lateinit fields are unset.
        LocalBroadcastManager.getInstance(activity!!)
            .registerReceiver(clearReceiver, intentFilter)
        rv_audios.layoutManager = LinearLayoutManager(activity)
        rv_audios.adapter = adapter
        val songs = settings.getFavouriteSongs()
        // A null result and an empty list both lead to the empty message; only a non-empty list
        // reaches the adapter.
        if (songs != null && songs.size > 0) {
            rl_empty_message.visibility = View.GONE
            rv_audios.visibility = View.VISIBLE
            // Position 0 of SongsAdapter is the ad row, so a placeholder song sits there, as in
            // the lists from SongsViewModel.
            songs.add(0, Song(-1, -1, -1, "", "", "", -1, -1, ""))
            // With three saved favourites the adapter gets four entries: the placeholder at index
            // 0 and the saved songs at 1 to 3.
            adapter.setAudios(songs, activity!!)
        } else {
            rl_empty_message.visibility = View.VISIBLE
            rv_audios.visibility = View.GONE
        }
        rv_audios.addItemDecoration(DividerItemDecoration(rv_audios.context, DividerItemDecoration.VERTICAL))
        adapter.setListener(this)
    }

    override fun onDestroyView() {
        // Unregistering here balances the registration in onViewReady; otherwise a rebuilt view
        // would add a second receiver while the first still refers to the old views.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(clearReceiver)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(adapter.playSongBroadCast)
        super.onDestroyView()
    }

    // Clears every favourite song and shows the empty message when a favourite-change broadcast arrives
    inner class ClearBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // The intent is not inspected: any broadcast with this action wipes the whole stored
            // favourite list, then the adapter and views follow.
            settings.clearAllFavourite()
            adapter.clear()
            rl_empty_message.visibility = View.VISIBLE
            rv_audios.visibility = View.GONE
        }
    }

    override fun onPlaySongClick(songs: ArrayList<Song>, position: Int) {
        mainActivity.playMusic(songs, position)
    }

    override fun onGoToAlbum(albumId: Long) {
        NavigationUtils.gotoAlbum(mainActivity, albumId)
    }

    override fun onGoToArtist(artistId: Long, artistName: String) {
        NavigationUtils.gotoArtist(mainActivity, artistId, artistName)
    }

    override fun onDeleteSong(song: Song) {
        // activity!! and fragmentManager!! throw if a menu action arrives after the fragment is
        // detached.
        SongHelperUtil.deleteSong(activity!!, fragmentManager!!, song, this.adapter)
    }

    override fun onShareSong(song: Song) {
        SongHelperUtil.shareSong(activity!!, song)
    }

    override fun onAddToPlayList(song: Song) {
        SongHelperUtil.addToLaylist(activity!!, fragmentManager!!, song)
    }
}
