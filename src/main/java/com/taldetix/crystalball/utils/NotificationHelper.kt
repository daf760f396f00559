/*
 * Builds and posts the app's one notification, whose body is a custom layout and whose tap opens
 * MainActivity; on Oreo and later a high-importance channel with lights and vibration is
 * registered before posting.
 */
package com.taldetix.crystalball.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.taldetix.crystalball.R
import com.taldetix.crystalball.view.activity.MainActivity

class NotificationHelper(private val mContext: Context) {

    fun createNotification() {
        val appIntent = Intent(mContext, MainActivity::class.java)
        // The new-task flag lets MainActivity start from a non-activity context, such as the
        // broadcast receiver that calls this.
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pendingAppIntent = PendingIntent.getActivity(
            mContext, 0, appIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val contentView = RemoteViews(mContext.packageName, R.layout.component_notification)
        val builder =
            NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID).apply {
                setContent(contentView)
                setSmallIcon(R.drawable.ic_nostradamus_empty)
                setContentIntent(pendingAppIntent)
                setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                // The notification stays in the shade after the user taps it.
                setAutoCancel(false)
            }

        val notificationManager =

            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        //Notification channels are required from Android Oreo on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                "NOTIFICATION_CHANNEL_NAME",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            // Durations in milliseconds alternating wait and vibrate: wait 100, vibrate 200, wait
            // 300, vibrate 400, and so on.
            notificationChannel.vibrationPattern = longArrayOf(
                100, 200, 300, 400, 500,
                400, 300, 200, 400
            )
            // Matches the id given to the builder and to the channel registered next.
            builder.setChannelId(NOTIFICATION_CHANNEL_ID)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // Id 0 is fixed, so each call replaces the previous notification rather than adding
        // another.
        notificationManager.notify(0, builder.build())
    }

    companion object {
        private const val NOTIFICATION_CHANNEL_ID = "10001"
    }
}
