/*
 * Loads songs from SongsRespository into the songs LiveData through one observer shared by the
 * all-songs, album, artist and playlist queries. Each subscription clears songsList and puts a
 * placeholder Song at position 0, so real songs start at position 1.
 */
package com.pelnotra.bassbooster.musicequalizer.player.viewmodels

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.pelnotra.bassbooster.musicequalizer.player.datas.Song
import com.pelnotra.bassbooster.musicequalizer.player.repositories.SongsRespository

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SongsViewModel(
    application: Application,
    private val songsRespository: SongsRespository
) : AndroidViewModel(application) {

    val songs = MutableLiveData<List<Song>>()
    val songsList = arrayListOf<Song>()
    /**
     * Position of the last filled slot in songsList; onSubscribe resets it to 0, the placeholder's
     * slot.
     */
    var index = 0

    init {
        songs.postValue(songsList)
    }

    private val observer = object : Observer<Song> {

        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
            clearSongList()
            index = 0
            songsList.add(index, Song(-1,-1,-1,"","","",-1,-1,""))
        }

        override fun onNext(song: Song) {
            index += 1
            // Inserting at the incremented index keeps arrival order after the placeholder: with
            // three songs the list becomes placeholder, song1, song2, song3 at positions 0 to 3.
            songsList.add(index, song)
            songs.postValue(songsList)
        }

        override fun onError(e: Throwable) {
        }

    }


    fun getSongs(context: Context) = songsRespository.getAllSongs(context, observer)

    fun clearSongList() = songsList.clear()

    fun getAlbumSongs(context: Context, id: Long) =
        songsRespository.getAlbumSongs(context, id, observer)

    fun getSongsForArtist(context: Context, artistId: Long) =
        songsRespository.getSongsForArtist(context, artistId, observer)

    fun getSongInPlaylist(context: Context, playlistId: Long) =
        songsRespository.getSongsInPlayList(context, playlistId, observer)
}
