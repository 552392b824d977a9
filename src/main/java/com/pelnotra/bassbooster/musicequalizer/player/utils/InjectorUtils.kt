/*
 * Builds view-model factories on demand. Each provide method creates a new Application object and,
 * where the factory needs one, a repository, then passes both to the factory's constructor.
 * Nothing is cached, so two calls to the same method return two unrelated factories, each with its
 * own repository.
 */
package com.pelnotra.bassbooster.musicequalizer.player.utils

import android.app.Application

import com.pelnotra.bassbooster.musicequalizer.player.repositories.AlbumRepository
import com.pelnotra.bassbooster.musicequalizer.player.repositories.ArtistRepository
import com.pelnotra.bassbooster.musicequalizer.player.repositories.PlaylistRespository
import com.pelnotra.bassbooster.musicequalizer.player.repositories.SongsRespository
import com.pelnotra.bassbooster.musicequalizer.player.viewmodels.AlbumsViewModelFactory
import com.pelnotra.bassbooster.musicequalizer.player.viewmodels.ArtistViewModelFactory
import com.pelnotra.bassbooster.musicequalizer.player.viewmodels.MusicPlayerViewModelFactory
import com.pelnotra.bassbooster.musicequalizer.player.viewmodels.PlaylistViewModelFactory
import com.pelnotra.bassbooster.musicequalizer.player.viewmodels.SongsViewModelFactory

object InjectorUtils {

  fun provideSongsViewModelFactory(): SongsViewModelFactory {

    val application = Application()
    // SongsRespository and ArtistRepository take the Application, while AlbumRepository and
    // PlaylistRespository are built with no arguments.
    val respository = SongsRespository(application)
    return SongsViewModelFactory(application, respository)
  }

  fun provideAlbumViewModelFactory(): AlbumsViewModelFactory {

    val application = Application()
    val repository = AlbumRepository()
    return AlbumsViewModelFactory(application, repository)
  }

  fun provideArtistViewModelFactory(): ArtistViewModelFactory {

    val application = Application()
    val repository = ArtistRepository(application)
    return ArtistViewModelFactory(application, repository)
  }

  fun provideMusicViewModelFactory(): MusicPlayerViewModelFactory {

    val application = Application()
    // No repository is built here; the factory receives only the Application.
    return MusicPlayerViewModelFactory(application)
  }

  fun providePlaylistViewModelFactory(): PlaylistViewModelFactory {

    val application = Application()
    val respository = PlaylistRespository()
    return PlaylistViewModelFactory(application, respository)
  }

}
