/*
 * Shows one album's cover and tracks. onViewReady sets up the toolbar, status bar colour and cover
 * image, then asks the SongsViewModel for the album's songs and feeds every emitted list to a
 * SongsAdapter. The adapter reports row actions back through this fragment as its listener, and
 * the fragment passes them to SongHelperUtil, NavigationUtils or the main activity. settings and
 * adapter are assigned in onViewReady before the observer and listener are attached, so those
 * callbacks always find them set.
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
import com.pelnotra.bassbooster.musicequalizer.player.datas.Album
import com.pelnotra.bassbooster.musicequalizer.player.datas.Song
import com.pelnotra.bassbooster.musicequalizer.player.datas.SongLayoutType
import com.pelnotra.bassbooster.musicequalizer.player.datas.SongMenuType
import com.pelnotra.bassbooster.musicequalizer.player.helper.SongHelperUtil
import com.pelnotra.bassbooster.musicequalizer.player.settings.PreferencesUtility
import com.pelnotra.bassbooster.musicequalizer.player.utils.InjectorUtils
import com.pelnotra.bassbooster.musicequalizer.player.utils.LOG_TAG
import com.pelnotra.bassbooster.musicequalizer.player.utils.NavigationUtils
import com.pelnotra.bassbooster.musicequalizer.player.utils.Utils
import com.pelnotra.bassbooster.musicequalizer.player.viewmodels.SongsViewModel

import kotlinx.android.synthetic.main.activity_album_detail.view.*

import java.util.ArrayList

/**
 * Shows one album's cover art and track list. The album passed in at creation is kept in the
 * arguments, so a fragment the system restores has it too.
 */
class AlbumDetailFragment() : BaseFragment(), OnSongItemClickListener {
    constructor(album: Album) : this() {
        // The key "album" must match the one read by the album getter below.
        arguments = Bundle().apply { putSerializable("album", album) }
    }

    /**
     * Reads and casts the argument on every access rather than caching it; it throws if the
     * fragment has no arguments or no "album" entry.
     */
    private val album get() = requireArguments().getSerializable("album") as Album
    lateinit var viewModel: SongsViewModel
    lateinit var adapter: SongsAdapter
    /**
     * Assigned in onViewReady before the songs observer is attached, because each emission reads
     * the current song id from it.
     */
    lateinit var settings : PreferencesUtility

    override fun onAddToPlayList(song: Song) {
        // fragmentManager!! throws if the fragment is detached, so these menu callbacks are only
        // valid while it is attached.
        SongHelperUtil.addToLaylist(requireContext(), fragmentManager!!, song)
    }

    override fun onDeleteSong(song: Song) {
        // The adapter is handed over along with the song, so it must already have been assigned in
        // onViewReady.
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
        mainActivity.playMusic(songs, position)
    }

    override fun getLayout(): Int {
        return R.layout.activity_album_detail
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        // The toolbar must be the support action bar before the collapsing layout's title and
        // colours are set.
        mainActivity.setSupportActionBar(requireView().toolbar)

        settings = PreferencesUtility(requireContext())

        requireView().toolbar_layout.title = album.title

        // Window.statusBarColor exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mainActivity.window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDarkGrey)
        }
        requireView().toolbar_layout.setCollapsedTitleTextColor(ContextCompat.getColor(requireContext(), R.color.black))
        // set album art or default img
        Glide.with(requireContext())
                .load(Utils.getAlbumArtUri(album.id))
                .placeholder(R.drawable.ic_empty_music)
                .into(requireView().iv_thumbnail)

        // Scoped to this fragment, so the same SongsViewModel is returned while the fragment
        // lives.
        viewModel = ViewModelProviders.of(
                this, InjectorUtils.provideSongsViewModelFactory())
                .get(SongsViewModel::class.java)
        requireView().rv_tracks.layoutManager = LinearLayoutManager(activity)
        adapter = SongsAdapter(SongLayoutType.VERTICAL, SongMenuType.OTHER)
        requireView().rv_tracks.adapter = adapter
        requireView().rv_tracks.addItemDecoration(DividerItemDecoration(requireView().rv_tracks.context, LinearLayoutManager.VERTICAL))
        // Load and observe the album's songs
        viewModel.getAlbumSongs(requireContext(), album.id)
        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed. Each
        // emission replaces the adapter's list and highlights the song whose id is stored in
        // preferences. The cast throws if the list is not an ArrayList.
        viewModel.songs.observe(viewLifecycleOwner, Observer{
            Log.d(LOG_TAG, it.toString())
            adapter.setAudios(it as ArrayList<Song>, requireContext())
            adapter.updateSongPlaying(settings.getCurrentSongId())
        })

        // Row clicks and menu actions come back to the overrides above.
        adapter.setListener(this)
    }

    override fun onDestroyView() {
        // Removes the adapter's playSongBroadCast receiver from the local broadcast manager before
        // the view is torn down.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(adapter.playSongBroadCast)
        super.onDestroyView()
    }
}
