/*
 * Checks the daily notification: MainActivity is launched, then the one scheduled alarm is fired.
 * The test expects notification 0 on channel "10001", that channel to exist, the
 * component_notification layout as its content view, and a content intent that opens MainActivity.
 */
package com.taldetix.crystalball

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import com.taldetix.crystalball.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NotificationTest : AppTest() {

    @Test
    fun scheduledAlarmPostsTheDailyNotification() {
        launchMain()
        // single() fails unless launching schedules exactly one alarm, so an extra alarm would
        // also break this test.
        val alarm = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
        alarm.operation!!.send()
        Host.idleFor(100)

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).getNotification(0)
        assertNotNull(notification)
        assertEquals("10001", notification.channelId)
        assertNotNull(manager.getNotificationChannel("10001"))
        assertEquals(R.layout.component_notification, notification.contentView.layoutId)
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }
}
