/*
 * Playback moves in one direction. A start command or the Broadcast_PLAY_NEW_AUDIO context
 * broadcast makes playStoredAudio reload the list and index from preferences. playSong then starts
 * AudioPlayer, saves the index and the current song, announces the song with its audio session id,
 * sets PLAYING and posts the foreground notification. Later taps arrive as local broadcasts in
 * playerActions, and the end of a song arrives through onCompleted. Both paths change audioIndex
 * and status, and setStatus keeps the one-second progress loop in step with status.
 */
package com.pelnotra.bassbooster.musicequalizer.player.player

import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.pelnotra.bassbooster.musicequalizer.player.datas.PlaybackStatus
import com.pelnotra.bassbooster.musicequalizer.player.datas.Song
import com.pelnotra.bassbooster.musicequalizer.player.helper.NotificationHelper
import com.pelnotra.bassbooster.musicequalizer.player.settings.PreferencesUtility
import com.pelnotra.bassbooster.musicequalizer.player.utils.Broadcast_PLAY_NEW_AUDIO
import com.pelnotra.bassbooster.musicequalizer.player.utils.EXTRA_ACTIVE_MEDIA
import com.pelnotra.bassbooster.musicequalizer.player.utils.EXTRA_AUDIO_SESSION_ID
import com.pelnotra.bassbooster.musicequalizer.player.utils.EXTRA_SEEK_POSITION
import com.pelnotra.bassbooster.musicequalizer.player.utils.EXTRA_SONG_CURRENT_DURATION
import com.pelnotra.bassbooster.musicequalizer.player.utils.EXTRA_SONG_PROGRESS
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_ACTION_NEXT
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_ACTION_ON_START_SEEK_TO
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_ACTION_PAUSE
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_ACTION_PLAY
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_ACTION_PREVIOUS
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_ACTION_SEEK_TO
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_PLAYER_AUDIO_CHANGE_BROADCAST_ACTION
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_PLAYER_DURATION_UPDATE_BROADCAST_ACTION
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_PLAYLER_PAUSE_BROADCAST_ACTION
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_PLAYLER_PLAY_BROADCAST_ACTION
import com.pelnotra.bassbooster.musicequalizer.player.utils.Utils

/**
 * Plays the list and index stored in PreferencesUtility through AudioPlayer, follows the mini
 * player's local broadcasts and announces each song, each second of progress and each start or
 * pause.
 */
class MediaPlayerService : Service(), AudioPlayer.AudioPlayerEvent {
    private val binder = LocalBinder()
    private val audioPlayer = AudioPlayer()
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var preferences: PreferencesUtility
    private lateinit var broadcastManager: LocalBroadcastManager
    /**
     * Replaced as a whole by each playStoredAudio. Entries with id -1 are placeholders, which step
     * and onCompleted skip.
     */
    private var audioList = ArrayList<Song>()
    /**
     * Mirrored into preferences by playSong, so the next playStoredAudio starts again on this
     * song.
     */
    private var audioIndex = 0
    /**
     * Stays PAUSED until the first playSong. The play action acts only when PAUSED, and the pause
     * action only when PLAYING.
     */
    private var status = PlaybackStatus.PAUSED
    /**
     * Position saved by the pause action and passed back to resume. playSong sets it to 0 for
     * every new song.
     */
    private var resumePosition = 0

    /**
     * Hands a bound client in the same process this very service object.
     */
    inner class LocalBinder : Binder() {
        val service: MediaPlayerService
            get() = this@MediaPlayerService
    }

    override fun onBind(intent: Intent): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        preferences = PreferencesUtility(this)
        broadcastManager = LocalBroadcastManager.getInstance(this)
        // This receiver uses the context, not the local manager, so onDestroy must unregister each
        // receiver through the same route it was registered with.
        registerReceiver(playNewAudio, IntentFilter(Broadcast_PLAY_NEW_AUDIO))
        val filter = IntentFilter()
        for (action in arrayOf(MEDIA_ACTION_PLAY, MEDIA_ACTION_PAUSE, MEDIA_ACTION_NEXT,
                MEDIA_ACTION_PREVIOUS, MEDIA_ACTION_ON_START_SEEK_TO, MEDIA_ACTION_SEEK_TO)) {
            filter.addAction(action)
        }
        broadcastManager.registerReceiver(playerActions, filter)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        playStoredAudio()
        // With START_NOT_STICKY the system does not recreate the service after killing it.
        // Playback starts again only on a new start command or broadcast.
        return START_NOT_STICKY
    }

    private fun playStoredAudio() {
        // With no stored list the method returns and keeps the previous list and index. The stored
        // index must lie inside the new list, because playSong indexes it directly.
        audioList = preferences.loadAudio() ?: return
        audioIndex = preferences.loadAudioIndex()
        playSong(audioIndex)
    }

    private fun playSong(index: Int) {
        audioIndex = index
        preferences.storeAudioIndex(index)
        val song = audioList[index]
        audioPlayer.play(this, song.data, this)
        // A new song plays from its start, so a pause position from the previous song must not
        // reach the next resume.
        resumePosition = 0
        preferences.setCurrentSong(song)
        val intent = Intent(MEDIA_PLAYER_AUDIO_CHANGE_BROADCAST_ACTION)
        intent.putExtra(EXTRA_ACTIVE_MEDIA, song)
        // The session id is read after play, so it belongs to the song that was just started.
        intent.putExtra(EXTRA_AUDIO_SESSION_ID, audioPlayer.audioSessionId)
        broadcastManager.sendBroadcast(intent)
        setStatus(PlaybackStatus.PLAYING)
        showNotification(song)
    }

    /**
     * Steps through the list, wrapping at both ends, past the placeholder songs (id -1).
     */
    private fun step(direction: Int): Int {
        var index = audioIndex
        do {
            // Adding size before % keeps the result non-negative when stepping back. With 5 songs
            // at index 0, (0 - 1 + 5) % 5 = 4.
            index = (index + direction + audioList.size) % audioList.size
        } while (audioList[index].id == -1L && index != audioIndex)
        // When every other entry is a placeholder, the loop stops back at audioIndex and the
        // current song plays again.
        return index
    }

    /**
     * Repeat takes priority over shuffle. Shuffle picks uniformly among the other real songs, and
     * falls back to replaying the current one when there are none. With neither option set, it
     * advances one step, wrapping at the end.
     */
    override fun onCompleted() {
        val others = audioList.indices.filter { audioList[it].id != -1L && it != audioIndex }
        when {
            preferences.isRepeat() -> playSong(audioIndex)
            preferences.isShuffle() -> playSong(others.randomOrNull() ?: audioIndex)
            else -> playSong(step(1))
        }
    }

    private fun setStatus(playbackStatus: PlaybackStatus) {
        status = playbackStatus
        // Removing first keeps at most one progress loop queued, even when PLAYING is set twice in
        // a row, as a resume or seek does.
        handler.removeCallbacks(durationUpdate)
        if (status == PlaybackStatus.PLAYING) {
            handler.post(durationUpdate)
            broadcastManager.sendBroadcast(Intent(MEDIA_PLAYLER_PLAY_BROADCAST_ACTION))
        } else {
            broadcastManager.sendBroadcast(Intent(MEDIA_PLAYLER_PAUSE_BROADCAST_ACTION))
        }
    }

    private val durationUpdate: Runnable = object : Runnable {
        override fun run() {
            // When the player has no position, the loop ends without reposting itself, and only a
            // later setStatus(PLAYING) starts it again.
            val current = audioPlayer.currentPosition ?: return
            val intent = Intent(MEDIA_PLAYER_DURATION_UPDATE_BROADCAST_ACTION)
            intent.putExtra(EXTRA_SONG_CURRENT_DURATION, current)
            intent.putExtra(EXTRA_SONG_PROGRESS,
                Utils.getProgressPercentage(current.toLong(), audioPlayer.duration?.toLong()))
            broadcastManager.sendBroadcast(intent)
            // Reposts itself every 1000 ms until setStatus, the seek-start action or onDestroy
            // removes it.
            handler.postDelayed(this, 1000)
        }
    }

    private fun showNotification(song: Song) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.makeNotificationChannel(this, CHANNEL_ID, "Playback",
                NotificationManager.IMPORTANCE_LOW)
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(song.title)
            .setContentText(song.artistName)
            .build()
        // Called on every song change with the same id, so the existing notification is replaced
        // rather than a second one added.
        startForeground(NOTIFICATION_ID, notification)
    }

    private val playNewAudio = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            playStoredAudio()
        }
    }

    private val playerActions = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                // A new song already plays from 0; a paused one resumes where it stopped.
                MEDIA_ACTION_PLAY -> if (status == PlaybackStatus.PAUSED) {
                    audioPlayer.resume(resumePosition)
                    setStatus(PlaybackStatus.PLAYING)
                }
                MEDIA_ACTION_PAUSE -> if (status == PlaybackStatus.PLAYING) {
                    // Read before pausing. If the player reports no position, the song later
                    // resumes from 0.
                    resumePosition = audioPlayer.currentPosition ?: 0
                    audioPlayer.pause()
                    setStatus(PlaybackStatus.PAUSED)
                }
                MEDIA_ACTION_NEXT -> playSong(step(1))
                MEDIA_ACTION_PREVIOUS -> playSong(step(-1))
                // Progress updates stop while the seek bar is dragged.
                MEDIA_ACTION_ON_START_SEEK_TO -> handler.removeCallbacks(durationUpdate)
                MEDIA_ACTION_SEEK_TO -> {
                    // A missing position extra seeks to 0. setStatus then restarts the progress
                    // loop that the seek-start action removed.
                    audioPlayer.seekTo(intent.getIntExtra(EXTRA_SEEK_POSITION, 0))
                    setStatus(PlaybackStatus.PLAYING)
                }
            }
        }
    }

    override fun onDestroy() {
        audioPlayer.stop()
        handler.removeCallbacks(durationUpdate)
        unregisterReceiver(playNewAudio)
        broadcastManager.unregisterReceiver(playerActions)
        stopForeground(true)
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL_ID = "playback"
        private const val NOTIFICATION_ID = 1
    }
}
