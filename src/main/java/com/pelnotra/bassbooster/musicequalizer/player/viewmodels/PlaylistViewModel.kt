/*
 * Loads playlists from PlaylistRespository into the playList LiveData. getPlayList hands over one
 * reused observer that clears playlistList on subscribe, appends each playlist and reposts the
 * list, so every call rebuilds the result from empty.
 */
package com.pelnotra.bassbooster.musicequalizer.player.viewmodels

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.pelnotra.bassbooster.musicequalizer.player.datas.Playlist
import com.pelnotra.bassbooster.musicequalizer.player.repositories.PlaylistRespository

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class PlaylistViewModel(
    application: Application,
    private val playlistRespository: PlaylistRespository
) : AndroidViewModel(application) {


    val playList = MutableLiveData<List<Playlist>>()
    val playlistList = arrayListOf<Playlist>()

    init {
        // Gives observers an empty list before the first load.
        playList.postValue(playlistList)
    }

    private val observer = object : Observer<Playlist> {

        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
            playlistList.clear()
        }

        override fun onNext(t: Playlist) {
            playlistList.add(t)
            // The posted value is playlistList itself, so later additions change the list
            // observers already hold.
            playList.postValue(playlistList)
        }

        override fun onError(e: Throwable) {
        }

    }

    fun getPlayList(context: Context) {

        playlistRespository.getPlaylists(context, observer)
    }
}
