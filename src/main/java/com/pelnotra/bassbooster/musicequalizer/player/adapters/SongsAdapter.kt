/*
 * Shows a list of songs in a RecyclerView, with a banner row at the top, and marks the song that
 * is playing. setAudios must run first: it fills the list, stores the context and settings, and
 * registers PlaySongBroadCast. Audio-change broadcasts reach that receiver, which calls
 * updateSongPlaying to reset every song's flags and set the matching one, then redraw. Row clicks
 * and popup-menu items go to the OnSongItemClickListener. The favourite-removal item instead edits
 * preferences and the list directly.
 */
package com.pelnotra.bassbooster.musicequalizer.player.adapters

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pelnotra.bassbooster.musicequalizer.player.MyApplication
import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.AdsListener
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.OnSongItemClickListener
import com.pelnotra.bassbooster.musicequalizer.player.datas.Song
import com.pelnotra.bassbooster.musicequalizer.player.datas.SongLayoutType
import com.pelnotra.bassbooster.musicequalizer.player.datas.SongMenuType
import com.pelnotra.bassbooster.musicequalizer.player.settings.PreferencesUtility
import com.pelnotra.bassbooster.musicequalizer.player.utils.EXTRA_ACTIVE_MEDIA
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_PLAYER_AUDIO_CHANGE_BROADCAST_ACTION
import com.pelnotra.bassbooster.musicequalizer.player.utils.Utils
import com.pelnotra.bassbooster.musicequalizer.player.viewholders.AdsViewHolder
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import kotlinx.android.synthetic.main.songs_item_view.view.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SongsAdapter(
    private val songLayoutType: SongLayoutType,
    private val songMenuType: SongMenuType
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {

    companion object {
        @JvmField val ADS_VIEW_TYPE = 0
        @JvmField var TYPE_ITEM = 1
    }

    /**
     * The adapter owns this list object, but the Song elements are the caller's objects, so flag
     * changes made here are visible to whoever holds them.
     */
    private var audios: ArrayList<Song> = ArrayList()
    private val handler = Handler()
    private var listener: OnSongItemClickListener? = null
    /** Registered by setAudios; the fragment that shows the list unregisters it with its view. */
    val playSongBroadCast = PlaySongBroadCast()
    lateinit var settings: PreferencesUtility
    lateinit var context: Context

    /**
     * Reads the first character of the title for the fast-scroll bubble, so every title must be
     * non-empty or this throws.
     */
    override fun getSectionName(position: Int): String {
        return audios[position].title[0].toString()
    }

    /**
     * This must be called before any row binds, because context and settings are lateinit and
     * onBind reads context for colours. The list is refilled in place, and the adapter's one
     * receiver for audio-change broadcasts is registered once.
     */
    fun setAudios(audios: ArrayList<Song>, context: Context) {
        this.context = context
        this.audios.clear()
        this.audios.addAll(audios)
        notifyDataSetChanged()
        val intentFilter = IntentFilter(MEDIA_PLAYER_AUDIO_CHANGE_BROADCAST_ACTION)
        // LocalBroadcastManager ignores unregistering a receiver it does not hold, so
        // unregistering first is harmless on the first call and keeps later calls from adding a
        // second registration.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(playSongBroadCast)
        LocalBroadcastManager.getInstance(context).registerReceiver(playSongBroadCast, intentFilter)
        settings = PreferencesUtility(context)
    }

    fun setListener(listener: OnSongItemClickListener?) {
        this.listener = listener
    }

    /**
     * The flag loop runs on an Anko background thread, and notifyDataSetChanged runs back on the
     * UI thread. Each song is set to not playing with audioSessionId -1, then only ids that match
     * are set to playing. If no id matches, every row draws as idle. Both ids are compared after
     * conversion to Int.
     */
    fun updateSongPlaying(songId: Long) {
        doAsync {
            for (index in 0 until this@SongsAdapter.audios.size) {
                this@SongsAdapter.audios[index].isPlaying = false
                this@SongsAdapter.audios[index].audioSessionId = -1
                if (this@SongsAdapter.audios[index].id.toInt() == songId.toInt()) {
                    this@SongsAdapter.audios[index].isPlaying = true
                }
            }
            uiThread {
                notifyDataSetChanged()
            }
        }
    }

    fun getView(@LayoutRes layout: Int, parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(layout, parent, false)
    }

    /**
     * A view type other than TYPE_ITEM gets the banner holder. For songs, the enum picks the row
     * layout, and the when expression must cover both SongLayoutType values.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ITEM) {
            return when (songLayoutType) {
                SongLayoutType.VERTICAL -> SongsViewHolder(getView(R.layout.songs_item_view, parent))
                SongLayoutType.HORIZONTAL -> SongsViewHolder(getView(R.layout.song_item_ivew_horizontal, parent))
            }

        }
        return AdsViewHolder(getView(R.layout.banner_layout, parent))
    }

    override fun getItemCount(): Int {
        return this.audios.size
    }

    /**
     * Position 0 always maps to the banner row and every other position to a song row.
     * onBindViewHolder indexes audios with the same position, so the banner takes the place of
     * audios[0].
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return ADS_VIEW_TYPE
        }
        return TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SongsViewHolder) {
            val item = audios[position]
            holder.onBind(item)
        } else if (holder is AdsViewHolder) {
            holder.onBind()
        }
    }

    inner class SongsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Context comes from setAudios; both colour calls throw if it has not been set.
         */
        fun onBind(audio: Song) {
            itemView.tv_title.text = audio.title
            itemView.tv_artist.text = audio.artistName

            // A playing row shows the visualizer and an orange title that can scroll as a marquee.
            // Other rows hide the visualizer and cut the title with an ellipsis, so recycled views
            // never keep the playing style.
            if (audio.isPlaying) {
                itemView.visualizer.visibility = View.VISIBLE
                itemView.visualizer.setColor(ContextCompat.getColor(context, R.color.orange))
                itemView.tv_title.setTextColor(ContextCompat.getColor(context, R.color.orange))
                itemView.tv_title.ellipsize = TextUtils.TruncateAt.MARQUEE
            } else {
                itemView.visualizer.visibility = View.GONE
                itemView.tv_title.setTextColor(ContextCompat.getColor(context, R.color.black))
                itemView.tv_title.ellipsize = TextUtils.TruncateAt.END
            }
            // The !! requires getAlbumArtUri to return a non-null URI; the placeholder is shown
            // while loading or when no art loads.
            Glide.with(itemView.iv_thumbnail.context).load(Utils.getAlbumArtUri(audio.albumId)!!).placeholder(R.drawable.ic_empty_music).into(itemView.iv_thumbnail)
            itemView.iv_option.setOnClickListener {
                val popup = PopupMenu(it.context, it)
                // Only the items in the inflated menu can reach the click handler below, so
                // nav_remove_favourite fires only for the FAVOURITE menu type.
                when (songMenuType) {
                    SongMenuType.OTHER -> popup.menuInflater.inflate(R.menu.audio_popup_menu, popup.menu)
                    SongMenuType.FAVOURITE -> popup.menuInflater.inflate(R.menu.favourite_audio_popup_menu, popup.menu)
                }

                // This local settings object shadows the field and works even if setAudios has not
                // set it.
                val settings = PreferencesUtility(it.context)
                popup.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.nav_play -> {
                            // adapterPosition is read when the item is clicked, not when the row
                            // is bound, so it gives the row's current index even after earlier
                            // rows have been removed.
                            listener?.onPlaySongClick(audios, adapterPosition)
                        }

                        R.id.nav_addto_playlist -> {
                            listener?.onAddToPlayList(audio)
                        }
                        R.id.nav_share -> {
                            listener?.onShareSong(audio)
                        }
                        R.id.nav_delete_from_device -> {
                            listener?.onDeleteSong(audio)
                        }
                        R.id.nav_goto_album -> {
                            listener?.onGoToAlbum(audio.albumId)
                        }
                        R.id.nav_goto_artist -> {
                            listener?.onGoToArtist(audio.artistId, audio.artistName)
                        }
                        R.id.nav_remove_favourite -> {
                            // The song is removed from stored favourites first, then from the
                            // list. The removal uses the same adapterPosition in both calls, with
                            // no change in between, so the notification matches the item that was
                            // removed.
                            settings.removeFavouriteSong(audio)
                            audios.removeAt(adapterPosition)
                            notifyItemRemoved(adapterPosition)
                        }
                    }
                    // Returning true marks every menu click as handled, including ids that no
                    // branch matches.
                    true
                }

                popup.show()
            }
            // The play callback is delivered from onAdClosed, so playback starts only after the
            // interstitial is dismissed. When instance is null, nothing is called.
            itemView.setOnClickListener {
                MyApplication.instance?.showInterstitial(object : AdsListener {
                    override fun onAdClosed() {
                        listener?.onPlaySongClick(audios, adapterPosition)
                    }
                })
            }
        }
    }

    /**
     * indexOf uses Song equality, and the song must be present, since removeAt(-1) throws.
     */
    fun remove(song: Song) {
        val position = audios.indexOf(song)
        audios.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * The broadcast registration stays in place; only the rows are emptied.
     */
    fun clear() {
        audios.clear()
        notifyDataSetChanged()
    }

    /**
     * As an inner class it calls updateSongPlaying on the adapter that created it.
     */
    inner class PlaySongBroadCast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The extra must carry a Song under EXTRA_ACTIVE_MEDIA; the cast does not accept
            // null.
            val song = intent?.getSerializableExtra(EXTRA_ACTIVE_MEDIA) as Song
            updateSongPlaying(song.id)
        }
    }
}
