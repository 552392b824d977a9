/*
 * Each function builds one implicit intent and starts it from the given context. Feedback and
 * share go through a system chooser, and both store pages go through openStore. Only openStore
 * catches ActivityNotFoundException, and it catches it only for the store URI.
 */
package com.pelnotra.bassbooster.musicequalizer.player.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog

import com.pelnotra.bassbooster.musicequalizer.player.R

/**
 * The drawer's actions and the rate dialog. Store pages open in a store app when one is there,
 * else in a browser.
 */
object AppsUtils {

    /**
     * The activity is passed separately so the negative button can finish it. The positive button
     * opens the store page and leaves the activity running.
     */
    fun rateUsDialog(activity: Activity, context: Context) {
        AlertDialog.Builder(context)
            .setTitle("Rate us")
            .setMessage("If you enjoy ${context.getString(R.string.app_name)}, please rate it.")
            .setPositiveButton("Rate") { _, _ -> rateUs(context) }
            .setNegativeButton("Exit") { _, _ -> activity.finish() }
            .show()
    }

    fun feedback(context: Context) {
        // ACTION_SENDTO with a mailto: URI limits the choice to apps that handle mail.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$FEEDBACK_EMAIL"))
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: ${context.getString(R.string.app_name)}")
        context.startActivity(Intent.createChooser(intent, "Send feedback"))
    }

    fun moreApps(context: Context) {
        openStore(context, "market://search?q=pub:$DEVELOPER_NAME",
            "https://play.google.com/store/apps/developer?id=$DEVELOPER_NAME")
    }

    fun privacyPolicy(context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL)))
    }

    fun rateUs(context: Context) {
        openStore(context, "market://details?id=${context.packageName}",
            "https://play.google.com/store/apps/details?id=${context.packageName}")
    }

    fun shareApp(context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        // The text/plain type lets any app that accepts shared text receive the link.
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=${context.packageName}")
        context.startActivity(Intent.createChooser(intent, "Share app"))
    }

    private fun openStore(context: Context, storeUri: String, webUri: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)))
        } catch (e: ActivityNotFoundException) {
            // Reached only when no installed activity handles the store URI.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webUri)))
        }
    }
}
