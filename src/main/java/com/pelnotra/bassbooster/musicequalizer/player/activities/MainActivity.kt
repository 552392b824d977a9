/*
 * Hosts the dashboard, the storage permission prompt and a bottom-sheet mini player for the music
 * service. onActivityReady registers a local receiver for the player's audio-change, progress,
 * play and pause broadcasts. It then shows either the permission prompt or the dashboard.
 * playMusic stores the song list and index in preferences, then starts and binds the service if it
 * is not bound, or sends a play-new-audio broadcast if it is. An audio-change broadcast opens or
 * refreshes the mini player, whose fragment reference the other broadcasts and the bottom-sheet
 * callback use. onDestroy unregisters the receiver and, if bound, unbinds, stops the service and
 * clears the saved song id.
 */
package com.pelnotra.bassbooster.musicequalizer.player.activities

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.PersistableBundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.base.BaseActivity
import com.pelnotra.bassbooster.musicequalizer.player.datas.Song
import com.pelnotra.bassbooster.musicequalizer.player.fragments.DashboardFragment
import com.pelnotra.bassbooster.musicequalizer.player.fragments.MiniPlayerFragment
import com.pelnotra.bassbooster.musicequalizer.player.permissions.Permissions
import com.pelnotra.bassbooster.musicequalizer.player.player.MediaPlayerService
import com.pelnotra.bassbooster.musicequalizer.player.settings.PreferencesUtility
import com.pelnotra.bassbooster.musicequalizer.player.utils.AppsUtils
import com.pelnotra.bassbooster.musicequalizer.player.utils.Broadcast_PLAY_NEW_AUDIO
import com.pelnotra.bassbooster.musicequalizer.player.utils.EXTRA_ACTIVE_MEDIA
import com.pelnotra.bassbooster.musicequalizer.player.utils.EXTRA_AUDIO_SESSION_ID
import com.pelnotra.bassbooster.musicequalizer.player.utils.EXTRA_SONG_CURRENT_DURATION
import com.pelnotra.bassbooster.musicequalizer.player.utils.EXTRA_SONG_PROGRESS
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_PLAYER_AUDIO_CHANGE_BROADCAST_ACTION
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_PLAYER_DURATION_UPDATE_BROADCAST_ACTION
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_PLAYLER_PAUSE_BROADCAST_ACTION
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_PLAYLER_PLAY_BROADCAST_ACTION
import com.pelnotra.bassbooster.musicequalizer.player.utils.STORAGE_PERMISSION
import com.pelnotra.bassbooster.musicequalizer.player.utils.STORAGE_PERMISSION_REQUEST_CODE
import com.pelnotra.bassbooster.musicequalizer.player.utils.FragmentTag

@SuppressLint("RestrictedApi")
class MainActivity : BaseActivity(), Permissions.OnPermissionGrantedCallback{
    /**
     * Set by openMiniPlayer. It stays null until the first audio-change broadcast arrives, and
     * while it is null every mini player update is skipped.
     */
    var fragment: MiniPlayerFragment? = null
    lateinit var songs: ArrayList<Song>
    /**
     * Changed only by the service connection callbacks. playAudio reads it to choose between
     * starting the service and broadcasting.
     */
    internal var serviceBound = false

    /**
     * The bound service instance, used only in onDestroy to stop the service.
     */
    private var player: MediaPlayerService? = null
    private var broadcastManager: LocalBroadcastManager? = null
    private var mediaPlayerBroadcastReceiver: MediaPlayerBroadcastReceiver? = null
    override fun onPermissionRequestResult(requestCode: Int, isGranted: Boolean) {
        // Only a grant for the request made at the permission button loads the dashboard and hides
        // the prompt.
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE && isGranted) {
            addFragment()
            val permissionLayout = findViewById<LinearLayout>(R.id.permission_layout)
            permissionLayout.visibility = View.GONE
        }
    }

    override fun onActivityReady(saveInstanceState: Bundle?) {
        broadcastManager = LocalBroadcastManager.getInstance(this)
        mediaPlayerBroadcastReceiver = MediaPlayerBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(MEDIA_PLAYER_DURATION_UPDATE_BROADCAST_ACTION)
        intentFilter.addAction(MEDIA_PLAYER_AUDIO_CHANGE_BROADCAST_ACTION)
        intentFilter.addAction(MEDIA_PLAYLER_PAUSE_BROADCAST_ACTION)
        intentFilter.addAction(MEDIA_PLAYLER_PLAY_BROADCAST_ACTION)
        // This is a local registration, so only broadcasts sent through LocalBroadcastManager in
        // this process reach the receiver. onDestroy unregisters the same instance.
        broadcastManager?.registerReceiver(mediaPlayerBroadcastReceiver!!, intentFilter)
        val bottomSheetLayout = findViewById<LinearLayout>(R.id.bottom_sheet_layout)
        BottomSheetBehavior.from(bottomSheetLayout).setBottomSheetCallback(bottomSheetCallback)
        // The sheet stays hidden until openMiniPlayer, or onResume with an existing mini player,
        // shows it.
        bottomSheetLayout.visibility = View.GONE
        // Without storage access the dashboard is not added. It waits for
        // onPermissionRequestResult after the user taps OK.
        if (!Permissions.hasSelfPermission(this, STORAGE_PERMISSION)) {
            val permission_layout = findViewById<LinearLayout>(R.id.permission_layout)
            permission_layout.visibility = View.VISIBLE
            val btn_ok = findViewById<Button>(R.id.btnOk)
            btn_ok.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    this@MainActivity.verifyPermission(this@MainActivity, STORAGE_PERMISSION, STORAGE_PERMISSION_REQUEST_CODE)
                }
            })
        } else if (saveInstanceState == null) {
            // A recreated activity gets its screens back from the fragment manager.
            addFragment()
        }
    }

    fun addFragment() {
        val dashboardFragment = DashboardFragment()
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.main_frame, dashboardFragment, dashboardFragment.tag)
        // Runs the add synchronously and does not throw if state was already saved, which can
        // happen when it is called from the permission callback.
        fragmentTransaction.commitNowAllowingStateLoss()
    }

    fun replaceFragment(fragment: Fragment) {
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.main_frame, fragment, fragment.tag)
        // Because of the back stack entry, onBackPressed pops back to the previous screen instead
        // of showing the rating dialog.
        fragmentTransaction.addToBackStack(fragment.tag)
        fragmentTransaction.commit()
    }

    override fun onResume() {
        // Shows the sheet again on return, but only once a mini player has been created.
        if (fragment != null) {
            val bottomSheetLayout = findViewById<LinearLayout>(R.id.bottom_sheet_layout)
            bottomSheetLayout.visibility = View.VISIBLE
        }
        super.onResume()
    }

    /**
     * Only forwards to playAudio.
     */
    fun playMusic(songs: ArrayList<Song>, position: Int) {
        playAudio(songs, position)
    }

    override fun getLayout(): Int {
        return R.layout.activity_layout
    }

    override fun onBackPressed() {
        // With no back stack entries left, back opens the rate-us dialog instead of leaving the
        // activity.
        if (fragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else {
            runOnUiThread {
                AppsUtils.rateUsDialog(this, this)
            }
        }
    }

    //Binding this Client to the AudioPlayer Service
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // The cast assumes the binder is the service's own LocalBinder.
            val localBinder = binder as MediaPlayerService.LocalBinder
            player = localBinder.service
            serviceBound = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            serviceBound = false
        }
    }

    private fun playAudio(audioList: ArrayList<Song>, audioIndex: Int) {
        // Runs on a worker thread. On both paths the list and index are written to preferences
        // before the service is started or told to play, so the new selection is stored first.
        Thread {
            // serviceBound turns true only in onServiceConnected, so calls made before the
            // connection arrives also take this path.
            if (!serviceBound) {
                val preferencesUtility = PreferencesUtility(applicationContext)
                preferencesUtility.storeAudio(audioList)
                preferencesUtility.storeAudioIndex(audioIndex)
                val playerIntent = Intent(this@MainActivity, MediaPlayerService::class.java)
                startService(playerIntent)
                bindService(playerIntent, serviceConnection, BIND_AUTO_CREATE)
            } else {
                val preferencesUtility = PreferencesUtility(applicationContext)
                preferencesUtility.storeAudioIndex(audioIndex)
                preferencesUtility.storeAudio(audioList)
                // Once bound, the running service is only told by broadcast that a new selection
                // has been stored.
                val broadcastIntent = Intent(Broadcast_PLAY_NEW_AUDIO)
                sendBroadcast(broadcastIntent)
            }
        }.start()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        broadcastManager?.unregisterReceiver(mediaPlayerBroadcastReceiver!!)
        // Unbinding, stopping the service and clearing the saved song id happen only if a
        // connection was made.
        if (serviceBound) {
            unbindService(serviceConnection)
            fragment?.let { fragmentManager.beginTransaction().remove(it) }
            if (player != null) {
                player!!.stopSelf()
            }
            //Remove currently saved song Id from preferences
            val preferencesUtility = PreferencesUtility(this@MainActivity)
            // Clears the saved song id, so the next launch does not start with a stored current
            // song.
            preferencesUtility.removeCurrentSongId()
        }
    }

    private fun updateMiniPlayerProgress(currentDuration: Int, progress: Int) {
        if (fragment != null) {
            fragment!!.updateTimeAndProgress(currentDuration, progress)
        }
    }

    /**
     * The fragment is looked up by tag so that later audio changes update it instead of adding
     * another. For example, the first song adds the fragment and the next song calls updateSongs
     * on the same one.
     */
    fun openMiniPlayer(song: Song, audioSessionId: Int) {
        val bottomSheetLayout = findViewById<LinearLayout>(R.id.bottom_sheet_layout)
        bottomSheetLayout.visibility = View.VISIBLE
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragment = fragmentManager.findFragmentByTag(FragmentTag.MINI_MUSIC_PLYAER.toString()) as MiniPlayerFragment?
        if (fragment == null) {
            fragment = MiniPlayerFragment.getInstance(song, audioSessionId)
            fragmentTransaction.add(R.id.mini_player_frame, fragment!!, FragmentTag.MINI_MUSIC_PLYAER.toString())
            fragmentTransaction.commitNowAllowingStateLoss()
        } else {
            // Passes the new song and session id to the existing mini player rather than
            // rebuilding it.
            fragment?.updateSongs(song, audioSessionId)
        }
    }

    var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Collapsed passes true to showHide and expanded passes false. Dragging, settling and
            // hidden states leave the mini player as it is.
            when (newState) {
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    if (fragment != null) {
                        fragment!!.showHide(true)
                    }
                }
                BottomSheetBehavior.STATE_EXPANDED -> {
                    if (fragment != null) {
                        fragment!!.showHide(false)
                    }
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    inner class MediaPlayerBroadcastReceiver : BroadcastReceiver() {
        /**
         * Local broadcasts are delivered on the main thread, so views and the fragment can be used
         * directly here.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (action != null) {
                when (action) {
                    MEDIA_PLAYER_AUDIO_CHANGE_BROADCAST_ACTION -> {
                        val songModel = intent!!.getSerializableExtra(EXTRA_ACTIVE_MEDIA) as Song
                        // Falls back to -1 when the broadcast carries no session id.
                        val sessionId = intent.getIntExtra(EXTRA_AUDIO_SESSION_ID, -1)
                        openMiniPlayer(songModel, sessionId)
                    }
                    MEDIA_PLAYER_DURATION_UPDATE_BROADCAST_ACTION -> {
                        // Missing extras default to 0, so the mini player shows zero time and
                        // progress rather than skipping the update.
                        val currentDuration = intent!!.getIntExtra(EXTRA_SONG_CURRENT_DURATION, 0)
                        val progress = intent.getIntExtra(EXTRA_SONG_PROGRESS, 0)
                        updateMiniPlayerProgress(currentDuration, progress)
                    }
                    MEDIA_PLAYLER_PLAY_BROADCAST_ACTION -> {
                        // Play and pause are ignored until a mini player exists.
                        fragment?.play()
                    }
                    MEDIA_PLAYLER_PAUSE_BROADCAST_ACTION -> {
                        fragment?.pause()
                    }
                }
            }
        }
    }
}
