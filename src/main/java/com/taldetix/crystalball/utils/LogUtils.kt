/*
 * Holds log tags and writes messages at verbose level through Android's Log; objects are turned
 * into JSON with Gson before logging.
 */
package com.taldetix.crystalball.utils

import android.util.Log
import com.google.gson.Gson

object LogUtils {

    const val IN_APP_PAYMENT_LOG_TAG = "DEBUG IN_APP_PAYMENT : "
    const val MAIN_ACTIVITY_LOG_TAG = "DEBUG MAIN_ACTIVITY : "
    const val SIGN_UP_LOG_TAG = "DEBUG SIGN UP : "
    const val GEO_REPOSITORY_LOG_TAG = "DEBUG GEO REPOSITORY : "
    const val DAILY_NAKSHATRA_LOG_TAG = "DEBUG DAILY NAKSHATRA : "
    const val HOROSCOPE_LOG_TAG = "DEBUG HOROSCOPE : "
    const val NUMEROLOGY_LOG_TAG = "DEBUG NUMEROLOGY : "
    const val DEEPL_LOG_TAG = "DEBUG DEEPL : "

    fun debugLog(tag: String, content: String) {
        Log.v(tag, content)
    }

    fun debugLogObject(tag: String, obj: Any) {
        // Serializes the object's fields to JSON with a new Gson each call, instead of using
        // toString.
        val content = Gson().toJson(obj)
        debugLog(tag, content)
    }
}
