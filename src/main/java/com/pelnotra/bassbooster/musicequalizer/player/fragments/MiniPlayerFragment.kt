/*
 * A mini music player screen that shows the current song, its elapsed and total time, a seek bar,
 * play/pause, repeat, shuffle and favourite toggles, and an audio visualizer. All shown state
 * lives in MusicPlayerViewModel LiveData. The host pushes changes in through updateSongs,
 * updateTimeAndProgress, play and pause, which only post values, and the observers registered in
 * onViewReady redraw the views on the main thread. User actions leave as local broadcasts carrying
 * MEDIA_ACTION_* intents, and repeat, shuffle, favourites and visualizer choices are stored
 * through PreferencesUtility. The visualizer is bound to the audio session in updateVisualizer,
 * released in onStop and onDestroy, and bound again in onStart.
 */
package com.pelnotra.bassbooster.musicequalizer.player.fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.OnColorSelectedListener
import com.flask.colorpicker.builder.ColorPickerClickListener
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.gauravk.audiovisualizer.visualizer.BarVisualizer
import com.gauravk.audiovisualizer.visualizer.BlastVisualizer
import com.gauravk.audiovisualizer.visualizer.BlobVisualizer
import com.gauravk.audiovisualizer.visualizer.CircleLineVisualizer
import com.gauravk.audiovisualizer.visualizer.HiFiVisualizer
import com.gauravk.audiovisualizer.visualizer.WaveVisualizer
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.base.BaseFragment
import com.pelnotra.bassbooster.musicequalizer.player.datas.Song
import com.pelnotra.bassbooster.musicequalizer.player.settings.PreferencesUtility
import com.pelnotra.bassbooster.musicequalizer.player.utils.EXTRA_SEEK_POSITION
import com.pelnotra.bassbooster.musicequalizer.player.utils.InjectorUtils
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_ACTION_NEXT
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_ACTION_ON_START_SEEK_TO
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_ACTION_PAUSE
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_ACTION_PLAY
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_ACTION_PREVIOUS
import com.pelnotra.bassbooster.musicequalizer.player.utils.MEDIA_ACTION_SEEK_TO
import com.pelnotra.bassbooster.musicequalizer.player.utils.Utils
import com.pelnotra.bassbooster.musicequalizer.player.viewmodels.MusicPlayerViewModel

/**
 * The public no-argument constructor is what the framework uses to recreate the fragment, so every
 * input must come from the arguments bundle rather than from constructor fields.
 */
class MiniPlayerFragment() : BaseFragment() {

    /** The song and session are kept in the arguments, so a restored fragment has them too. */
    constructor(song: Song, audioSessionId: Int) : this() {
        // The keys "song" and "audio_session_id" must match the ones read by the getters below, or
        // those getters will read null or 0.
        arguments = Bundle().apply {
            putSerializable("song", song)
            putInt("audio_session_id", audioSessionId)
        }
    }

    /**
     * This reads the arguments on every access and throws if no arguments were set, for example on
     * an instance made with the bare constructor. It holds only the first song; later songs live
     * in viewModel.song.
     */
    val song get() = requireArguments().getSerializable("song") as Song
    private val audioSessionId get() = requireArguments().getInt("audio_session_id")

    companion object {

        // Volatile makes a write done under the lock visible to the unlocked first read in
        // getInstance.
        @Volatile
        private var mInstance: MiniPlayerFragment? = null

        /**
         * Returns the instance built first while it lives; later calls ignore their arguments, so
         * new songs and sessions reach it only through updateSongs. It is forgotten at onDestroy.
         */
        fun getInstance(song: Song, audioSessionId: Int): MiniPlayerFragment {
            // This is double-checked locking. The outer read skips the lock once an instance
            // exists, and the inner read stops two racing callers from each building a fragment.
            return mInstance ?: synchronized(this) {
                mInstance ?: MiniPlayerFragment(song, audioSessionId).also { mInstance = it }
            }
        }
    }

    var popupWindow: PopupWindow? = null
    /**
     * Both values are posted, so observers see them on a later main-loop pass. If this is called
     * twice before that pass, only the last song is shown. It needs onViewReady to have run first,
     * because viewModel is lateinit and throws while unset.
     */
    fun updateSongs(song: Song, audioSessionId: Int) {
        viewModel.song.postValue(song)
        viewModel.audioSessionId.postValue(audioSessionId)
    }


    /**
     * Both of these are assigned in onViewReady, and any method that touches them before that
     * throws.
     */
    lateinit var viewModel: MusicPlayerViewModel
    lateinit var settings: PreferencesUtility

    @SuppressLint("SetTextI18n", "RestrictedApi")
    override fun onViewReady(savedInstanceState: Bundle?) {
        settings = PreferencesUtility(requireContext())
        val factory = InjectorUtils.provideMusicViewModelFactory()
        viewModel = ViewModelProviders.of(this, factory)
            .get(MusicPlayerViewModel::class.java)
        // Seeds a new ViewModel with the constructor values before any observer is attached; they
        // arrive on a later main-loop pass. A kept ViewModel already holds the current song.
        if (viewModel.song.value == null) {
            viewModel.song.postValue(song)
            viewModel.audioSessionId.postValue(audioSessionId)
        }

        viewModel.song.observe(viewLifecycleOwner, songObserver(this))

        // Each new session value rebinds the visualizer, which releases whatever was bound before.
        viewModel.audioSessionId.observe(viewLifecycleOwner, Observer {
            updateVisualizer(it)
        })

        viewModel.totalDurationtime.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tv_total_duration).text =
                Utils.milliSecondsToTimer(it)
        })

        // currentDurationTime holds an Int of milliseconds, widened here to Long for the timer
        // formatter.
        viewModel.currentDurationTime.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.current_duration_time).text =
                Utils.milliSecondsToTimer(it.toLong())
        })

        viewModel.currentProgress.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SeekBar>(R.id.progress_bar).progress = it
        })

        // true means playback is running, so both the floating button and the small button show
        // the pause icon.
        viewModel.isPlayIcon.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<FloatingActionButton>(R.id.fab_play_pause)
                    .setImageResource(android.R.drawable.ic_media_pause)
                (requireView().findViewById<ImageView>(R.id.play_pause))
                    .setImageResource(android.R.drawable.ic_media_pause)
            } else {
                requireView().findViewById<FloatingActionButton>(R.id.fab_play_pause)
                    .setImageResource(android.R.drawable.ic_media_play)
                (requireView().findViewById<ImageView>(R.id.play_pause))
                    .setImageResource(android.R.drawable.ic_media_play)
            }
        })


        // Every change of isPlay becomes a play or pause broadcast, including the true posted by
        // songObserver for each new song. When the view is recreated, the new observer receives
        // the current value, so the last command is sent again.
        viewModel.isPlay.observe(viewLifecycleOwner, Observer {
            if (it) {
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(
                    Intent(
                        MEDIA_ACTION_PLAY
                    )
                )
                //send play
            } else {
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(
                    Intent(
                        MEDIA_ACTION_PAUSE
                    )
                )
            }
        })

        requireView().findViewById<ImageView>(R.id.next).setOnClickListener {
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(
                Intent(
                    MEDIA_ACTION_NEXT
                )
            )

        }
        requireView().findViewById<ImageView>(R.id.previous).setOnClickListener {
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(
                Intent(
                    MEDIA_ACTION_PREVIOUS
                )
            )
        }


        // The saved toggles are posted before their observers are attached, so the observers below
        // receive them once dispatched.
        viewModel.isRepeat.postValue(settings.isRepeat())
        viewModel.isShuffle.postValue(settings.isShuffle())

        // Repeat and shuffle are kept mutually exclusive: turning repeat on clears shuffle.
        // Setting isChecked in code also fires the checkbox's change listener, so the cleared box
        // is posted again and saved to settings as well.
        viewModel.isRepeat.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<CheckBox>(R.id.chk_shuffle).isChecked = false
                viewModel.isShuffle.postValue(false)
            }
            requireView().findViewById<CheckBox>(R.id.chk_repeat).isChecked = it

        })

        viewModel.isShuffle.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<CheckBox>(R.id.chk_repeat).isChecked = false
                viewModel.isRepeat.postValue(false)
            }
            requireView().findViewById<CheckBox>(R.id.chk_shuffle).isChecked = it
        })

        // A user toggle is both posted, which reaches the exclusivity observers, and persisted
        // right away.
        requireView().findViewById<CheckBox>(R.id.chk_shuffle)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                viewModel.isShuffle.postValue(isChecked)
                settings.setShuffleSong(isChecked)
            }

        requireView().findViewById<CheckBox>(R.id.chk_repeat)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                viewModel.isRepeat.postValue(isChecked)
                settings.setRepeatSong(isChecked)
            }

        requireView().findViewById<FloatingActionButton>(R.id.fab_play_pause).setOnClickListener {
            viewModel.isPlay.postValue(!viewModel.isPlay.value!!)
        }

        requireView().findViewById<ImageView>(R.id.play_pause).setOnClickListener {
            viewModel.isPlay.postValue(!viewModel.isPlay.value!!)
        }

        viewModel.isShuffle.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<CheckBox>(R.id.chk_repeat).isChecked = false
                viewModel.isRepeat.postValue(false)
            }
        })

        // A click listener is used here instead of a checked-change listener. As a result, the
        // isChecked set in code by songObserver never adds or removes a favourite, and only user
        // taps do. Both branches need a song to be present in the ViewModel.
        requireView().findViewById<CheckBox>(R.id.chk_favourite).setOnClickListener {
            if ((it as CheckBox).isChecked) {
                settings.addToFavouriteSong(viewModel.song.value!!)
            } else {
                settings.removeFavouriteSong(viewModel.song.value!!)
            }
        }

        requireView().findViewById<SeekBar>(R.id.progress_bar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            // This tells the receiver a drag has begun, before any seek position is sent.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(
                    Intent(
                        MEDIA_ACTION_ON_START_SEEK_TO
                    )
                )
            }

            // The released progress is converted to a position using the total duration, which
            // songObserver posts for each song. A drag that ends before any song has arrived
            // throws on the total's null check.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val totalDuration = viewModel.totalDurationtime.value

                val currentPosition = Utils.progressToTimer(
                    seekBar!!.progress,
                    totalDuration!!.toInt()
                )
                val intent = Intent(MEDIA_ACTION_SEEK_TO)
                intent.putExtra(EXTRA_SEEK_POSITION, currentPosition)
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(
                    intent
                )
            }

        })

        requireView().findViewById<ImageView>(R.id.iv_settings).setOnClickListener {
            // The ViewFlipper shows child index 3 here, and iv_music goes back to child 0, so
            // these indexes depend on the child order in the layout.
            requireView().findViewById<ViewFlipper>(R.id.viewflipper).displayedChild = 3
        }

        requireView().findViewById<LinearLayout>(R.id.ll_visualizer_type).setOnClickListener {
            showVisualizerDialog()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_visualizer_color).setOnClickListener {
            showColorPickerDialog()
        }

        requireView().findViewById<ImageView>(R.id.iv_music).setOnClickListener {
            requireView().findViewById<ViewFlipper>(R.id.viewflipper).displayedChild = 0
        }

        requireView().findViewById<ImageView>(R.id.iv_option)
            .setOnClickListener {

            }


    }

    /**
     * Shows each new song and starts it: isPlay holds a value from here on, which the play/pause
     * taps need.
     */
    private fun songObserver(fragment: MiniPlayerFragment) = Observer<Song> { song ->
        val view = fragment.requireView()
        view.findViewById<TextView>(R.id.tv_title).text = song.title
        view.findViewById<TextView>(R.id.tv_artist).text = song.artistName
        Glide.with(fragment)
            .load(Utils.getAlbumArtUri(song.albumId))
            .placeholder(R.drawable.ic_empty_music)
            .into(view.findViewById<ImageView>(R.id.iv_thumbnail))
        // totalDurationtime comes from the song itself. The seek-bar conversion depends on it.
        viewModel.totalDurationtime.postValue(song.duration)
        // The favourite box mirrors the stored favourites for each song that arrives.
        view.findViewById<CheckBox>(R.id.chk_favourite).isChecked = settings.findSongInFavourite(song)
        viewModel.isPlayIcon.postValue(true)
        viewModel.isPlay.postValue(true)
    }

    /**
     * The saved visualizer index picks both the flipper child to show and the visualizer to bind,
     * so children 0 to 5 of visualizer_flipper must follow the order of this when. For example,
     * with the index set to 2, child 2 is shown and only BlobVisualizer gets the session and the
     * saved colour. An index outside 0 to 5 shows a child but binds nothing. Releasing first means
     * at most one visualizer holds the session.
     */
    private fun updateVisualizer(sessionId: Int) {
        release()

        // -1 marks a missing audio session
        if (sessionId != -1) {

            val type = settings.visualizer
            requireView().findViewById<ViewFlipper>(R.id.visualizer_flipper).displayedChild = type
            release()
            when (type) {
                0 -> {
                    requireView().findViewById<CircleLineVisualizer>(R.id.circle_line)
                        ?.setAudioSessionId(sessionId)
                    requireView().findViewById<CircleLineVisualizer>(R.id.circle_line)
                        ?.setColor(settings.visualzerColor)


                }
                1 -> {
                    requireView().findViewById<HiFiVisualizer>(R.id.hifi)
                        ?.setAudioSessionId(sessionId)

                    requireView().findViewById<HiFiVisualizer>(R.id.hifi)
                        ?.setColor(settings.visualzerColor)
                }
                2 -> {
                    requireView().findViewById<BlobVisualizer>(R.id.blob)
                        ?.setAudioSessionId(sessionId)

                    requireView().findViewById<BlobVisualizer>(R.id.blob)
                        ?.setColor(settings.visualzerColor)
                }

                3 -> {
                    requireView().findViewById<BlastVisualizer>(R.id.blast)
                        ?.setAudioSessionId(sessionId)

                    requireView().findViewById<BlastVisualizer>(R.id.blast)
                        ?.setColor(settings.visualzerColor)
                }

                4 -> {
                    requireView().findViewById<WaveVisualizer>(R.id.wave)
                        ?.setAudioSessionId(sessionId)

                    requireView().findViewById<WaveVisualizer>(R.id.wave)
                        ?.setColor(settings.visualzerColor)
                }

                5 -> {

                    requireView().findViewById<BarVisualizer>(R.id.bar)
                        ?.setAudioSessionId(sessionId)

                    requireView().findViewById<BarVisualizer>(R.id.bar)
                        ?.setColor(settings.visualzerColor)

                }
            }

        }
    }


    /**
     * The picker always opens on av_red rather than the saved colour. Confirming stores the colour
     * and rebinds the visualizer so it takes effect at once, which needs a session value to exist;
     * cancel changes nothing.
     */
    fun showColorPickerDialog() {
        ColorPickerDialogBuilder
            .with(context)
            .setTitle("Choose color")
            .initialColor(ContextCompat.getColor(requireContext(), R.color.av_red))
            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
            .density(12)
            .setOnColorSelectedListener(OnColorSelectedListener { selectedColor -> })
            .setPositiveButton(
                "ok",
                ColorPickerClickListener { dialog, selectedColor, allColors ->
                    settings.setVisualizerColor(selectedColor)
                    updateVisualizer(viewModel.audioSessionId.value!!)
                    dialog.dismiss()
                })
            .setNegativeButton("cancel", DialogInterface.OnClickListener { dialog, which -> })
            .build()
            .show()
    }

    /**
     * The saved index preselects the current choice. Picking an item saves it, rebinds straight
     * away with the current session (which must exist), and closes the dialog.
     */
    private fun showVisualizerDialog() {
        val dialog = AlertDialog.Builder(activity)
        // The list order must match the indexes used in updateVisualizer, since the chosen
        // position is stored as the visualizer type.
        val sequences = Utils.getVisualizersList()
        dialog.setTitle("Choose Visualizer")
            .setSingleChoiceItems(
                sequences,
                settings.visualizer,
                DialogInterface.OnClickListener { dialog, which ->
                    settings.visualizer = which
                    updateVisualizer(viewModel.audioSessionId.value!!)
                    dialog.dismiss()
                })
            .create()
            .show()
    }

    /**
     * The singleton is cleared only if it still points at this fragment, so destroying an older
     * instance cannot drop a newer one.
     */
    override fun onDestroy() {
        release()
        if (mInstance === this) mInstance = null
        super.onDestroy()
    }

    /**
     * Every visualizer is released whether or not it was bound. The safe calls make this a no-op
     * when there is no view, as can happen in onDestroy.
     */
    fun release() {
        view?.findViewById<CircleLineVisualizer>(R.id.circle_line)?.release()
        view?.findViewById<HiFiVisualizer>(R.id.hifi)?.release()
        view?.findViewById<BlobVisualizer>(R.id.blob)?.release()
        view?.findViewById<BlastVisualizer>(R.id.blast)?.release()
        view?.findViewById<WaveVisualizer>(R.id.wave)?.release()
        view?.findViewById<BarVisualizer>(R.id.bar)?.release()
    }

    /**
     * Visualizers stop capturing while the fragment is not visible, and bind again to the current
     * session when it shows once more.
     */
    override fun onStart() {
        super.onStart()
        viewModel.audioSessionId.value?.let { updateVisualizer(it) }
    }

    /**
     * Releasing here stops capture while hidden; onStart binds again.
     */
    override fun onStop() {
        release()
        super.onStop()
    }

    /**
     * Both values are posted, so the host may call this from any thread, but viewModel must
     * already be set.
     */
    fun updateTimeAndProgress(currentDuration: Int, progress: Int) {
        viewModel.currentDurationTime.postValue(currentDuration)
        viewModel.currentProgress.postValue(progress)
    }

    /**
     * Only the icon changes, not isPlay, so a state report from the player does not send a play or
     * pause broadcast back.
     */
    fun pause() {
        viewModel.isPlayIcon.postValue(false)
    }

    fun play() {
        viewModel.isPlayIcon.postValue(true)
    }

    override fun getLayout(): Int {
        return R.layout.mini_music_player
    }

    /**
     * When collapsed, only the small play/pause button shows and the option row is hidden. When
     * expanded, the reverse holds.
     */
    fun showHide(collapsed: Boolean) {
        if (!collapsed) {
            requireView().findViewById<ImageView>(R.id.play_pause).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_option).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.play_pause).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_option).visibility =
                View.GONE
        }

    }
}
