/*
 * Fetches all artists from ArtistRepository into the artists LiveData: getAllArtists passes a
 * single observer that empties artistsList when a subscription starts and reposts that same list
 * after every artist arrives.
 */
package com.pelnotra.bassbooster.musicequalizer.player.viewmodels

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.pelnotra.bassbooster.musicequalizer.player.datas.Artist
import com.pelnotra.bassbooster.musicequalizer.player.repositories.ArtistRepository

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ArtistViewModel(application: Application, private val artistRepository: ArtistRepository) :
    AndroidViewModel(application) {

    val artists = MutableLiveData<List<Artist>>()
    val artistsList = arrayListOf<Artist>()

    init {
        // Seeds the LiveData with the empty list so observers receive a list before any load runs.
        artists.postValue(artistsList)
    }

    private val observer: Observer<Artist> = object : Observer<Artist> {


        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
            // Clearing here makes repeated getAllArtists calls replace the list rather than
            // append; if no artist follows, nothing new is posted.
            artistsList.clear()
        }

        override fun onNext(t: Artist) {
            artistsList.add(t)
            artists.postValue(artistsList)
        }

        override fun onError(e: Throwable) {
        }

    }

    fun getAllArtists(context: Context) {
        artistRepository.getAllArtists(context, observer)
    }
}
