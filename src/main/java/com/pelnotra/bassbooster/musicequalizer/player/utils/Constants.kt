/*
 * Collects top-level constants shared across the app: permission arrays with their request codes,
 * intent actions and extras, broadcast actions, preference keys, sort keys, ad unit identifiers
 * and contact details. MUSIC_ONLY_SELECTION is a SQL WHERE clause that keeps rows flagged as music
 * and drops rows whose title is empty. Most values here are only keys, so the sending and
 * receiving sides, or the writing and reading sides, must use the same constant. Changing a string
 * breaks any side that still uses the old value, including preferences already saved under the old
 * key.
 */
package com.pelnotra.bassbooster.musicequalizer.player.utils

import android.Manifest
import android.provider.MediaStore

/*
* Permissions managing
* */

val STORAGE_PERMISSION = arrayOf(
  Manifest.permission.READ_EXTERNAL_STORAGE,
  Manifest.permission.WRITE_EXTERNAL_STORAGE,
  Manifest.permission.RECORD_AUDIO
)
/**
 * Asks only for audio recording. RECORD_AUDIO is also the last entry of STORAGE_PERMISSION, so a
 * request made with that array asks for it too.
 */
val RECORD_AUDIO_PERMISSION = arrayOf(Manifest.permission.RECORD_AUDIO)

//Request Codes
const val STORAGE_PERMISSION_REQUEST_CODE = 100
/**
 * The two codes must stay distinct, so that a permission result callback can tell which request it
 * is answering.
 */
const val RECORD_AUDIO_PERMISSION_REQUEST_CODE = 101

const val LOG_TAG = "LOG_TAG"

// Music Provider
const val MUSIC_ONLY_SELECTION =
  MediaStore.Audio.Media.IS_MUSIC + "=1" + " AND " + MediaStore.Audio.Media.TITLE + " != ''"

//Media Player Actions
const val MEDIA_ACTION_PLAY = "com.pelnotra.bassbooster.musicequalizer.player.MEDIA_ACTION_PLAY"
/**
 * Each action string is the package name plus a suffix. A receiver matches the whole string, so
 * sender and handler must refer to the same constant.
 */
const val MEDIA_ACTION_PAUSE = "com.pelnotra.bassbooster.musicequalizer.player.MEDIA_ACTION_PAUSE"
const val MEDIA_ACTION_PREVIOUS = "com.pelnotra.bassbooster.musicequalizer.player.MEDIA_ACTION_PREVIOUS"
const val MEDIA_ACTION_NEXT = "com.pelnotra.bassbooster.musicequalizer.player.MEDIA_ACTION_NEXT"
/**
 * ON_START_SEEK_TO and SEEK_TO are separate actions with different strings, so a handler can
 * branch on each one on its own.
 */
const val MEDIA_ACTION_ON_START_SEEK_TO = "com.pelnotra.bassbooster.musicequalizer.player.MEDIA_ACTION_ON_START_SEEK_TO"
const val MEDIA_ACTION_SEEK_TO = "com.pelnotra.bassbooster.musicequalizer.player.MEDIA_ACTION_SEEK_TO"

//Shared Prefs
const val PREF_NAME = "com.pelnotra.bassbooster.musicequalizer.player.AUDIO_PYLAER_PREF"
/**
 * Keys inside the preferences file named by PREF_NAME. If a key is renamed, values saved under the
 * old key are no longer read.
 */
const val KEY_CURRENT_AUDIO_INDEX = "key_current_audio_index"
const val KEY_AUDIO_ARRAYLIST = "key_audioArrayList"
const val KEY_CURRENT_AUDIO_DURATION = "key_current_audio_duration"
const val KEY_REPEAT_SONG = "key_repeat_song"
const val KEY_SHUFFLE_SONGS = "key_shuffle_songs"
const val KEY_CURRENT_SONG_ID = "key_current_song_id"
const val KEY_CURRENT_TAB_INDEX = "key_current_tab_index"
const val KEY_FAVOURITE_SONGS = "key_favourite_songs"
const val KEY_VISUALIZER = "key_visualizer"
const val KEY_VISUALIZER_COLOR = "key_visualizer_color"

//Intent Extras
const val EXTRA_SONGS_LIST = "extra_songs_list"
/**
 * Intent extra keys. The putExtra call on the sending side and the get call on the receiving side
 * must use the same constant, or the lookup finds nothing.
 */
const val EXTRA_SONG_POSITION = "extra_song_position"
const val EXTRA_CURRENT_PROGRESS = "extra_current_progress"
const val EXTRA_SONG_PROGRESS = "extra_song_progress"
const val EXTRA_SONG_CURRENT_DURATION = "extra_song_current_duration"
const val EXTRA_SONG_TOTAL_DURATION = "extra_song_total_duration"
const val EXTRA_TOTAL_DURATION = "extra_total_duration"
const val EXTRA_AUDIO_SESSION_ID = "extra_audio_session_id"
const val EXTRA_ALBUM = "extra_album"
const val EXTRA_SONG = "extra_song"
/**
 * The constant name and its string value differ here. Only the value "extra_seek_to_position"
 * matters when the extra is stored or read.
 */
const val EXTRA_SEEK_POSITION = "extra_seek_to_position"
const val EXTRA_ACTIVE_MEDIA = "extra_active_media"


//Broadcast Receiver Actions
const val MEDIA_PLAYLER_PLAY_BROADCAST_ACTION =
  "com.pelnotra.bassbooster.musicequalizer.player.MEDIA_PLAYER_PLAY"
/**
 * Broadcast actions matched by receivers' IntentFilters. Matching compares exact, case-sensitive
 * strings, so a receiver only gets intents sent with the identical action.
 */
const val MEDIA_PLAYLER_PAUSE_BROADCAST_ACTION =
  "com.pelnotra.bassbooster.musicequalizer.player.MEDIA_PLAYER_PAUSE"
const val MEDIA_PLAYLER_PREVIOUS_BROADCAST_ACTION =
  "com.pelnotra.bassbooster.musicequalizer.player.MEDIA_PLAYER_PREVIOUS"
const val MEDIA_PLAYLER_NEXT_BROADCAST_ACTION =
  "com.pelnotra.bassbooster.musicequalizer.player.MEDIA_PLAYER_NEXT"
const val MEDIA_PLAYER_AUDIO_CHANGE_BROADCAST_ACTION =
  "com.pelnotra.bassbooster.musicequalizer.player.MEDIA_PLAYER_AUDIO_CHANGE"
const val MEDIA_PLAYER_DURATION_UPDATE_BROADCAST_ACTION =
  "com.pelnotra.bassbooster.musicequalizer.player.MEDIA_PLAYER_DURATION_UPDATE"
const val PLAY_SONG_BROADCAST_ACTION =
  "com.pelnotra.bassbooster.musicequalizer.player.PLAY_SONG_ACTION"
const val Broadcast_PLAY_NEW_AUDIO = "com.pelnotra.bassbooster.musicequalizer.player.PlayNewAudio"
const val FAVOURITE_SONG_BROADCAST_ACTION =
  "com.pelnotra.bassbooster.musicequalizer.player.FAVOURITE_SONG_CHANGE"
const val NEW_PLAYLIST_BROADCAST_ACTION =
  "com.pelnotra.bassbooster.musicequalizer.player.NEW_PLAYLIST_ACTION"
const val SONG_SORT_ORDER_BROADCAST_ACTION =
  "com.pelnotra.bassbooster.musicequalizer.player.SONG_SORT_ORDER_CHANGE"
const val ALBUM_SORT_ORDER_BROADCAST_ACTION =
  "com.pelnotra.bassbooster.musicequalizer.player.ALBUM_SORT_ORDER_CHANGE"
const val ARTIST_SORT_ORDER_BROADCAST_ACTION =
  "com.pelnotra.bassbooster.musicequalizer.player.ARTIST_SORT_ORDER_CHANGE"
const val PLAYLIST_VIEW_CHNAGE_BROADCAST_ACTION =
  "com.pelnotra.bassbooster.musicequalizer.player.PLAYLIST_VIEW_CHANGE"


/**
 * Keys for sort choices, one each for songs, albums, artists and favourites. Favourites have no
 * sort-order broadcast action among those above.
 */
const val SONG_SORT_ORDER = "song_sort_order"
const val ALBUM_SORT_ORDER = "album_sort_order"
const val ARTIST_SORT_ORDER = "artist_sort_order"
const val FAVOURITE_SORT_ORDER = "favourite_song_sort_order"

// AdMob Ad units
private const val testBannerID = "ca-app-pub-3940256099942544/6300978111"
private const val testInterstitialAdID = "ca-app-pub-3940256099942544/1033173712"

// Change Ad units here
var APPLICATION_ID = "ca-app-pub-0000000000000000~0000000000"
  /**
   * The private setter means only code in this file can assign APPLICATION_ID. Every other file
   * can read it but not change it.
   */
  private set
/**
 * BANNER_ID and ADMOB_INTERSTITIAL_ID are plain vals, so unlike APPLICATION_ID they cannot be
 * reassigned anywhere. Changing them means editing these lines.
 */
val BANNER_ID = "ca-app-pub-0000000000000000/0000000000"
val ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000001"

// Change store and contact details here
const val DEVELOPER_NAME = "Developer"
const val PRIVACY_POLICY_URL = "https://example.com/privacy-policy"
const val FEEDBACK_EMAIL = "feedback@example.com"
