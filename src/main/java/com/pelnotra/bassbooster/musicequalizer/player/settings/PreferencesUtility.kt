package com.pelnotra.bassbooster.musicequalizer.player.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.datas.Song
import com.pelnotra.bassbooster.musicequalizer.player.sort.AlbumSortOrder
import com.pelnotra.bassbooster.musicequalizer.player.sort.ArtistSortOder
import com.pelnotra.bassbooster.musicequalizer.player.sort.SongSortOrder

class PreferencesUtility(private val context: Context) {

    private val pref: SharedPreferences = context.getSharedPreferences("com.pelnotra.bassbooster.musicequalizer.player.AUDIO_PYLAER_PREF", Context.MODE_PRIVATE)
    /**
     * One editor is shared by all setters; apply() updates memory at once and writes to disk in
     * the background.
     */
    private val editor: SharedPreferences.Editor = pref.edit()

    fun setSortOrder(value: String) {
        editor.putString("song_sort_order", value)
        editor.apply()
    }

    val songSortOrder: String?
        get() = pref.getString("song_sort_order", SongSortOrder.SONG_A_Z)

    fun setFavouriteSortOrder(value: String) {
        editor.putString("favourite_song_sort_order", value)
        editor.apply()
    }

    val favouriteSortOrder: String?
        get() = pref.getString("favourite_song_sort_order", SongSortOrder.SONG_A_Z)

    var currentTabIndex: Int
        get() = pref.getInt("key_current_tab_index", 0)
        set(index) {
            editor.putInt("key_current_tab_index", index)
            editor.apply()
        }

    fun setAlbumSortOrder(value: String) {
        editor.putString("album_sort_order", value)
        editor.apply()
    }

    val albumSortOrder: String?
        get() = pref.getString("album_sort_order", AlbumSortOrder.ALBUM_A_Z)

    fun setArtistSortOrder(value: String) {
        editor.putString("artist_sort_order", value)
        editor.apply()
    }

    val artistSortOrder: String?
        get() = pref.getString("artist_sort_order", ArtistSortOder.ARTIST_A_Z)

    // -------------------------------------------------------------------------------------------
    // FOR MEDIA PLAYER
    // -------------------------------------------------------------------------------------------
    fun storeAudio(arrayList: ArrayList<Song>) {
        val gson = Gson()
        // The whole list is kept as one JSON string, so each call rewrites every stored song.
        val strObj = gson.toJson(arrayList)

        editor.putString("key_audioArrayList", strObj)
        editor.apply()
    }

    //-------------------------------------------------------------------------------------------
    //FAVOURITE SONGS HANDLING
    //-------------------------------------------------------------------------------------------

    fun addToFavouriteSong(song: Song) {
        // Appends without checking for an existing id; keep one entry per id so
        // removeFavouriteSong can match exactly one.
        val favouriteSongArrayList = getFavouriteSongs() ?: arrayListOf()
        favouriteSongArrayList.add(song)
        storeFavroute(favouriteSongArrayList)
    }

    private fun storeFavroute(favouriteSongArrayList: ArrayList<Song>) {
        val gson = Gson()
        val strObj = gson.toJson(favouriteSongArrayList)

        editor.putString("key_favourite_songs", strObj)
        editor.apply()
    }


    fun getFavouriteSongs(): ArrayList<Song>? {
        val gson = Gson()

        // Returns null when nothing has been stored, because Gson yields null for a null string.
        return gson.fromJson(
            pref.getString("key_favourite_songs", null),
            object : TypeToken<ArrayList<Song>>() {}.type
        )
    }

    fun removeFavouriteSong(song: Song) {
        val favouriteSongList = getFavouriteSongs()
        // With no stored favourites this does nothing rather than failing in single().
        if (favouriteSongList != null && favouriteSongList.size > 0) {
            // exactly one stored song must carry this id
            val favouriteSong = favouriteSongList.single {
                // Ids compare only in their low 32 bits, since both sides are cut to Int.
                it.id.toInt() == song.id.toInt()
            }
            // Removes the first element equal to the matched song and then rewrites the full list.
            favouriteSongList.removeAt(favouriteSongList.indexOf(favouriteSong))
            storeFavroute(favouriteSongList)
        }
    }

    fun findSongInFavourite(song: Song): Boolean {
        val favouriteSongList = getFavouriteSongs()
        if (favouriteSongList != null && favouriteSongList.size > 0) {
            favouriteSongList.forEach {
                if (it.id.toInt() == song.id.toInt())
                    return true
            }
        }

        return false
    }

    fun storeAudioIndex(audioIndex: Int) {
        editor.putInt("key_current_audio_index", audioIndex)
        editor.apply()
    }

    fun loadAudioIndex(): Int {
        return pref.getInt("key_current_audio_index", 0)
    }

    fun loadAudio(): ArrayList<Song>? {
        val gson = Gson()

        return gson.fromJson(
            pref.getString("key_audioArrayList", null),
            object : TypeToken<ArrayList<Song>>() {}.type
        )
    }

    fun clearCachedAudioPlaylist() {
        editor.remove("key_audioArrayList")
        editor.apply()
    }

    fun setRepeatSong(status: Boolean) {

        editor.putBoolean("key_repeat_song", status)
        editor.apply()
    }

    fun isRepeat(): Boolean {

        return pref.getBoolean("key_repeat_song", false)
    }

    fun setShuffleSong(status: Boolean) {

        editor.putBoolean("key_shuffle_songs", status)
        editor.apply()
    }

    fun isShuffle(): Boolean {

        return pref.getBoolean("key_shuffle_songs", false)
    }

    fun clearAllFavourite() {
        editor.remove("key_favourite_songs")
        editor.apply()
    }

    fun setCurrentSong(activeAudio: Song?) {

        // A null song throws, so the stored id is never cleared through this setter.
        activeAudio?.let {
            editor.putLong("key_current_song_id", it.id)
            editor.apply()

        } ?: throw  NullPointerException()

    }

    fun getCurrentSongId(): Long {

        // -1 means no current song has been stored.
        return pref.getLong("key_current_song_id", -1)
    }

    fun removeCurrentSongId() {
        editor.remove("key_current_song_id")
        editor.apply()
    }

    var visualizer: Int
        get() = pref.getInt("key_visualizer", 5)
        set(index) {
            editor.putInt("key_visualizer", index)
            editor.apply()
        }

    fun setVisualizerColor(color: Int) {
        editor.putInt("key_visualizer_color", color)
        editor.apply()
    }

    val visualzerColor: Int
        get() = pref.getInt("key_visualizer_color", ContextCompat.getColor(context, R.color.av_red))

}
