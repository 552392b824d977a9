/*
 * Turns MediaStore query cursors into a stream of Song objects for four sources: the whole
 * library, one album, one artist and one playlist. Each method asks a loader for a cursor and
 * wraps the row walk in an RxJava Observable that emits one Song per row and then completes. It
 * subscribes the caller's observer and closes the cursor afterwards. No state is kept between
 * calls.
 */
package com.pelnotra.bassbooster.musicequalizer.player.repositories

import android.app.Application
import android.content.Context
import android.provider.MediaStore
import com.pelnotra.bassbooster.musicequalizer.player.dataloaders.ArtistSongsLoader
import com.pelnotra.bassbooster.musicequalizer.player.dataloaders.PlaylistSongLoader
import com.pelnotra.bassbooster.musicequalizer.player.dataloaders.SongsLoader
import com.pelnotra.bassbooster.musicequalizer.player.datas.Song
import io.reactivex.Observable
import io.reactivex.Observer

class SongsRespository(private val application: Application) {

    fun getAllSongs(context: Context, observer: Observer<Song>) {
        // A null cursor from the loader becomes a NullPointerException thrown to the caller,
        // before the observer is touched.
        val cursor = SongsLoader.makeSongCursor(context, null, null)
            ?: throw NullPointerException()

        // With zero rows no Observable is built, so the observer is never subscribed and gets
        // neither onNext nor onComplete; the cursor is still closed below.
        if (cursor.count > 0) {
            Observable.create<Song> {

                // Columns are read by position, so their order must match the projection
                // SongsLoader builds. Following the Song argument order seen in
                // getSongsInPlayList, column 7 becomes the album id and column 6 the artist id.
                while (cursor.moveToNext()) {
                    it.onNext(
                        Song(
                            cursor.getLong(0),
                            cursor.getLong(7),
                            cursor.getInt(6).toLong(),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getLong(4),
                            cursor.getInt(5),
                            cursor.getString(8)
                        )
                    )

                }
                it.onComplete()
            }.subscribe(observer)
        }

        // Closing after subscribe works because, with no scheduler applied, create runs its block
        // on the calling thread during subscribe, so every row has been emitted by now.
        cursor.close()
    }

    fun getAlbumSongs(context: Context, albumID: Long, observer: Observer<Song>) {
        val cursor = SongsLoader.makeAlbumSongCursor(context, albumID)
            ?: throw NullPointerException()

        if (cursor.count > 0) {
            Observable.create<Song> {

                while (cursor.moveToNext()) {
                    var trackNumber = cursor.getInt(5)

                    // Track values of 1000 or more are cut to their last three digits by repeated
                    // subtraction, e.g. 2005 becomes 1005, then 5; smaller values pass unchanged.
                    while (trackNumber >= 1000) trackNumber -= 1000
                    // The album id comes from the argument, not the cursor, so column 7 here
                    // supplies the last Song argument.
                    it.onNext(
                        Song(
                            cursor.getLong(0),
                            albumID,
                            cursor.getInt(6).toLong(),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getLong(4),
                            trackNumber,
                            cursor.getString(7)
                        )
                    )

                }
                it.onComplete()
            }.subscribe(observer)
        }

        cursor.close()
    }

    fun getSongsForArtist(context: Context, artistID: Long, observer: Observer<Song>) {
        val cursor = ArtistSongsLoader.makeArtistSongCursor(context, artistID)
            ?: throw NullPointerException()

        if (cursor.count > 0) {
            Observable.create<Song> {

                while (cursor.moveToNext()) {
                    // Column 6 fills the album id slot and the artistID argument fills the artist
                    // id, the reverse of getAlbumSongs.
                    it.onNext(
                        Song(
                            cursor.getLong(0),
                            cursor.getInt(6).toLong(),
                            artistID,
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getLong(4),
                            cursor.getInt(5),
                            cursor.getString(7)
                        )
                    )

                }
                it.onComplete()
            }.subscribe(observer)
        }

        cursor.close()
    }

    fun getSongsInPlayList(context: Context, playlistId: Long, observer: Observer<Song>) {
        val cursor = PlaylistSongLoader.makePlaylistSongCursor(context, playlistId)
            ?: throw NullPointerException()

        if (cursor.count > 0) {
            Observable.create<Song> {

                while (cursor.moveToNext()) {
                    // Columns are found by name, so projection order does not matter here. A
                    // missing column makes getColumnIndexOrThrow throw IllegalArgumentException
                    // inside the create block, which RxJava passes to the observer's onError. The
                    // song id comes from the member's AUDIO_ID column.
                    val id = cursor.getLong(
                        cursor.getColumnIndexOrThrow(
                            MediaStore.Audio.Playlists.Members.AUDIO_ID
                        )
                    )
                    val name = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)
                    )
                    val artist = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)
                    )
                    val albumid = cursor.getLong(
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)
                    )
                    val artist_id = cursor.getLong(
                        cursor.getColumnIndexOrThrow(
                            MediaStore.Audio.Media.ARTIST_ID
                        )
                    )
                    val album = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)
                    )
                    val duration = cursor.getLong(
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)
                    )
                    val data = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                    )

                    // MediaStore duration is in milliseconds, kept as such like every other loader.
                    val currentdura = duration.toInt()
                    // Unlike getAlbumSongs, the track value is passed on as stored, with no
                    // reduction below 1000.
                    val track = cursor.getInt(
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK)
                    )

                    it.onNext(
                        Song(
                            id, albumid, artist_id, name, artist, album, currentdura.toLong(), track, data
                        )
                    )

                }
                it.onComplete()
            }.subscribe(observer)
        }

        cursor.close()
    }

}
