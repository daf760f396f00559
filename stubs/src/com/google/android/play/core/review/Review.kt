// Stand-in for Play in-app review, a Play Store service that is not rebuilt: the flow completes
// successfully and shows no dialog.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.play.core.tasks.Task

class ReviewInfo internal constructor()

class ReviewManager internal constructor() {

    fun requestReviewFlow(): Task<ReviewInfo> = Task.complete(ReviewInfo())

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void?> {
        flowsLaunched++
        Log.i("ReviewManager", "review flow launched")
        return Task.complete(null)
    }

    companion object {
        /** How many review flows were launched in this process. */
        var flowsLaunched = 0
            private set
    }
}

object ReviewManagerFactory {
    @JvmStatic
    fun create(context: Context): ReviewManager = ReviewManager()
}
