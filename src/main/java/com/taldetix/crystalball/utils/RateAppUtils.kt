/*
 * Sends the user to rate or find apps: an in-app review through the Play Core review API, this
 * app's store page by web address, or another app's store page, preferring the market scheme and
 * falling back to the web address.
 */
package com.taldetix.crystalball.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.google.android.play.core.review.ReviewManagerFactory
import com.taldetix.crystalball.view.activity.MainActivity

//Instead of starting play store, we will open google dialog to rate us
fun launchInAppReview(activity: MainActivity) {
    val manager = ReviewManagerFactory.create(activity)
    val request = manager.requestReviewFlow()
    // Launching needs the ReviewInfo from a successful request; exceptions thrown inside this
    // listener are caught and dropped.
    request.addOnCompleteListener { rq ->
        try {
            if (rq.isSuccessful) {
                val flow = manager.launchReviewFlow(activity, rq.result)
                flow.addOnCompleteListener(ReviewCompleteListener)
            } else {
                rq.result
            }
        } catch (e: Exception) {
        }
    }
}

//This will open the app page on the play store
fun launchPlayStore(activity: Activity, packageName: String) {
    Log.d("launchPlayStore", packageName)
    val intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
    )
    activity.startActivity(intent)
}

fun launchYanoki(mainActivity: MainActivity) {
    val appPackageName = "com.taldetix.yanoki"
    try {
        mainActivity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$appPackageName")
            )
        )
    } catch (anfe: ActivityNotFoundException) {
        // Reached when no installed app handles market: links; the web address opens in whatever
        // handles https instead.
        mainActivity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            )
        )
    }
}
