/*
 * Shows a list of albums in a RecyclerView and routes a tap on a row to an
 * OnAlbumItemClickListener, but only after an interstitial ad has closed. The caller sets the rows
 * with setAlbums and the listener with setListener, in any order. albumLayoutType is fixed at
 * construction and decides both the inflated layout and what the second text line shows.
 * getSectionName gives the fast-scroll bubble the first letter of each album title.
 */
package com.pelnotra.bassbooster.musicequalizer.player.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pelnotra.bassbooster.musicequalizer.player.MyApplication
import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.AdsListener
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.OnAlbumItemClickListener
import com.pelnotra.bassbooster.musicequalizer.player.datas.Album
import com.pelnotra.bassbooster.musicequalizer.player.datas.AlbumLayoutType
import com.pelnotra.bassbooster.musicequalizer.player.utils.Utils
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

class AlbumsAdapter(private val albumLayoutType: AlbumLayoutType) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    FastScrollRecyclerView.SectionedAdapter {

    /**
     * Read when an ad closes, not at bind time, so a later setListener call reaches rows that are
     * already bound. If it is null, taps go nowhere.
     */
    private var listener: OnAlbumItemClickListener? = null

    private val albums = arrayListOf<Album>()

    /**
     * Requires a non-empty title, since index 0 is read; for example, "Abbey Road" gives "A".
     */
    override fun getSectionName(position: Int): String {
        return albums[position].title[0].toString()
    }

    companion object {
        @JvmField
        val ADS_VIEW_TYPE = 0
        @JvmField
        var ITEM_VIEW = 1
    }

    fun setListener(listener: OnAlbumItemClickListener?) {
        this.listener = listener
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * show only after another call; notifyDataSetChanged then rebinds every row.
     */
    fun setAlbums(albums: ArrayList<Album>) {
        this.albums.clear()
        this.albums.addAll(albums)
        notifyDataSetChanged()
    }

    fun getView(@LayoutRes layout: Int, parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(layout, parent, false)
    }

    /**
     * The layout is chosen from albumLayoutType, not viewType. Both layouts must contain the
     * title, thumbnail and artist views that onBind looks up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (albumLayoutType) {
            AlbumLayoutType.GRID -> {
                val view = getView(R.layout.item_album_view, parent)
                return AlbumViewHolder(view)
            }
            AlbumLayoutType.HORIZONTAL -> {
                val view = getView(R.layout.item_artis_album, parent)
                AlbumViewHolder(view)
            }
        }
    }

    /**
     * Every position reports ITEM_VIEW, whatever the position.
     */
    override fun getItemViewType(position: Int): Int {
        return ITEM_VIEW
    }

    override fun getItemCount() = albums.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders come only from onCreateViewHolder, which creates AlbumViewHolder in both
        // branches.
        if (holder is AlbumViewHolder) {
            val album = albums[position]
            holder.onBind(album)
        }
    }

    inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun onBind(album: Album) {
            itemView.findViewById<TextView>(R.id.tv_album_title).text = album.title
            // Glide.with(view) ties the load to that view, and into() replaces any earlier request
            // on a recycled view; ic_empty_music is shown while the request is pending.
            Glide.with(itemView.findViewById<ImageView>(R.id.iv_album_thumbnail))
                .load(Utils.getAlbumArtUri(album.id)!!)
                .placeholder(R.drawable.ic_empty_music)
                .into(itemView.findViewById<ImageView>(R.id.iv_album_thumbnail))

            // GRID shows the artist name, while HORIZONTAL shows the track count, e.g. songCount
            // 12 gives "12 songs".
            when (albumLayoutType) {
                AlbumLayoutType.GRID -> {
                    itemView.findViewById<TextView>(R.id.tv_album_artist).text = album.artistName
                }
                AlbumLayoutType.HORIZONTAL -> {
                    itemView.findViewById<TextView>(R.id.tv_album_artist).text = "${album.songCount} songs"
                }
            }
            // The click is forwarded only after the interstitial ad has been closed.
            itemView.setOnClickListener {
                // If MyApplication.instance is null, the safe call skips showInterstitial, so the
                // tap reaches no listener.
                MyApplication.instance?.showInterstitial(object : AdsListener {
                    override fun onAdClosed() {
                        listener?.onAlbumItemClick(album.id, album)
                    }

                })
            }
        }

    }

}
