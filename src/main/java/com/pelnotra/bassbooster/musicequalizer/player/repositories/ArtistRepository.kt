/*
 * Builds Artist objects from ArtistLoader cursors and pushes them to an Observer, either for all
 * artists or only for names that start with a prefix. Both methods subscribe with no scheduler, so
 * every row is emitted on the calling thread before the cursor is closed. A null cursor raises
 * NullPointerException, and an empty one never subscribes the observer.
 */
package com.pelnotra.bassbooster.musicequalizer.player.repositories

import android.app.Application
import android.content.Context

import com.pelnotra.bassbooster.musicequalizer.player.dataloaders.ArtistLoader
import com.pelnotra.bassbooster.musicequalizer.player.datas.Artist

import io.reactivex.Observable
import io.reactivex.Observer

class ArtistRepository(private val application: Application) {
    fun getAllArtists(context: Context, observer: Observer<Artist>) {
        val cursor = ArtistLoader.makeArtistCursor(context, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                Observable.create<Artist> { emitter ->
                    while (cursor.moveToNext()) {
                        // Columns are read by position in this order: id, name, album count, song
                        // count.
                        val artist = Artist(
                            id = cursor.getLong(0),
                            name = cursor.getString(1),
                            albumCount = cursor.getInt(2),
                            songCount = cursor.getInt(3)
                        )
                        emitter.onNext(artist)
                    }
                    emitter.onComplete()
                }.subscribe(observer)
            }
        } else {
            throw NullPointerException()
        }
        cursor.close()
    }

    /**
     * The context passed in, not the stored application, is what queries the artists.
     */
    fun getArtists(context: Context, prefix: String, observer: Observer<Artist>) {
        // This is a prefix match: "be" becomes "be%". It is passed as a bound argument, so quotes
        // are not SQL syntax. A % or _ inside prefix still acts as a wildcard.
        val cursor = ArtistLoader.makeArtistCursor(context, "artist LIKE ?", arrayOf("$prefix%"))
        if (cursor != null) {
            if (cursor.count > 0) {
                Observable.create<Artist> { emitter ->
                    while (cursor.moveToNext()) {
                        val artist = Artist(
                            id = cursor.getLong(0),
                            name = cursor.getString(1),
                            albumCount = cursor.getInt(2),
                            songCount = cursor.getInt(3)
                        )
                        // Uses the same row mapping as getAllArtists; only the cursor's filter
                        // differs.
                        emitter.onNext(artist)
                    }
                    emitter.onComplete()
                }.subscribe(observer)
            }
        } else {
            throw NullPointerException()
        }
        cursor.close()
    }
}
