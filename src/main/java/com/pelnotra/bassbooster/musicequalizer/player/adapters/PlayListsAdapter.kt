/*
 * Shows playlists in a RecyclerView as a grid or a list, chosen once by the playlistViewType
 * passed to the constructor. Each row shows the name and song count, and a tap requests an
 * interstitial ad whose close triggers the listener with that playlist. Unlike an inner holder,
 * the nested view holder gets the listener as an argument at each bind. getSectionName supplies
 * the fast-scroll letter.
 */
package com.pelnotra.bassbooster.musicequalizer.player.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnotra.bassbooster.musicequalizer.player.MyApplication
import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.AdsListener
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.OnPlaylistItemClickListener
import com.pelnotra.bassbooster.musicequalizer.player.datas.Playlist
import com.pelnotra.bassbooster.musicequalizer.player.datas.PlaylistViewType
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

class PlayListsAdapter(private val playlistViewType: PlaylistViewType) :
    RecyclerView.Adapter<PlayListsAdapter.PlayListViewHolder>(),
    FastScrollRecyclerView.SectionedAdapter {
    /**
     * Passed to each holder in onBindViewHolder, so a new value reaches a row only once that row
     * is bound again.
     */
    private var listener: OnPlaylistItemClickListener? = null

    fun setListener(listener: OnPlaylistItemClickListener?) {
        this.listener = listener
    }

    /**
     * Requires a non-empty name, since index 0 is read; for example, "Workout" gives "W".
     */
    override fun getSectionName(position: Int): String {
        return playlists[position].name[0].toString()
    }


    private val playlists: ArrayList<Playlist> = arrayListOf()

    /**
     * Replaces the whole contents with a copy of the given items and redraws every row.
     */
    fun setPlaylists(playlist: ArrayList<Playlist>) {
        playlists.clear()
        playlists.addAll(playlist)
        notifyDataSetChanged()
    }

    /**
     * type is ignored. GRID inflates item_playlists_view_grid and LIST inflates
     * item_playlists_view_list, and both must contain the two text views onBind looks up.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): PlayListViewHolder {

        return when (playlistViewType) {
            PlaylistViewType.GRID -> {
                return PlayListViewHolder(
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_playlists_view_grid, viewGroup, false)
                )
            }
            PlaylistViewType.LIST -> {
                PlayListViewHolder(
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_playlists_view_list, viewGroup, false)
                )
            }
        }

    }

    override fun getItemCount(): Int {
        return playlists.size
    }

    override fun onBindViewHolder(holder: PlayListViewHolder, position: Int) {
        // The listener held now is captured by this row's click handler until the row is rebound.
        holder.onBind(playlists[position],listener)
    }

    /**
     * As a nested class, not an inner one, it cannot see the adapter's fields, which is why onBind
     * takes the listener as a parameter.
     */
    class PlayListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun onBind(playlist: Playlist,listener: OnPlaylistItemClickListener?) {
            itemView.findViewById<TextView>(R.id.tv_playlist_title).text = playlist.name
            // For example, songCount 5 gives "5  Songs", with two spaces as written.
            itemView.findViewById<TextView>(R.id.tv_plyalist_songs_count).text =
                "${playlist.songCount}  Songs"
            // The click is forwarded only after the interstitial ad has been closed.
            itemView.setOnClickListener {
                // If MyApplication.instance is null, nothing is shown and the captured listener is
                // not called.
                MyApplication.instance?.showInterstitial(object : AdsListener {
                    override fun onAdClosed() {
                        listener?.onPlaylistItemClick(playlist)
                    }

                })
            }
        }

    }


}
