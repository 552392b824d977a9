package com.pelnotra.bassbooster.musicequalizer.player

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

import java.io.File

/**
 * The start: `mvn -q test -Dtest=RunApp -Dsongs=stubs/songs.tsv`. Fills the media library from
 * the file, starts the app as its launcher would, answers the storage prompt with a grant, then
 * prints the texts on the screen and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    @Test
    fun run() {
        Host.registerMediaLibrary()
        Host.insertSongs(File(System.getProperty("songs", "stubs/songs.tsv")))
        val activity = Host.startWithLibrary()
        val screen: View = activity.window.decorView
        Host.texts(screen).forEach { println(it) }
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File("target/screen.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $png")
    }
}
