/*
 * Lets ViewModelProvider construct ArtistViewModel with its Application and ArtistRepository;
 * create returns a new ArtistViewModel for whatever modelClass is requested, cast to T.
 */
package com.pelnotra.bassbooster.musicequalizer.player.viewmodels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.pelnotra.bassbooster.musicequalizer.player.repositories.ArtistRepository

class ArtistViewModelFactory(
    private val application: Application,
    private val artistRepository: ArtistRepository
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return ArtistViewModel(application, artistRepository) as T
    }

}
