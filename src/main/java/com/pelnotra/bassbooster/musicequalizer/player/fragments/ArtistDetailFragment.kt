/*
 * Shows the detail screen for one artist: a collapsing toolbar titled with the artist's name over
 * an image loaded by the artist id, a vertical list of that artist's songs and a horizontal row of
 * their albums. Two view models are asked to load data for the artist id, and their LiveData is
 * observed into the two adapters. The fragment is the click listener for both adapters: menu
 * actions go to SongHelperUtil, and navigation and playback go to NavigationUtils and
 * mainActivity. onViewReady must run before onDestroyView, because teardown reads the song
 * adapter.
 */
package com.pelnotra.bassbooster.musicequalizer.player.fragments

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.adapters.AlbumsAdapter
import com.pelnotra.bassbooster.musicequalizer.player.adapters.SongsAdapter
import com.pelnotra.bassbooster.musicequalizer.player.base.BaseFragment
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.OnAlbumItemClickListener
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.OnSongItemClickListener
import com.pelnotra.bassbooster.musicequalizer.player.datas.Album
import com.pelnotra.bassbooster.musicequalizer.player.datas.AlbumLayoutType
import com.pelnotra.bassbooster.musicequalizer.player.datas.Artist
import com.pelnotra.bassbooster.musicequalizer.player.datas.Song
import com.pelnotra.bassbooster.musicequalizer.player.datas.SongLayoutType
import com.pelnotra.bassbooster.musicequalizer.player.datas.SongMenuType
import com.pelnotra.bassbooster.musicequalizer.player.helper.SongHelperUtil
import com.pelnotra.bassbooster.musicequalizer.player.utils.InjectorUtils
import com.pelnotra.bassbooster.musicequalizer.player.utils.LOG_TAG
import com.pelnotra.bassbooster.musicequalizer.player.utils.NavigationUtils
import com.pelnotra.bassbooster.musicequalizer.player.utils.Utils
import com.pelnotra.bassbooster.musicequalizer.player.viewmodels.AlbumsViewModel
import com.pelnotra.bassbooster.musicequalizer.player.viewmodels.SongsViewModel
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import java.util.ArrayList

class ArtistDetailFragment() : BaseFragment(), OnSongItemClickListener,
    OnAlbumItemClickListener {
    /** The artist is kept in the arguments, so a fragment the system restores has it too. */
    constructor(artist: Artist) : this() {
        arguments = Bundle().apply { putSerializable("artist", artist) }
    }

    /**
     * Reads the arguments on every access. It throws if no arguments were set, which is the case
     * for the no-argument constructor alone, and the cast throws if the stored value is not an
     * Artist.
     */
    private val artist get() = requireArguments().getSerializable("artist") as Artist
    /**
     * These four are assigned only in onViewReady, so any callback that runs earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SongsViewModel
    lateinit var adapter: SongsAdapter
    lateinit var albumAdapter: AlbumsAdapter
    lateinit var albumViewModel: AlbumsViewModel
    override fun getLayout(): Int {
        return R.layout.fragment_artist_detail
    }

    override fun onAddToPlayList(song: Song) {
        // The !! operators throw if the fragment is no longer attached when the menu callback
        // fires.
        SongHelperUtil.addToLaylist(activity!!, fragmentManager!!, song)
    }

    override fun onDeleteSong(song: Song) {
        // The song adapter is passed along with the song, so it must already be set up by
        // onViewReady.
        SongHelperUtil.deleteSong(activity!!, fragmentManager!!, song, adapter)
    }

    override fun onShareSong(song: Song) {
        SongHelperUtil.shareSong(activity!!, song)
    }

    override fun onGoToArtist(artistId: Long, artistName: String) {
        NavigationUtils.gotoArtist(mainActivity, artistId, artistName)
    }

    override fun onGoToAlbum(albumId: Long) {
        NavigationUtils.gotoAlbum(mainActivity, albumId)
    }

    override fun onAlbumItemClick(albumId: Long, album: Album) {
        NavigationUtils.navigateToAlbum(mainActivity, album)
    }


    /**
     * The whole list and the tapped index are handed over, so playback starts at that entry within
     * the list.
     */
    override fun onPlaySongClick(songs: ArrayList<Song>, position: Int) {
        mainActivity.playMusic(songs, position)
    }


    override fun onViewReady(savedInstanceState: Bundle?) {
        // The layout's toolbar becomes the action bar before its collapsing title and colors are
        // set.
        mainActivity.setSupportActionBar(requireView().findViewById(R.id.toolbar))
        requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).title = artist.name
        // Setting the status bar color needs API 21 or higher, so older devices keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mainActivity.window.statusBarColor = ContextCompat.getColor(activity!!, R.color.colorPrimaryDarkGrey)
        }
        requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).setCollapsedTitleTextColor(
            ContextCompat.getColor(
                activity!!, R.color.black
            )
        )
        // The placeholder is shown until the image at the artist-id-based URI loads.
        Glide.with(activity!!)
            .load(Utils.getAlbumArtUri(artist.id))
            .placeholder(R.drawable.ic_empty_music)
            .into(requireView().findViewById<ImageView>(R.id.iv_thumbnail))
        val factory = InjectorUtils.provideSongsViewModelFactory()
        // Both view models are scoped to this fragment, so they survive configuration changes
        // together with their loaded data.
        albumViewModel = ViewModelProviders.of(this, InjectorUtils.provideAlbumViewModelFactory()).get(AlbumsViewModel::class.java)
        viewModel = ViewModelProviders.of(this, factory).get(SongsViewModel::class.java)
        requireView().findViewById<FastScrollRecyclerView>(R.id.rv_tracks).layoutManager = LinearLayoutManager(activity)
        adapter = SongsAdapter(SongLayoutType.VERTICAL, SongMenuType.OTHER)
        requireView().findViewById<FastScrollRecyclerView>(R.id.rv_tracks).adapter = adapter
        requireView().findViewById<FastScrollRecyclerView>(R.id.rv_tracks).addItemDecoration(
            DividerItemDecoration(
                requireView().findViewById<FastScrollRecyclerView>(R.id.rv_tracks).context,
                DividerItemDecoration.VERTICAL
            )
        )
        // The load is started before observing, and LiveData still delivers the result whenever it
        // arrives.
        viewModel.getSongsForArtist(activity!!, artist.id)
        // Observing on viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not stack duplicate observers.
        viewModel.songs.observe(viewLifecycleOwner, Observer {
            Log.d(LOG_TAG, it.toString())
            // The cast assumes the emitted list is an ArrayList, and any other List type throws
            // ClassCastException.
            adapter.setAudios(it as ArrayList<Song>, activity!!)
        })
        adapter.setListener(this)
        // Albums scroll horizontally in normal, non-reversed order.
        requireView().findViewById<FastScrollRecyclerView>(R.id.rv_albums).layoutManager =  LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        albumAdapter = AlbumsAdapter(AlbumLayoutType.HORIZONTAL)
        requireView().findViewById<FastScrollRecyclerView>(R.id.rv_albums).adapter = albumAdapter
        albumViewModel.getAlbumForArtist(activity!!, artist.id)
        albumViewModel.albums.observe(viewLifecycleOwner, Observer {
            albumAdapter.setAlbums(it as ArrayList<Album>)
        })
        albumAdapter.setListener(this)
    }

    override fun onDestroyView() {
        // The song adapter's playSongBroadCast receiver is unregistered before the view goes away,
        // which needs adapter to have been initialized.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(adapter.playSongBroadCast)
        super.onDestroyView()
    }


}
