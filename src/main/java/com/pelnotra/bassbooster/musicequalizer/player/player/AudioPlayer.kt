/*
 * Holds at most one MediaPlayer at a time. play releases any earlier player, then creates and
 * starts a new one for the path. stop or the end of playback releases it and clears the field.
 * While no player is held, duration and currentPosition return null, audioSessionId returns -1,
 * and pause, resume and seekTo do nothing.
 */
package com.pelnotra.bassbooster.musicequalizer.player.player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

class AudioPlayer {
    interface AudioPlayerEvent {
        fun onCompleted()
    }

    private var mMediaPlayer: MediaPlayer? = null

    fun stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer!!.release()
            mMediaPlayer = null
        }
    }

    val duration: Int?
        get() = if (mMediaPlayer != null) {
            mMediaPlayer!!.duration
        } else null

    val currentPosition: Int?
        get() = if (mMediaPlayer != null) {
            mMediaPlayer!!.currentPosition
        } else null

    fun play(context: Context, path: String, audioPlayerEvent: AudioPlayerEvent?) {
        stop()
        mMediaPlayer = MediaPlayer.create(context, Uri.parse(path))
        // create gives null for a file that cannot be opened; then nothing plays.
        if (mMediaPlayer != null) mMediaPlayer!!.seekTo(0)
        mMediaPlayer?.setOnCompletionListener { mp ->
            stop()
            audioPlayerEvent?.onCompleted()
        }
        mMediaPlayer?.start()
    }

    val audioSessionId: Int
        get() = if (mMediaPlayer == null) -1 else mMediaPlayer!!.audioSessionId

    fun pause() {
        if (mMediaPlayer != null) mMediaPlayer!!.pause()
    }

    /**
     * The argument is a position in milliseconds; resume and seekTo both seek there and then start
     * playback.
     */
    fun resume(duration: Int) {
        if (mMediaPlayer != null) mMediaPlayer!!.seekTo(duration)
        if (mMediaPlayer != null) mMediaPlayer!!.start()
    }

    fun seekTo(duration: Int) {
        if (mMediaPlayer != null) mMediaPlayer!!.seekTo(duration)
        if (mMediaPlayer != null) mMediaPlayer!!.start()
    }
}
