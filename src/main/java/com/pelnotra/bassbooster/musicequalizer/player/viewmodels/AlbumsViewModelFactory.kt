/*
 * Supplies AlbumsViewModel instances to ViewModelProvider, because the view model needs an
 * Application and an AlbumRepository that a no-argument factory cannot pass; create builds one
 * whatever modelClass is requested.
 */
package com.pelnotra.bassbooster.musicequalizer.player.viewmodels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.pelnotra.bassbooster.musicequalizer.player.repositories.AlbumRepository

class AlbumsViewModelFactory(
    private val application: Application,
    private val albumRepository: AlbumRepository
) : ViewModelProvider.NewInstanceFactory() {


    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return AlbumsViewModel(application, albumRepository) as T
    }

}
