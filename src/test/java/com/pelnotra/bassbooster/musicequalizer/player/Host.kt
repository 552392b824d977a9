package com.pelnotra.bassbooster.musicequalizer.player

import android.app.Application
import android.content.ComponentName
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.pelnotra.bassbooster.musicequalizer.player.activities.MainActivity
import com.pelnotra.bassbooster.musicequalizer.player.fragments.MiniPlayerFragment
import com.pelnotra.bassbooster.musicequalizer.player.player.MediaPlayerService
import com.pelnotra.bassbooster.musicequalizer.player.utils.STORAGE_PERMISSION

import medialibrary.MediaLibraryProvider

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.util.DataSource

import java.io.File
import java.time.Duration

/**
 * Does for the app what Android does on a device: the media library, the media player's files,
 * the user's answer to the permission prompt, and the service that the app starts and binds.
 */
object Host {
    val app: Application
        get() = RuntimeEnvironment.getApplication()

    fun registerMediaLibrary() {
        Robolectric.setupContentProvider(MediaLibraryProvider::class.java, "media")
    }

    /** fields: title, artist, album, duration in ms, track, year, file path. */
    fun insertSong(fields: List<String>, isMusic: Boolean = true): Long {
        val values = ContentValues()
        values.put(MediaStore.Audio.Media.TITLE, fields[0])
        values.put(MediaStore.Audio.Media.ARTIST, fields[1])
        values.put(MediaStore.Audio.Media.ALBUM, fields[2])
        values.put(MediaStore.Audio.Media.DURATION, fields[3].toLong())
        values.put(MediaStore.Audio.Media.TRACK, fields[4].toInt())
        values.put(MediaStore.Audio.Media.YEAR, fields[5].toInt())
        values.put(MediaStore.Audio.Media.DATA, fields[6])
        values.put(MediaStore.Audio.Media.IS_MUSIC, if (isMusic) 1 else 0)
        val uri = app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)!!
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(fields[6])),
            ShadowMediaPlayer.MediaInfo(fields[3].toInt(), 0))
        return ContentUris.parseId(uri)
    }

    fun insertSongs(file: File) {
        file.readLines().filter { it.isNotBlank() }.forEach { insertSong(it.split('\t')) }
    }

    /** Runs the main looper for a short while, so posted work and layout happen. */
    fun idle(millis: Long = 50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Idles until the condition holds, for work the app does on other threads. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            idle(10)
        }
    }

    /** The controller of the activity that start() launched, to stop, restart or recreate it. */
    lateinit var controller: ActivityController<MainActivity>
        private set

    fun start(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return controller.get()
    }

    /** Recreates the activity as a rotation does, and returns the new one. */
    fun recreate(): MainActivity {
        controller.recreate()
        idle()
        return controller.get()
    }

    /** Taps OK on the storage prompt and answers the request as the user does. */
    fun answerStoragePrompt(activity: MainActivity, grant: Boolean) {
        activity.findViewById<Button>(R.id.btnOk).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        if (grant) shadowOf(app).grantPermissions(*STORAGE_PERMISSION)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        idle()
    }

    /** Starts the app and grants storage access if it asks for it. */
    fun startWithLibrary(): MainActivity {
        val activity = start()
        if (activity.findViewById<View>(R.id.permission_layout).isShown) answerStoragePrompt(activity, true)
        return activity
    }

    private var service: ServiceController<MediaPlayerService>? = null

    /**
     * Performs a tap on which the app starts, binds or signals MediaPlayerService, and waits for
     * the app's thread. The service is created the first time, and its binder handed to the app.
     */
    fun tapAndWait(tap: () -> Unit): ServiceController<MediaPlayerService> {
        val controller = service ?: Robolectric.buildService(MediaPlayerService::class.java).also {
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, MediaPlayerService::class.java), it.get().onBind(Intent()))
            service = it.create()
        }
        val threads = Thread.getAllStackTraces().keys
        tap()
        // The app starts or signals the service from a plain thread of its own ("Thread-N").
        (Thread.getAllStackTraces().keys - threads).filter { it.name.startsWith("Thread-") }.forEach { it.join(5000) }
        idle()
        return controller
    }

    /**
     * Performs the tap that plays a song. Each time the app starts the service, the service gets a
     * start command; taps on a bound service reach it by broadcast.
     */
    fun play(tap: () -> Unit): MediaPlayerService {
        val controller = tapAndWait(tap)
        if (shadowOf(app).nextStartedService != null) controller.startCommand(0, 1)
        idle()
        return controller.get()
    }

    /**
     * Registers an empty media library, and forgets what an earlier test in this JVM left in
     * process-wide singletons: the service, the mini player, and the local broadcast manager, whose
     * handler runs on that test's main looper.
     */
    fun prepare() {
        service = null
        for (singleton in arrayOf(MiniPlayerFragment::class.java, LocalBroadcastManager::class.java)) {
            singleton.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        }
        Glide.tearDown()
        registerMediaLibrary()
        ShadowMediaPlayer.setCreateListener { player, _ -> player.audioSessionId = ++audioSession }
    }

    /** The audio session of the newest media player: Android gives each player its own. */
    var audioSession = 0
        private set

    /** Selects a tab of the library and returns the view of its page. */
    fun showTab(activity: MainActivity, index: Int): View {
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        idle()
        // The pager's adapter tags each page's fragment with the pager's id and the position.
        val library = activity.supportFragmentManager.findFragmentById(R.id.main_frame)!!
            .childFragmentManager.findFragmentByTag("library")!!
        return library.childFragmentManager.findFragmentByTag("android:switcher:${R.id.viewpager}:$index")!!.requireView()
    }

    /** Opens a popup menu from its anchor and picks an item, as a tap on that item does. */
    fun chooseFromMenu(anchor: View, itemId: Int) {
        anchor.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
        idle()
    }

    /** The row of a list that shows the text. */
    fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }

    /** The rows of a list, each as the texts it shows. */
    fun rows(list: RecyclerView): List<List<String>> =
        (0 until list.childCount).map { texts(list.getChildAt(it)) }.filter { it.isNotEmpty() }

    /** The topmost screen of the app: the detail screen a tap or menu item opened. */
    fun topScreen(activity: MainActivity): View =
        activity.supportFragmentManager.findFragmentById(R.id.main_frame)!!.requireView()

    /** The texts of the shown views, in layout order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> listOf()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }
}
