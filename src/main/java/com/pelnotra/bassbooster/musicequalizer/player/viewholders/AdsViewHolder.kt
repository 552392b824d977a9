/*
 * Binds a list row that hosts an ad by handing the row's context and its ad_layout FrameLayout to
 * AdsUtils.initAd each time onBind runs.
 */
package com.pelnotra.bassbooster.musicequalizer.player.viewholders

import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.pelnotra.bassbooster.musicequalizer.player.R
import com.pelnotra.bassbooster.musicequalizer.player.utils.AdsUtils

class AdsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    fun onBind() {
        AdsUtils.initAd(itemView.context, itemView.findViewById<FrameLayout>(R.id.ad_layout))
    }
}
