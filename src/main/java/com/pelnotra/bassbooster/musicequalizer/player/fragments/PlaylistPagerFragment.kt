/*
 * Shows one playlist's name, index and song count on a single pager page. The secondary
 * constructor stores the playlist and index in the argument bundle. The getters read them back on
 * each access, so an instance rebuilt through the no-argument constructor still finds them.
 */
package com.pelnotra.bassbooster.musicequalizer.player.fragments

import android.os.Bundle

import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.base.BaseFragment
import com.pelnotra.bassbooster.musicequalizer.player.datas.Playlist
import kotlinx.android.synthetic.main.fragment_playlist_pager.view.*

class PlaylistPagerFragment() : BaseFragment() {
    /** The playlist and index are kept in the arguments, so a restored fragment has them too. */
    constructor(playlist: Playlist, index: Int) : this() {
        arguments = Bundle().apply {
            putSerializable("playlist", playlist)
            putInt("index", index)
        }
    }

    private val playlist get() = requireArguments().getSerializable("playlist") as Playlist
    private val index get() = requireArguments().getInt("index")

    override fun getLayout(): Int {
        return R.layout.fragment_playlist_pager
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        requireView().tv_title.text = playlist.name
        requireView().tv_index.text = index.toString()
        // The count is shown with a fixed English suffix, for example 12 Songs.
        requireView().tv_songs_count.text = "${playlist.songCount} Songs"
    }
}
