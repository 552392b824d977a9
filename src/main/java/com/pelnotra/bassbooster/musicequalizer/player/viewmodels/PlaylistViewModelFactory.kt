/*
 * Passes the Application and PlaylistRespository into PlaylistViewModel for ViewModelProvider,
 * which cannot supply constructor arguments itself; create builds a new instance for any
 * modelClass and casts it to T.
 */
package com.pelnotra.bassbooster.musicequalizer.player.viewmodels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.pelnotra.bassbooster.musicequalizer.player.repositories.PlaylistRespository

class PlaylistViewModelFactory(
    private val application: Application,
    private val playlistRespository: PlaylistRespository
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return PlaylistViewModel(application, playlistRespository) as T
    }

}
