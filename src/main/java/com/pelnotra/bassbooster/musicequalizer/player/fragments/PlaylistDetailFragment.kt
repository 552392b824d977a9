/*
 * Shows one playlist: a collapsing toolbar titled with the playlist name, an image loaded with
 * Glide, and the playlist's tracks in a list. The tracks come from SongsViewModel: onViewReady
 * asks it to load the playlist, then observes its songs LiveData and pushes each emitted list into
 * SongsAdapter. Row actions return through OnSongItemClickListener and go to the main activity,
 * NavigationUtils or SongHelperUtil.
 */
package com.pelnotra.bassbooster.musicequalizer.player.fragments

import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.adapters.SongsAdapter
import com.pelnotra.bassbooster.musicequalizer.player.base.BaseFragment
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.OnSongItemClickListener
import com.pelnotra.bassbooster.musicequalizer.player.datas.Playlist
import com.pelnotra.bassbooster.musicequalizer.player.datas.Song
import com.pelnotra.bassbooster.musicequalizer.player.datas.SongLayoutType
import com.pelnotra.bassbooster.musicequalizer.player.datas.SongMenuType
import com.pelnotra.bassbooster.musicequalizer.player.helper.SongHelperUtil
import com.pelnotra.bassbooster.musicequalizer.player.utils.InjectorUtils
import com.pelnotra.bassbooster.musicequalizer.player.utils.LOG_TAG
import com.pelnotra.bassbooster.musicequalizer.player.utils.NavigationUtils
import com.pelnotra.bassbooster.musicequalizer.player.utils.Utils
import com.pelnotra.bassbooster.musicequalizer.player.viewmodels.SongsViewModel

import kotlinx.android.synthetic.main.fragment_playlist_detail.*

import java.util.ArrayList

/**
 * Shows the songs of the playlist passed to the constructor, which is kept in the arguments so a
 * fragment the system restores has it too.
 */
class PlaylistDetailFragment() : BaseFragment(), OnSongItemClickListener {
    /**
     * Used when opening a playlist; when the system recreates the fragment it calls the
     * no-argument constructor and restores these arguments.
     */
    constructor(playlist: Playlist) : this() {
        arguments = Bundle().apply { putSerializable("playlist", playlist) }
    }

    /**
     * Read from the arguments on each access; requireArguments throws if none were set, and the
     * cast throws if the key is missing.
     */
    private val playlist get() = requireArguments().getSerializable("playlist") as Playlist

    lateinit var viewModel: SongsViewModel
    lateinit var adapter: SongsAdapter
    override fun getLayout() = R.layout.fragment_playlist_detail

    override fun onViewReady(savedInstanceState: Bundle?) {
        mainActivity.setSupportActionBar(toolbar)
        mainActivity.title = playlist.name
        // Window.statusBarColor exists only from Lollipop on, so older devices keep their existing
        // status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = mainActivity.window
            window.statusBarColor = ContextCompat.getColor(activity!!, R.color.colorPrimaryDarkGrey)
        }
        toolbar_layout.setCollapsedTitleTextColor(ContextCompat.getColor(activity!!, R.color.black) )
        // The playlist id is what gets passed to getAlbumArtUri; the placeholder drawable shows
        // while the image loads.
        Glide.with(activity!!).load(Utils.getAlbumArtUri(playlist.id)).placeholder(R.drawable.ic_empty_music).into(iv_thumbnail)
        val songsViewModelFactory = InjectorUtils.provideSongsViewModelFactory()
        // Scoped to this fragment, so the same view model and its songs are returned when only the
        // view is rebuilt.
        viewModel = ViewModelProviders.of(this, songsViewModelFactory).get(SongsViewModel::class.java)
        val layoutManager = LinearLayoutManager(activity)
        rv_tracks.layoutManager = layoutManager
        adapter =
            SongsAdapter(SongLayoutType.VERTICAL, SongMenuType.OTHER)
        rv_tracks.adapter = adapter
        rv_tracks.addItemDecoration(DividerItemDecoration(rv_tracks.context, DividerItemDecoration.VERTICAL))
        // Loading starts before observing; LiveData hands an observer the latest value when it
        // becomes active, so a result that arrived first is not missed.
        viewModel.getSongInPlaylist(activity!!, playlist.id)
        // Tied to viewLifecycleOwner so the observer is removed with the view and a rebuilt view
        // does not stack a second one.
        viewModel.songs.observe(viewLifecycleOwner, object : Observer<List<Song>> {
            override fun onChanged(songs: List<Song>?) {
                Log.d(LOG_TAG, songs.toString())
                // Every emission is cast to ArrayList and replaces the list the adapter shows.
                adapter.setAudios(songs as ArrayList<Song>, activity!!)
            }
        })

        adapter.setListener(this)
    }

    override fun onDestroyView() {
        // Only the adapter's receiver is unregistered; this fragment registers no receiver of its
        // own.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(adapter.playSongBroadCast)
        super.onDestroyView()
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
        SongHelperUtil.deleteSong(activity!!, fragmentManager!!, song, adapter)
    }

    override fun onShareSong(song: Song) {
        SongHelperUtil.shareSong(activity!!, song)
    }

    override fun onAddToPlayList(song: Song) {
        SongHelperUtil.addToLaylist(activity!!, fragmentManager!!, song)
    }

}
