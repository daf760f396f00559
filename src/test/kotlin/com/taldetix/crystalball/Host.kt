package com.taldetix.crystalball

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.taldetix.crystalball.model.CustomTime
import com.taldetix.crystalball.repository.DailyNakshatraPredictionRepository
import com.taldetix.crystalball.repository.GeoRepository
import com.taldetix.crystalball.repository.HoroscopeRepository
import com.taldetix.crystalball.repository.MainActivityRepository
import com.taldetix.crystalball.repository.NumerologyRepository
import com.taldetix.crystalball.utils.LangEnum
import com.taldetix.crystalball.utils.SharedPreferencesUtils
import com.taldetix.crystalball.utils.Utils
import com.taldetix.crystalball.view.activity.MainActivity
import java.lang.reflect.Method
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import java.util.Optional
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSettings
import stubs.StandInServers

/**
 * The device's part, played for the app under Robolectric: the stand-in web APIs run on
 * 127.0.0.1 with the app's settings pointed at them, frames come with the clock, and Retrofit
 * sees a Dalvik VM, so its callbacks arrive on the main thread as on a device.
 */
object Host {
    const val ANDROID_ID = "a1b2c3d4e5f60718"

    fun prepare() {
        System.setProperty("java.vm.name", "Dalvik")
        // Frames wait for the clock, so animations move with it.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        StandInServers.start()
    }

    /** Runs the main thread, with the clock moved on by step, until condition holds. */
    fun waitFor(timeoutMs: Long = 15000, step: Long = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idleFor(step)
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not reached in $timeoutMs ms" }
            Thread.sleep(10)
        }
    }

    /** Moves the main thread's clock on frame by frame, running what falls due, animations too. */
    fun idleFor(ms: Long) {
        var left = ms
        while (left > 0) {
            val frame = minOf(left, 16L)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frame))
            left -= frame
            val windows = WindowManagerGlobal.getInstance()
            for (name in windows.viewRootNames) windows.getRootView(name)?.let { runViewAnimations(it) }
        }
    }

    /**
     * Moves the legacy view animations (android.view.animation) of a window on to the clock's
     * time, as a display's frames do; Robolectric's own runner leaves them standing while its
     * frames wait for the clock.
     */
    private fun runViewAnimations(view: View) {
        val animation = view.animation
        if (animation != null && !animation.hasEnded()) {
            if (!animation.isInitialized) animation.initialize(view.width, view.height, (view.parent as? View)?.width ?: 0, (view.parent as? View)?.height ?: 0)
            val more = animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), Transformation())
            if (!more && !animation.fillAfter && view.animation === animation) view.clearAnimation()
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) runViewAnimations(view.getChildAt(i))
    }
}

/**
 * Robolectric's runner, with the device's ANDROID_ID in its settings before the app is created,
 * as a device has it from its first boot.
 */
class DeviceTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val secure = sandbox.bootstrappedClass<Any>(ShadowSettings.ShadowSecure::class.java)
        for (name in listOf("SECURE_DEFAULTS", "dataMap")) {
            val field = secure.getDeclaredField(name).apply { isAccessible = true }
            @Suppress("UNCHECKED_CAST")
            (field.get(null) as MutableMap<String, Optional<String>>)[Settings.Secure.ANDROID_ID] = Optional.of(Host.ANDROID_ID)
        }
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

/**
 * Base of the tests: the host is prepared, and the app's process-wide state that a real process
 * start would give afresh (language, repositories' results) is reset.
 */
@RunWith(DeviceTestRunner::class)
abstract class AppTest {
    @Before
    fun prepareHost() {
        Host.prepare()
        Locale.setDefault(Locale.US)
        Utils.currentLang = LangEnum.EN
        HoroscopeRepository.clean()
        DailyNakshatraPredictionRepository.clean()
        NumerologyRepository.numerologyReady.value = false
        NumerologyRepository.numerologyTableResponse.value = null
        NumerologyRepository.numerologyReportResponse.value = null
        NumerologyRepository.numerologyFavTimeResponse.value = null
        GeoRepository.geoDetails.value = null
        GeoRepository.timezone.value = null
        MainActivityRepository.serviceSetterGetter.value = null
        StandInServers.translation.failing = false
        StandInServers.astrology.unreachable = false
    }

    val context: Context get() = RuntimeEnvironment.getApplication()

    fun launchMain(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { Host.idleFor(100) }

    /**
     * Runs the main thread while an activity recreates itself. Robolectric's recreation ends by
     * giving the new window focus, which fails for lack of a window root; the new activity is
     * created and resumed by then.
     */
    fun idleThroughRecreate() {
        try {
            Host.idleFor(200)
        } catch (e: NullPointerException) {
            check(e.stackTrace.any { it.methodName == "recreate" }) { e }
        }
        Host.idleFor(100)
    }

    /** Lays the list out at full height, so that every row is there. */
    fun laidOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list
    }

    fun string(id: Int, vararg args: Any): String = context.getString(id, *args)

    /** The text a chooser started by the activity carries. */
    fun sharedText(activity: Activity): String {
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    /** The address of the page a started ACTION_VIEW intent opens. */
    fun openedPage(activity: Activity): String {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.dataString!!
    }

    /** Opens the Astrology tab (the user being signed up) and taps the menu row at position. */
    fun openAstrologyItem(activity: MainActivity, position: Int) {
        SharedPreferencesUtils.setGender(context, "FEMALE")
        activity.findViewById<View>(R.id.cl_tab_astrology).performClick()
        Host.idleFor(200)
        laidOut(activity.findViewById(R.id.rv_astrology)).getChildAt(position).performClick()
        Host.idleFor(200)
    }

    fun storeBirth(name: String = "Ada") {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(1990, Calendar.MARCH, 15)
        SharedPreferencesUtils.setBirthDate(context, calendar.time)
        SharedPreferencesUtils.setBirthTime(context, CustomTime(14, 30))
        SharedPreferencesUtils.setName(context, name)
    }

    fun <T> readDatabase(path: String, type: Class<T>): T? {
        var result: T? = null
        var done = false
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                result = dataSnapshot.getValue(type)
                done = true
            }
            override fun onCancelled(databaseError: DatabaseError) {}
        })
        Host.waitFor { done }
        return result
    }
}
