/*
 * Holds player state as independent LiveData holders that any code sharing this view model can
 * read and write. None is given an initial value here, so each reads null until set; duration is a
 * Long while progress and elapsed time are Int.
 */
package com.pelnotra.bassbooster.musicequalizer.player.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.pelnotra.bassbooster.musicequalizer.player.datas.Song

class MusicPlayerViewModel(application: Application) : AndroidViewModel(application) {

    val song = MutableLiveData<Song>()
    val currentProgress = MutableLiveData<Int>()
    val currentDurationTime = MutableLiveData<Int>()
    val totalDurationtime = MutableLiveData<Long>()
    val isPlayIcon = MutableLiveData<Boolean>()
    val isPlay = MutableLiveData<Boolean>()
    val isShuffle = MutableLiveData<Boolean>()
    val isRepeat = MutableLiveData<Boolean>()
    val audioSessionId = MutableLiveData<Int>()

}
