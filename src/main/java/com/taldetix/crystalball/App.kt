/*
 * Runs at each process start as the Application class: it sets Firebase Analytics' user ID to the
 * device's ANDROID_ID, then increments the launch counter held by SharedPreferencesUtils and logs
 * a launch event with the count read back afterward.
 */
package com.taldetix.crystalball

import android.app.Application
import android.content.Context
import android.provider.Settings
import com.google.firebase.analytics.FirebaseAnalytics
import com.taldetix.crystalball.utils.FirebaseAnalyticsUtils
import com.taldetix.crystalball.utils.SharedPreferencesUtils

class App : Application() {

    override fun onCreate() {
        super.onCreate()

        // Set user ID to Firebase
        val id = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        FirebaseAnalytics.getInstance(applicationContext).setUserId(id)

        val context: Context = this
        SharedPreferencesUtils.apply {
            increaseNbLaunch(context)
            FirebaseAnalyticsUtils.logLaunchAppEvent(context, getNbLaunch(context))
        }
    }
}
