/*
 * Stand-in for the device's media library (MediaStore's provider, authority "media"), which
 * Robolectric does not have: a SQLite-backed ContentProvider with MediaStore's column names. It
 * serves audio media, albums and artists (counted from the audio rows), an artist's albums,
 * playlists and their members. The start and the tests register it; it is not in the manifest.
 */
package medialibrary

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri

class MediaLibraryProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = object : SQLiteOpenHelper(context, null, null, 1) {
            override fun onCreate(db: SQLiteDatabase) = SCHEMA.forEach { db.execSQL(it) }
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase
        return true
    }

    /** The table or view behind a uri, with the rows the uri itself picks. */
    private fun target(uri: Uri): Triple<String, String?, Array<String>> {
        val id = uri.pathSegments.getOrNull(3) ?: ""
        return when (matcher.match(uri)) {
            AUDIO -> Triple("audio", null, arrayOf())
            ALBUMS -> Triple("albums", null, arrayOf())
            ARTISTS -> Triple("artists", null, arrayOf())
            ARTIST_ALBUMS -> Triple("albums", "_id IN (SELECT album_id FROM audio WHERE artist_id = ?)", arrayOf(id))
            PLAYLISTS -> Triple("playlists", null, arrayOf())
            MEMBERS -> Triple("members", "playlist_id = ?", arrayOf(id))
            else -> throw IllegalArgumentException("Unknown uri $uri")
        }
    }

    private fun where(own: String?, selection: String?) =
        listOfNotNull(own, selection?.ifEmpty { null }).joinToString(" AND ") { "($it)" }.ifEmpty { null }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val (table, own, ownArgs) = target(uri)
        return db.query(table, projection, where(own, selection), ownArgs + (selectionArgs ?: arrayOf()),
            null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values)
        val table = when (matcher.match(uri)) {
            AUDIO -> {
                row.put("album_id", idFor("album", row.getAsString("album")))
                row.put("artist_id", idFor("artist", row.getAsString("artist")))
                for (column in arrayOf("title", "album", "artist")) {
                    row.put("${column}_key", keyFor(row.getAsString(column)))
                }
                "audio"
            }
            PLAYLISTS -> "playlists"
            MEMBERS -> {
                row.put("playlist_id", uri.pathSegments[3].toLong())
                "playlist_members"
            }
            else -> throw IllegalArgumentException("Unknown uri $uri")
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table, null, row))
    }

    /** The id of the album or artist of that name, or a new one. */
    private fun idFor(column: String, name: String?): Long {
        db.rawQuery("SELECT ${column}_id FROM audio WHERE $column IS ?", arrayOf(name)).use {
            if (it.moveToFirst()) return it.getLong(0)
        }
        db.rawQuery("SELECT ifnull(max(${column}_id), 0) + 1 FROM audio", null).use {
            it.moveToFirst()
            return it.getLong(0)
        }
    }

    /** A sort key: lower case, without a leading article or punctuation. */
    private fun keyFor(name: String?): String? {
        val key = name?.trim()?.lowercase() ?: return null
        val article = arrayOf("the ", "an ", "a ").firstOrNull { key.startsWith(it) } ?: ""
        return key.removePrefix(article).filter { it.isLetterOrDigit() || it == ' ' }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        var (table, own, ownArgs) = target(uri)
        if (table == "members") table = "playlist_members"
        val count = db.delete(table, where(own, selection), ownArgs + (selectionArgs ?: arrayOf()))
        // As on Android, deleted songs and playlists leave no playlist members behind.
        db.delete("playlist_members", "audio_id NOT IN (SELECT _id FROM audio) OR " +
            "playlist_id NOT IN (SELECT _id FROM playlists)", null)
        return count
    }

    /**
     * This stub changes nothing on update and reports zero rows, whereas Android's media provider
     * writes the given values into the matching rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    /**
     * This stub gives null for every uri, whereas Android's media provider names a MIME type for
     * its audio uris.
     */
    override fun getType(uri: Uri): String? = null

    companion object {
        private const val AUDIO = 1
        private const val ALBUMS = 2
        private const val ARTISTS = 3
        private const val ARTIST_ALBUMS = 4
        private const val PLAYLISTS = 5
        private const val MEMBERS = 6

        private val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI("media", "*/audio/media", AUDIO)
            addURI("media", "*/audio/albums", ALBUMS)
            addURI("media", "*/audio/artists", ARTISTS)
            addURI("media", "*/audio/artists/#/albums", ARTIST_ALBUMS)
            addURI("media", "*/audio/playlists", PLAYLISTS)
            addURI("media", "*/audio/playlists/#/members", MEMBERS)
        }

        private val SCHEMA = arrayOf(
            "CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, " +
                "title_key TEXT, artist TEXT, artist_key TEXT, artist_id INTEGER, album TEXT, " +
                "album_key TEXT, album_id INTEGER, duration INTEGER, track INTEGER, year INTEGER, " +
                "is_music INTEGER NOT NULL DEFAULT 1)",
            "CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, album_key, artist, artist_id, " +
                "count(*) AS numsongs, min(year) AS minyear, max(year) AS maxyear FROM audio GROUP BY album_id",
            "CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key, " +
                "count(DISTINCT album_id) AS number_of_albums, count(*) AS number_of_tracks " +
                "FROM audio GROUP BY artist_id",
            "CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)",
            "CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER, " +
                "audio_id INTEGER, play_order INTEGER)",
            "CREATE VIEW members AS SELECT m._id AS _id, m.playlist_id, m.audio_id, m.play_order, " +
                "a._data, a.title, a.title_key, a.artist, a.artist_id, a.album, a.album_id, a.duration, " +
                "a.track, a.year, a.is_music FROM playlist_members m JOIN audio a ON a._id = m.audio_id"
        )
    }
}
