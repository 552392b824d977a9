/*
 * Loads albums from AlbumRepository and publishes them through LiveData. getAlbums and
 * getAlbumForArtist both hand the same observer to the repository, which clears albumsList on
 * subscribe and posts the growing list after each album, so a new load replaces the previous
 * result instead of adding to it. getAlbum returns one album directly and does not touch the
 * LiveData.
 */
package com.pelnotra.bassbooster.musicequalizer.player.viewmodels

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.pelnotra.bassbooster.musicequalizer.player.datas.Album
import com.pelnotra.bassbooster.musicequalizer.player.repositories.AlbumRepository

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AlbumsViewModel(application: Application, private val albumRepository: AlbumRepository) :
    AndroidViewModel(application) {


    val albums = MutableLiveData<List<Album>>()
    val albumsList = arrayListOf<Album>()

    private val albumObserver = object : Observer<Album> {

        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
            albumsList.clear()
        }

        override fun onNext(t: Album) {
            albumsList.add(t)
            // Posts the same list instance each time, and postValue may merge rapid posts into one
            // delivery of the latest state.
            albums.postValue(albumsList)

        }

        override fun onError(e: Throwable) {
            TODO("not implemented")
        }

    }

    fun getAlbums(context: Context) {
        albumRepository.getAllAlbums(context, albumObserver)
    }

    init {
        albums.postValue(albumsList)
    }

    fun getAlbum(context: Context, id: Long): Album? {
        return albumRepository.getAlbum(context, id)
    }

    fun getAlbumForArtist(context: Context, artistId: Long) {
        return albumRepository.getAlbumsForArtist(context, artistId, albumObserver)
    }
}
