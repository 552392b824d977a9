/*
 * Constructs MusicPlayerViewModel with the held Application, since the view model has no no-arg
 * constructor; modelClass is ignored.
 */
package com.pelnotra.bassbooster.musicequalizer.player.viewmodels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MusicPlayerViewModelFactory(private val application: Application) :
    ViewModelProvider.NewInstanceFactory() {


    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return MusicPlayerViewModel(application) as T
    }

}
