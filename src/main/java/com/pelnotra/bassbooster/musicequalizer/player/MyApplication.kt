/*
 * Keeps one app-wide interstitial ad. onCreate records the instance, initializes the ads SDK,
 * builds the ad and starts loading it. showInterstitial shows the ad if it is loaded and takes a
 * listener that is called once when the ad closes, fails to load or is not ready. A close starts
 * the next load at once, so an ad can be ready for the following request.
 */
package com.pelnotra.bassbooster.musicequalizer.player

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.pelnotra.bassbooster.musicequalizer.player.callbacks.AdsListener
import com.pelnotra.bassbooster.musicequalizer.player.utils.ADMOB_INTERSTITIAL_ID
import com.pelnotra.bassbooster.musicequalizer.player.utils.APPLICATION_ID

class MyApplication : Application() {
    private var mInterstitialAd: InterstitialAd? = null
    private var adListener:AdsListener? = null
    companion object{
        var instance: MyApplication? = null
            private set
    }

    override fun onCreate() {
        super.onCreate()
        // Must be set before initInterstitial, which builds the ad from instance!!.
        instance = this
        MobileAds.initialize(this, APPLICATION_ID)
        initInterstitial()
        loadInterstitial()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing here, in attachBaseContext, makes the extra dex files available before
        // onCreate runs.
        MultiDex.install(this)
    }

    private fun initInterstitial(){
        mInterstitialAd = InterstitialAd(instance!!)
        mInterstitialAd!!.adUnitId = ADMOB_INTERSTITIAL_ID
        mInterstitialAd!!.setAdListener(object : AdListener() {
            // A failed load is reported to a waiting caller as a close, so that caller still goes
            // on; nothing here retries the load.
            override fun onAdFailedToLoad(errorCode: Int) {
                if (adListener != null) {
                    adListener!!.onAdClosed()
                    adListener = null
                }
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
            }

            override fun onAdImpression() {
                super.onAdImpression()
            }

            override fun onAdClosed() {
                super.onAdClosed()
                // The next ad loads right after a close, so a later showInterstitial call can find
                // a loaded ad.
                loadInterstitial()
                if (adListener != null) {
                    adListener!!.onAdClosed()
                    adListener = null
                }
            }
        })
    }

    fun loadInterstitial(){
        mInterstitialAd.let { ad ->
            if(ad != null){
                // Skips a second request while one is still in flight.
                if (ad.isLoading){

                }else{
                    val adRequest = AdRequest.Builder().build()
                    ad.loadAd(adRequest)
                }
            }
        }
    }

    fun showInterstitial(adsListener:AdsListener){
        // Replaces any earlier listener; only the latest caller is told of a close or failed load,
        // once.
        adListener = adsListener
        mInterstitialAd.let { ad ->
            if(ad != null && ad.isLoaded){
                ad.show()
            }else{
                // The ad is not ready, so the caller is released at once instead of waiting for a
                // load.
                adListener!!.onAdClosed()
                adListener = null
            }
        }

    }
}
