/*
 * Sends Firebase Analytics events. logEvent gets the analytics instance for the context and logs a
 * named event. The two count helpers put an Int into a Bundle under a fixed key before calling it.
 * The EVENT_ constants are event names and the BUNDLE_ constants are parameter keys.
 */
package com.taldetix.crystalball.utils

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseAnalyticsUtils {
    val EVENT_LAUNCH_APP = "LaunchApp"
    val EVENT_FRAGMENT_HOME = "FragmentHome"
    val EVENT_FRAGMENT_ASTROLOGY = "FragmentAstrology"
    val EVENT_FRAGMENT_ACCOUNT = "FragmentAccount"
    val EVENT_FRAGMENT_NUMEROLOGY = "FragmentNumerology"
    val EVENT_FRAGMENT_HOROSCOPE = "FragmentHoroscope"
    val EVENT_FRAGMENT_NAKSHATRA = "FragmentNakshatra"
    val EVENT_ACTIVITY_SIGN_UP = "ActivitySignUp"
    val EVENT_SHARE_APP = "ShareApp"
    val EVENT_SHOW_PRED = "ShowPrediction"
    val BUNDLE_NB_LAUNCH = "NbLaunch"
    val BUNDLE_NB_PRED = "NbPrediction"

    /**
     * The bundle defaults to null, so screen events can be logged with no parameters.
     */
    fun logEvent(context: Context, tag: String, bundle: Bundle? = null) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        firebaseAnalytics.logEvent(tag, bundle)
    }

    /**
     * For example, nbLaunch 3 logs LaunchApp with NbLaunch = 3.
     */
    fun logLaunchAppEvent(context: Context, nbLaunch: Int) {
        val bundle = Bundle()
        bundle.putInt(BUNDLE_NB_LAUNCH, nbLaunch)
        logEvent(context, EVENT_LAUNCH_APP, bundle)
    }

    fun logNbPredReadEvent(context: Context, nbPreds: Int) {
        val bundle = Bundle()
        bundle.putInt(BUNDLE_NB_PRED, nbPreds)
        logEvent(context, EVENT_SHOW_PRED, bundle)
    }
}
