/*
 * Helpers for a music player screen, held in a companion object. They format millisecond durations
 * as clock text, convert between a playback position and a 0–100 progress value, build an
 * album-art content Uri from an album id, and list the visualizer type names. None of them keeps
 * state between calls.
 */
package com.pelnotra.bassbooster.musicequalizer.player.utils

import android.content.ContentUris
import android.net.Uri

import com.pelnotra.bassbooster.musicequalizer.player.helper.VisualizerType

class Utils {

    companion object {

        /**
         * Function to convert milliseconds time to Timer Format
         * Minutes:Seconds
         * */
        fun convertToTime(milliseconds: Long): String {


            // Seconds are not zero-padded and minutes are not capped. 65,000 ms prints as "1:5",
            // and 3,600,000 ms prints as "60:0".
            return "${milliseconds / 1000 / 60}:${milliseconds / 1000 % 60}"
        }

        fun milliSecondsToTimer(milliseconds: Long): String {
            // Convert total duration into time
            val hours = (milliseconds / (1000 * 60 * 60)).toInt()
            // Worked example for 3,723,000 ms: hours = 1, the remainder 123,000 gives minutes = 2,
            // and 123,000 % 60,000 = 3,000 gives seconds = 3, so the result is "1:2:03".
            val minutes = (milliseconds % (1000 * 60 * 60)).toInt() / (1000 * 60)
            val seconds = (milliseconds % (1000 * 60 * 60) % (1000 * 60) / 1000).toInt()
            // Add hours if there
            var finalTimerString = ""
            var secondsString = ""

            if (hours > 0) {
                finalTimerString = "$hours:"
            }

            // Only seconds are padded to two digits. Minutes are never padded, even after an hours
            // part.
            if (seconds < 10) {
                secondsString = "0$seconds"
            } else {
                secondsString = "" + seconds
            }

            finalTimerString = "$finalTimerString$minutes:$secondsString"

            // return timer string
            return finalTimerString
        }

        /**
         * Works in whole seconds. For 90,500 of 181,000 ms: 90 / 181 * 100 = 49.7, truncated to
         * 49. A total under 1,000 ms becomes 0 seconds. The division is done in Double, so a
         * current value of 0 gives NaN, which converts to 0, and a positive current value gives
         * Infinity, which converts to Int.MAX_VALUE.
         */
        fun getProgressPercentage(currentDuration: Long?, totalDuration: Long?): Int {
            var percentage: Double
            if (currentDuration == null || totalDuration == null)
                return 0
            val currentSeconds = (currentDuration / 1000).toInt()
            val totalSeconds = (totalDuration / 1000).toInt()
            // calculating percentage
            percentage = currentSeconds.toDouble() / totalSeconds * 100

            return percentage.toInt()
        }

        /**
         * Function to change progress to timer
         * @param progress -
         * @param totalDuration
         * returns current duration in milliseconds
         * */
        fun progressToTimer(progress: Int, totalDuration: Int): Int {
            var totalDuration = totalDuration
            var currentDuration: Int
            totalDuration = totalDuration / 1000
            // Reverses getProgressPercentage at whole-second precision. Progress 50 with 181,000
            // ms gives 181 s; 0.5 * 181 = 90.5, truncated to 90, and 90,000 ms is returned.
            currentDuration = (progress.toDouble() / 100 * totalDuration).toInt()
            return currentDuration * 1000
        }

        fun getAlbumArtUri(albumId: Long): Uri? {
            try {
                return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId)
            } catch (ignored: Exception) {

            }

            return null
        }


        fun getVisualizersList(): Array<String> {

            // arrayOf builds a new array on every call, so a caller can change its copy without
            // affecting other callers.
            return arrayOf(
                VisualizerType.CIRCLE_LINE,
                VisualizerType.HIFI,
                VisualizerType.BLOB,
                VisualizerType.BLAST,
                VisualizerType.WAVE,
                VisualizerType.BAR
            )
        }


    }
}
