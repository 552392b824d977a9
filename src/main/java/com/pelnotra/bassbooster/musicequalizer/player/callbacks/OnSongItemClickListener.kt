/*
 * Song item actions: play a list from a position, open album or artist, add to a playlist, delete
 * or share.
 */
package com.pelnotra.bassbooster.musicequalizer.player.callbacks

import com.pelnotra.bassbooster.musicequalizer.player.datas.Song

import java.util.ArrayList

interface OnSongItemClickListener {
    fun onPlaySongClick(songs: ArrayList<Song>, position: Int)
    fun onGoToAlbum(albumID: Long)
    fun onGoToArtist(artistID: Long, artistName: String)
    fun onAddToPlayList(song: Song)
    fun onDeleteSong(song: Song)
    fun onShareSong(song: Song)
}
