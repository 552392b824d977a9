/*
 * Lets ViewModelProvider create SongsViewModel with the Application and SongsRespository it needs;
 * create ignores modelClass and returns a new SongsViewModel cast to T.
 */
package com.pelnotra.bassbooster.musicequalizer.player.viewmodels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.pelnotra.bassbooster.musicequalizer.player.repositories.SongsRespository

class SongsViewModelFactory(
    private val application: Application,
    private val songsRespository: SongsRespository
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return SongsViewModel(application, songsRespository) as T
    }

}
