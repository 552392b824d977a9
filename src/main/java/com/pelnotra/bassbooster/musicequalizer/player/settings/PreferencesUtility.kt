/*
 * Persists player settings and state in one private SharedPreferences file: sort orders, the
 * selected tab, repeat and shuffle flags, visualizer choice and color, the current song id and
 * queue index. It also holds two Song lists stored as Gson JSON strings. Getters read straight
 * from the preferences with fixed defaults, while setters go through one shared Editor and call
 * apply after each change. The favourite list is changed by reading the whole list, editing it in
 * memory and writing it all back.
 */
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
import com.pelnotra.bassbooster.musicequalizer.player.utils.ALBUM_SORT_ORDER
import com.pelnotra.bassbooster.musicequalizer.player.utils.ARTIST_SORT_ORDER
import com.pelnotra.bassbooster.musicequalizer.player.utils.FAVOURITE_SORT_ORDER
import com.pelnotra.bassbooster.musicequalizer.player.utils.KEY_AUDIO_ARRAYLIST
import com.pelnotra.bassbooster.musicequalizer.player.utils.KEY_CURRENT_AUDIO_INDEX
import com.pelnotra.bassbooster.musicequalizer.player.utils.KEY_CURRENT_SONG_ID
import com.pelnotra.bassbooster.musicequalizer.player.utils.KEY_CURRENT_TAB_INDEX
import com.pelnotra.bassbooster.musicequalizer.player.utils.KEY_FAVOURITE_SONGS
import com.pelnotra.bassbooster.musicequalizer.player.utils.KEY_REPEAT_SONG
import com.pelnotra.bassbooster.musicequalizer.player.utils.KEY_SHUFFLE_SONGS
import com.pelnotra.bassbooster.musicequalizer.player.utils.KEY_VISUALIZER
import com.pelnotra.bassbooster.musicequalizer.player.utils.KEY_VISUALIZER_COLOR
import com.pelnotra.bassbooster.musicequalizer.player.utils.PREF_NAME
import com.pelnotra.bassbooster.musicequalizer.player.utils.SONG_SORT_ORDER

class PreferencesUtility(private val context: Context) {

    private val pref: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    /**
     * Created once and reused by every setter. Each apply commits whatever is pending on it,
     * updates the in-memory values at once and writes to disk in the background, so a read right
     * after a set sees the new value.
     */
    private val editor: SharedPreferences.Editor = pref.edit()

    fun setSortOrder(value: String) {
        editor.putString(SONG_SORT_ORDER, value)
        editor.apply()
    }

    /**
     * Falls back to SongSortOrder.SONG_A_Z when nothing is saved; favouriteSortOrder uses the same
     * default.
     */
    val songSortOrder: String?
        get() = pref.getString(SONG_SORT_ORDER, SongSortOrder.SONG_A_Z)

    fun setFavouriteSortOrder(value: String) {
        editor.putString(FAVOURITE_SORT_ORDER, value)
        editor.apply()
    }

    val favouriteSortOrder: String?
        get() = pref.getString(FAVOURITE_SORT_ORDER, SongSortOrder.SONG_A_Z)

    /**
     * Reads 0 until a tab index is saved.
     */
    var currentTabIndex: Int
        get() = pref.getInt(KEY_CURRENT_TAB_INDEX, 0)
        set(index) {
            editor.putInt(KEY_CURRENT_TAB_INDEX, index)
            editor.apply()
        }

    fun setAlbumSortOrder(value: String) {
        editor.putString(ALBUM_SORT_ORDER, value)
        editor.apply()
    }

    val albumSortOrder: String?
        get() = pref.getString(ALBUM_SORT_ORDER, AlbumSortOrder.ALBUM_A_Z)

    fun setArtistSortOrder(value: String) {
        editor.putString(ARTIST_SORT_ORDER, value)
        editor.apply()
    }

    val artistSortOrder: String?
        get() = pref.getString(ARTIST_SORT_ORDER, ArtistSortOder.ARTIST_A_Z)

    // -------------------------------------------------------------------------------------------
    // FOR MEDIA PLAYER
    // -------------------------------------------------------------------------------------------
    fun storeAudio(arrayList: ArrayList<Song>) {
        // Replaces the whole stored queue with a JSON array of the given list, which loadAudio
        // reads back.
        val gson = Gson()
        val strObj = gson.toJson(arrayList)

        editor.putString(KEY_AUDIO_ARRAYLIST, strObj)
        editor.apply()
    }

    //-------------------------------------------------------------------------------------------
    //FAVOURITE SONGS HANDLING
    //-------------------------------------------------------------------------------------------

    fun addToFavouriteSong(song: Song) {
        // No duplicate check is made, so adding a song already present stores it a second time.
        val favouriteSongArrayList = getFavouriteSongs() ?: arrayListOf()
        favouriteSongArrayList.add(song)
        storeFavroute(favouriteSongArrayList)
    }

    private fun storeFavroute(favouriteSongArrayList: ArrayList<Song>) {
        val gson = Gson()
        val strObj = gson.toJson(favouriteSongArrayList)

        editor.putString(KEY_FAVOURITE_SONGS, strObj)
        editor.apply()
    }


    fun getFavouriteSongs(): ArrayList<Song>? {
        val gson = Gson()

        // getString gives null when the key is absent, and Gson returns null for null input.
        // Callers therefore get null before the first favourite or after clearAllFavourite. The
        // anonymous TypeToken keeps the element type, so entries come back as Song objects.
        return gson.fromJson(
            pref.getString(KEY_FAVOURITE_SONGS, null),
            object : TypeToken<ArrayList<Song>>() {}.type
        )
    }

    fun removeFavouriteSong(song: Song) {
        val favouriteSongList = getFavouriteSongs()
        // A null or empty list leaves storage untouched; otherwise single throws when no stored id
        // matches, with ids compared as Int.
        if (favouriteSongList != null && favouriteSongList.size > 0) {
            // exactly one stored song must carry this id
            val favouriteSong = favouriteSongList.single {
                it.id.toInt() == song.id.toInt()
            }
            // The matched entry is dropped and the shortened list overwrites the stored JSON.
            favouriteSongList.removeAt(favouriteSongList.indexOf(favouriteSong))
            storeFavroute(favouriteSongList)
        }
    }

    fun findSongInFavourite(song: Song): Boolean {
        val favouriteSongList = getFavouriteSongs()
        if (favouriteSongList != null && favouriteSongList.size > 0) {
            // forEach is inline, so return true leaves the method at the first id match.
            favouriteSongList.forEach {
                if (it.id.toInt() == song.id.toInt())
                    return true
            }
        }

        return false
    }

    fun storeAudioIndex(audioIndex: Int) {
        editor.putInt(KEY_CURRENT_AUDIO_INDEX, audioIndex)
        editor.apply()
    }

    fun loadAudioIndex(): Int {
        return pref.getInt(KEY_CURRENT_AUDIO_INDEX, 0)
    }

    /**
     * Null when no queue is stored or after clearCachedAudioPlaylist.
     */
    fun loadAudio(): ArrayList<Song>? {
        val gson = Gson()

        return gson.fromJson(
            pref.getString(KEY_AUDIO_ARRAYLIST, null),
            object : TypeToken<ArrayList<Song>>() {}.type
        )
    }

    fun clearCachedAudioPlaylist() {
        editor.remove(KEY_AUDIO_ARRAYLIST)
        editor.apply()
    }

    fun setRepeatSong(status: Boolean) {

        editor.putBoolean(KEY_REPEAT_SONG, status)
        editor.apply()
    }

    fun isRepeat(): Boolean {

        return pref.getBoolean(KEY_REPEAT_SONG, false)
    }

    fun setShuffleSong(status: Boolean) {

        editor.putBoolean(KEY_SHUFFLE_SONGS, status)
        editor.apply()
    }

    fun isShuffle(): Boolean {

        return pref.getBoolean(KEY_SHUFFLE_SONGS, false)
    }

    fun clearAllFavourite() {
        editor.remove(KEY_FAVOURITE_SONGS)
        editor.apply()
    }

    fun setCurrentSong(activeAudio: Song?) {

        // Only the id is saved; a null song throws NullPointerException and nothing is written.
        activeAudio?.let {
            editor.putLong(KEY_CURRENT_SONG_ID, it.id)
            editor.apply()

        } ?: throw  NullPointerException()

    }

    fun getCurrentSongId(): Long {

        // -1 comes back when no id is stored, including after removeCurrentSongId.
        return pref.getLong(KEY_CURRENT_SONG_ID, -1)
    }

    fun removeCurrentSongId() {
        editor.remove(KEY_CURRENT_SONG_ID)
        editor.apply()
    }

    var visualizer: Int
        get() = pref.getInt(KEY_VISUALIZER, 5)
        set(index) {
            editor.putInt(KEY_VISUALIZER, index)
            editor.apply()
        }

    fun setVisualizerColor(color: Int) {
        editor.putInt(KEY_VISUALIZER_COLOR, color)
        editor.apply()
    }

    /**
     * Until a color is saved, the default is resolved from R.color.av_red through the context on
     * each read.
     */
    val visualzerColor: Int
        get() = pref.getInt(KEY_VISUALIZER_COLOR, ContextCompat.getColor(context, R.color.av_red))

}
