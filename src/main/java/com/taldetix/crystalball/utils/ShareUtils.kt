/*
 * Opens the system share chooser with plain text promoting the app, logging an analytics event
 * first.
 */
package com.taldetix.crystalball.utils

import android.content.Context
import android.content.Intent
import com.taldetix.crystalball.R

fun shareApp(context: Context, content: String? = null) {
    val appPackageName = context.packageName
    FirebaseAnalyticsUtils.logEvent(context, FirebaseAnalyticsUtils.EVENT_SHARE_APP)
    val appShareDetailUrl = "https://play.google.com/store/apps/details?id=$appPackageName"
    val appShortMsg = context.getString(R.string.share_app_content)
    var sharedText: String

    // Custom content, when non-empty, goes first; e.g. content "Hi" gives "Hi", blank line, the
    // share message, blank line, the store URL.
    sharedText = if (!content.isNullOrEmpty()) {
        "${content}\n\n${appShortMsg}\n\n${appShareDetailUrl}"
    } else {
        "${appShortMsg}\n\n${appShareDetailUrl}"
    }

    val share = Intent()
    share.action = Intent.ACTION_SEND
    share.putExtra(Intent.EXTRA_TEXT, sharedText)
    share.type = "text/plain"
    context.startActivity(Intent.createChooser(share, null))
}
