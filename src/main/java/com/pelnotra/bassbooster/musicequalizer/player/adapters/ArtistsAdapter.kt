/*
 * Shows a list of artists in a RecyclerView, each with a thumbnail, name, album count and song
 * count, using one row layout. setArtists replaces the rows and setListener sets where taps go. A
 * tap first asks the application to show an interstitial ad, and the chosen artist is handed to
 * the listener only when that ad closes. getSectionName feeds the fast scroller.
 */
package com.pelnotra.bassbooster.musicequalizer.player.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pelnotra.bassbooster.musicequalizer.player.MyApplication
import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.AdsListener
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.OnArtistItemClickListener
import com.pelnotra.bassbooster.musicequalizer.player.datas.Artist
import com.pelnotra.bassbooster.musicequalizer.player.utils.Utils
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

class ArtistsAdapter : RecyclerView.Adapter<ArtistsAdapter.ArtistViewHolder>(),
    FastScrollRecyclerView.SectionedAdapter {

    /**
     * Requires a non-empty name, since index 0 is read; for example, "Queen" gives "Q".
     */
    override fun getSectionName(position: Int): String {
        return artists[position].name[0].toString()
    }

    /**
     * The inner ArtistViewHolder reads this field when the ad closes, so replacing or clearing it
     * affects rows that are already bound.
     */
    private var listener: OnArtistItemClickListener? = null

    private val artists: ArrayList<Artist> = arrayListOf()

    fun setListener(listener: OnArtistItemClickListener?) {
        this.listener = listener
    }

    /**
     * Clear then addAll copies the caller's items into the adapter-owned list;
     * notifyDataSetChanged redraws all rows.
     */
    fun setArtists(artists: ArrayList<Artist>) {
        this.artists.clear()
        this.artists.addAll(artists)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArtistViewHolder {
        return ArtistViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_artists_view, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return artists.size
    }

    override fun onBindViewHolder(holder: ArtistViewHolder, position: Int) {
        holder.onBind(artists[position])
    }

    inner class ArtistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun onBind(artist: Artist) {

            // The artist id is passed to Utils.getAlbumArtUri, and ic_empty_music shows while
            // Glide loads.
            Glide.with(itemView.findViewById<ImageView>(R.id.iv_artist_thumbnail))
                .load(Utils.getAlbumArtUri(artist.id)!!)
                .placeholder(R.drawable.ic_empty_music)
                .into(itemView.findViewById<ImageView>(R.id.iv_artist_thumbnail))


            itemView.findViewById<TextView>(R.id.tv_artist_title).text = artist.name
            // The counts are shown as plain text with a suffix, e.g. albumCount 3 and songCount 27
            // give "3 albums" and "27 songs".
            itemView.findViewById<TextView>(R.id.tv_albums_count).text =
                "${artist.albumCount} albums"
            itemView.findViewById<TextView>(R.id.tv_songs_count).text = "${artist.songCount} songs"

            // The click is forwarded only after the interstitial ad has been closed.
            itemView.setOnClickListener {
                // With no MyApplication instance, no ad is requested and onArtistItemClick is
                // never called.
                MyApplication.instance?.showInterstitial(object : AdsListener {
                    override fun onAdClosed() {
                        listener?.onArtistItemClick(artist)
                    }

                })
            }
        }

    }
}
