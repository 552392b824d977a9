/*
 * Opens detail screens by passing a newly built fragment to MainActivity.replaceFragment. The goto
 * methods start from ids. gotoAlbum looks the album up through a new AlbumRepository and then
 * hands it to navigateToAlbum. gotoArtist builds an Artist from the given id and name without any
 * lookup. All methods live in a companion object, so they are called on the class without an
 * instance.
 */
package com.pelnotra.bassbooster.musicequalizer.player.utils

import com.pelnotra.bassbooster.musicequalizer.player.activities.MainActivity
import com.pelnotra.bassbooster.musicequalizer.player.datas.Album
import com.pelnotra.bassbooster.musicequalizer.player.datas.Artist
import com.pelnotra.bassbooster.musicequalizer.player.datas.Playlist
import com.pelnotra.bassbooster.musicequalizer.player.fragments.AlbumDetailFragment
import com.pelnotra.bassbooster.musicequalizer.player.fragments.ArtistDetailFragment
import com.pelnotra.bassbooster.musicequalizer.player.fragments.PlaylistDetailFragment
import com.pelnotra.bassbooster.musicequalizer.player.repositories.AlbumRepository

class NavigationUtils {

  companion object {

    fun navigateToAlbum(activity: MainActivity, album: Album?) {

      // A null album, including one that gotoAlbum receives as null from getAlbum, throws
      // NullPointerException here, so no fragment is created or shown.
      if (album == null) {
        throw NullPointerException()
      }
      activity.replaceFragment(AlbumDetailFragment(album))
    }

    fun navigateToArtists(mainActivity: MainActivity, artist: Artist) {
      mainActivity.replaceFragment(ArtistDetailFragment(artist))
    }

    fun gotoAlbum(activity: MainActivity, albumId: Long) {
      val repository = AlbumRepository()
      val album = repository.getAlbum(activity, albumId)
      navigateToAlbum(activity, album)
    }

    fun gotoArtist(mainActivity: MainActivity, artistId: Long, artistName: String) {

      // The Artist carries only the id and name supplied by the caller; its last two constructor
      // arguments are fixed at 0.
      val artist = Artist(artistId, artistName, 0, 0)
      navigateToArtists(mainActivity, artist)

    }

    fun navigateToPlaylistDetail(mainActivity: MainActivity, playlist: Playlist) {
      mainActivity.replaceFragment(PlaylistDetailFragment(playlist))
    }



  }
}
