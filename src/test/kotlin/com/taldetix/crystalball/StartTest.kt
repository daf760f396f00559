package com.taldetix.crystalball

import android.app.AlarmManager
import android.content.Context
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.taldetix.crystalball.repository.AppsPromotionRepository
import com.taldetix.crystalball.utils.LangEnum
import com.taldetix.crystalball.utils.NotificationReceiver
import com.taldetix.crystalball.utils.SharedPreferencesUtils
import com.taldetix.crystalball.utils.Utils
import com.taldetix.crystalball.view.fragment.ClairvoyanceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    @Test
    fun startCountsTheLaunchAndOpensOnClairvoyance() {
        assertEquals(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID), FirebaseAnalytics.userId)
        assertEquals(1, SharedPreferencesUtils.getNbLaunch(context))
        val launch = FirebaseAnalytics.events.last { it.first == "LaunchApp" }
        assertEquals(1, launch.second!!.getInt("NbLaunch"))

        val activity = launchMain()
        Host.idleFor(100)

        assertTrue(activity.supportFragmentManager.fragments.last() is ClairvoyanceFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.v_tab_voyance).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.v_tab_astrology).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.v_tab_account).visibility)
        assertEquals(ContextCompat.getColor(context, R.color.colorAccent), activity.findViewById<TextView>(R.id.tv_tab_voyance).currentTextColor)
        assertEquals(ContextCompat.getColor(context, R.color.white_three), activity.findViewById<TextView>(R.id.tv_tab_account).currentTextColor)
        assertEquals(LangEnum.EN, Utils.currentLang)
        assertEquals(context.packageName, Utils.currentPackageName)

        // single() fails if start-up scheduled no alarm or more than one, so a duplicate
        // scheduling shows up here.
        val alarm = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        // The alarm's PendingIntent is unpacked through its shadow to check which receiver class
        // the broadcast names.
        assertEquals(NotificationReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)

        assertTrue(AppsPromotionRepository.appsPromotionList.value!!.isNotEmpty())
        assertEquals("Ad", activity.findViewById<AdView>(R.id.adsview_banner).text)
        assertTrue(activity.adMobUtils.asStartLoading)
    }
}
