package com.taldetix.crystalball.utils

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.util.Calendar

/**
 * Hour of the day at which the daily notification fires.
 */
private const val NOTIFICATION_HOUR = 10

/**
 * Schedules the daily notification: a repeating alarm that broadcasts to NotificationReceiver,
 * first at the next NOTIFICATION_HOUR o'clock. Scheduling again replaces the earlier alarm.
 */
fun launchNotificationSchedule(activity: Activity) {
    val intent = Intent(activity, NotificationReceiver::class.java)
    val pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

    val calendar = Calendar.getInstance()
    calendar.set(Calendar.HOUR_OF_DAY, NOTIFICATION_HOUR)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    if (calendar.timeInMillis <= System.currentTimeMillis()) {
        calendar.add(Calendar.DAY_OF_MONTH, 1)
    }

    val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
}
