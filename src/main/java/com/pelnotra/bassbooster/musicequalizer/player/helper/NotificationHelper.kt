/*
 * Registers a silent notification channel that shows badges with the system notification service;
 * callers must run on Android O or later, where channels exist.
 */
package com.pelnotra.bassbooster.musicequalizer.player.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi

object NotificationHelper {

    @RequiresApi(api = Build.VERSION_CODES.O)
    fun makeNotificationChannel(context: Context, id: String, name: String, importance: Int) {
        val channel = NotificationChannel(id, name, importance)
        channel.setShowBadge(true)
        // A null sound and null attributes make this channel's notifications play no sound.
        channel.setSound(null, null)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
}
