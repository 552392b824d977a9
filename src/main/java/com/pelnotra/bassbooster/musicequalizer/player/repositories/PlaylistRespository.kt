/*
 * Emits each playlist from PlaylistLoader's cursor to an Observer, reading id and name from the
 * row and asking PlaylistLoader for its song count. Subscribing without a scheduler runs the loop
 * on the calling thread, so the cursor is still open while it is read and is closed afterwards.
 */
package com.pelnotra.bassbooster.musicequalizer.player.repositories

import android.content.Context

import com.pelnotra.bassbooster.musicequalizer.player.dataloaders.PlaylistLoader
import com.pelnotra.bassbooster.musicequalizer.player.datas.Playlist

import io.reactivex.Observable
import io.reactivex.Observer

class PlaylistRespository {
    fun getPlaylists(context: Context, observer: Observer<Playlist>) {
        val cursor = PlaylistLoader.makePlaylistCursor(context)
        if (cursor != null) {
            if (cursor.count > 0) {
                Observable.create<Playlist> { emitter ->
                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(0)
                        val name = cursor.getString(1)
                        // This runs one more query per playlist, so n playlists cost n extra
                        // lookups.
                        val songCount = PlaylistLoader.getSongCountForPlaylist(context, id)
                        emitter.onNext(
                            Playlist(
                                id = id,
                                name = name,
                                songCount = songCount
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
