package com.pelnotra.bassbooster.musicequalizer.player.utils

import android.content.Context
import android.widget.FrameLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

object AdsUtils {

    /**
     * Puts a banner for BANNER_ID into the frame, in place of any earlier one, and loads an ad.
     */
    fun initAd(context: Context, frame: FrameLayout) {
        val adView = AdView(context)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = BANNER_ID
        frame.removeAllViews()
        frame.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }
}
