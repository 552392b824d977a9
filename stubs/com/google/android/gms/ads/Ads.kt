/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not rebuilt
 * here: only the members the app calls. No ad ever loads, so an interstitial is never shown and a
 * banner shows nothing.
 */
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

object MobileAds {
    fun initialize(context: Context, applicationId: String) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdLoaded() {}
    open fun onAdImpression() {}
    open fun onAdClosed() {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    private var adListener: AdListener? = null
    val isLoading = false
    val isLoaded = false

    fun setAdListener(listener: AdListener) {
        adListener = listener
    }

    fun loadAd(request: AdRequest) {}

    fun show() {}
}

class AdSize private constructor() {
    companion object {
        val BANNER = AdSize()
    }
}

class AdView(context: Context) : FrameLayout(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null

    fun loadAd(request: AdRequest) {}
}
