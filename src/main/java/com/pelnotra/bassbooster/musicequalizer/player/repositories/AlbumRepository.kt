/*
 * Reads albums from cursors built by AlbumLoader and ArtistAlbumLoader and turns each row into an
 * Album. The list methods push albums to the given Observer through an Observable subscribed with
 * no scheduler, so every row is emitted on the calling thread before the cursor is closed.
 * getAlbum instead returns the first album directly. A null cursor raises NullPointerException. An
 * empty cursor is closed without the observer ever being subscribed, so it gets neither items nor
 * onComplete.
 */
package com.pelnotra.bassbooster.musicequalizer.player.repositories

import android.content.Context

import com.pelnotra.bassbooster.musicequalizer.player.dataloaders.AlbumLoader
import com.pelnotra.bassbooster.musicequalizer.player.dataloaders.ArtistAlbumLoader
import com.pelnotra.bassbooster.musicequalizer.player.datas.Album

import io.reactivex.Observable
import io.reactivex.Observer

class AlbumRepository {
    fun getAllAlbums(context: Context, observer: Observer<Album>) {
        val cursor = AlbumLoader.makeAlbumCursor(context, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                Observable.create<Album> { emitter ->
                    while (cursor.moveToNext()) {
                        // Columns are read by position in this order: id, title, artist, artist
                        // id, song count, year. The loader's projection must keep that order.
                        val id = cursor.getLong(0)
                        val title = cursor.getString(1)
                        val artist = cursor.getString(2)
                        val artistId = cursor.getLong(3)
                        val songCount = cursor.getInt(4)
                        val year = cursor.getInt(5)


                        emitter.onNext(
                            Album(
                                id = id,
                                title = title,
                                artistName = artist,
                                artistId = artistId,
                                songCount = songCount,
                                year = year
                            )
                        )
                    }
                    emitter.onComplete()

                }.subscribe(observer)
            }
        } else {
            throw NullPointerException()
        }
        // Closing here works because the synchronous subscribe above has already read every row.
        cursor.close()
    }

    /**
     * Returns the album in the cursor's first row, closing the cursor before returning, or null
     * when the cursor has no rows.
     */
    fun getAlbum(context: Context, id: Long): Album? {
        val cursor = AlbumLoader.getAlbum(context, id)
        if (cursor != null) {
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val album = Album(
                        id = cursor.getLong(0), title = cursor.getString(1),
                        artistName = cursor.getString(2), artistId = cursor.getLong(3),
                        songCount = cursor.getInt(4), year = cursor.getInt(5)
                    )
                    cursor.close()
                    return album
                }
            }
        } else {
            throw NullPointerException()
        }
        cursor.close()
        return null
    }

    fun getAlbumsForArtist(context: Context, artisId: Long, observer: Observer<Album>) {
        val cursor = ArtistAlbumLoader.makeAlbumForArtistCursor(context, artisId)
        if (cursor != null) {
            if (cursor.count > 0) {
                Observable.create<Album> { emitter ->
                    while (cursor.moveToNext()) {
                        // This cursor has no artist id column, so the indexes shift from the
                        // fourth column on: song count is 3 and year is 4. The artist id comes
                        // from the argument instead.
                        val id = cursor.getLong(0)
                        val title = cursor.getString(1)
                        val artist = cursor.getString(2)
                        val artistId = artisId
                        val songCount = cursor.getInt(3)
                        val year = cursor.getInt(4)

                        emitter.onNext(
                            Album(
                                id = id,
                                title = title,
                                artistName = artist,
                                artistId = artistId,
                                songCount = songCount,
                                year = year
                            )
                        )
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
