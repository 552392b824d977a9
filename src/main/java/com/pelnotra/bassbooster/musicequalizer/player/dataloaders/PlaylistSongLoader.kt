/*
 * Builds a cursor over one playlist's member songs, restricted to rows flagged as music with a
 * non-empty title and returned in the provider's default member order.
 */
package com.pelnotra.bassbooster.musicequalizer.player.dataloaders

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore.Audio.AudioColumns.IS_MUSIC
import android.provider.MediaStore.Audio.Playlists.Members
import android.provider.MediaStore.MediaColumns.TITLE

class PlaylistSongLoader {
    companion object {
        fun makePlaylistSongCursor(context: Context, playlistID: Long?): Cursor? {
            val selection = StringBuilder()
            selection.append(IS_MUSIC + "=1")
            selection.append(" AND " + TITLE + " != ''")
            // The playlist id must not be null, because the !! below throws on null. Besides the
            // song details, the projection returns the member row id, the audio id and the play
            // order.
            return context.contentResolver
                    .query(
                            Members.getContentUri(
                                    "external", playlistID!!
                            ), arrayOf(
                            Members._ID,
                            Members.AUDIO_ID,
                            Members.TITLE,
                            Members.ARTIST,
                            Members.ALBUM_ID,
                            Members.ARTIST_ID,
                            Members.ALBUM,
                            Members.DURATION,
                            Members.TRACK,
                            Members.DATA,
                            Members.PLAY_ORDER
                    ), selection.toString(), null,
                            Members.DEFAULT_SORT_ORDER
                    )
        }
    }
}
