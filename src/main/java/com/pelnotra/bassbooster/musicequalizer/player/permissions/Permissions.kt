/*
 * Wraps runtime permission checks and requests around ContextCompat and ActivityCompat, and names
 * permission strings as constants. A caller checks with hasSelfPermission and asks with
 * requestAllPermissions. It then passes the grant results from onRequestPermissionsResult to
 * hasGranted.
 */
package com.pelnotra.bassbooster.musicequalizer.player.permissions

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Each constant holds the full manifest name of a permission, which is the form the check and
 * request calls expect.
 */
const val ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION"

const val ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION"

const val ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL"

/**
 * Lint flags any use of this constant below KITKAT_WATCH.
 */
@RequiresApi(Build.VERSION_CODES.KITKAT_WATCH)
const val BODY_SENSORS = "android.permission.BODY_SENSORS"

const val CALL_PHONE = "android.permission.CALL_PHONE"

const val CAMERA = "android.permission.CAMERA"

const val PROCESS_OUTGOING_CALLS = "android.permission.PROCESS_OUTGOING_CALLS"

const val READ_CALENDAR = "android.permission.READ_CALENDAR"

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
const val READ_CALL_LOG = "android.permission.READ_CALL_LOG"

const val READ_CELL_BROADCASTS = "android.permission.READ_CELL_BROADCASTS"

const val READ_CONTACTS = "android.permission.READ_CONTACTS"

const val READ_HISTORY_BOOKMARKS = "com.android.browser.permission.READ_HISTORY_BOOKMARKS"

const val READ_PHONE_STATE = "android.permission.READ_PHONE_STATE"

const val READ_SMS = "android.permission.READ_SMS"

const val READ_STORAGE = "android.permission.READ_EXTERNAL_STORAGE"

const val RECEIVE_MMS = "android.permission.RECEIVE_MMS"

const val RECEIVE_SMS = "android.permission.RECEIVE_SMS"

const val RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH"

const val RECORD_AUDIO = "android.permission.RECORD_AUDIO"

const val SEND_SMS = "android.permission.SEND_SMS"

const val USE_SIP = "android.permission.USE_SIP"

const val WRITE_CALENDAR = "android.permission.WRITE_CALENDAR"

const val WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG"

const val WRITE_CONTACTS = "android.permission.WRITE_CONTACTS"

const val WRITE_HISTORY_BOOKMARKS = "com.android.browser.permission.WRITE_HISTORY_BOOKMARKS"

const val WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE"

object Permissions {

    /**
     * Lets a caller report a permission outcome as one flag, keyed by the request code given to
     * requestAllPermissions.
     */
    interface OnPermissionGrantedCallback {
        fun onPermissionRequestResult(requestCode: Int, isGranted: Boolean)
    }

    /**
     * True only when every one of the permissions is already granted.
     */
    fun hasSelfPermission(activity: Activity, permissions: Array<String>): Boolean {
        // With an empty array, all() returns true, so an empty request counts as granted.
        return permissions.all {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult.
     */
    fun requestAllPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        // The system prompts only for permissions that are not yet granted; those already held
        // come back granted without a prompt.
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /**
     * Every entry must be PERMISSION_GRANTED, so one denial gives false. An empty array, which
     * arrives when the request is interrupted, also gives true.
     */
    fun hasGranted(grantResults: IntArray): Boolean {
        return grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }
}
