package com.taldetix.crystalball

import android.os.Looper
import android.provider.Settings
import android.content.Context
import com.taldetix.crystalball.repository.DailyNakshatraPredictionRepository
import com.taldetix.crystalball.repository.HoroscopeRepository
import com.taldetix.crystalball.repository.NumerologyRepository
import com.taldetix.crystalball.utils.LangEnum
import com.taldetix.crystalball.utils.Utils
import com.taldetix.crystalball.view.activity.MainActivity
import org.junit.Before
import org.robolectric.Robolectric
import java.util.Locale
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.internal.bytecode.Sandbox
import org.junit.runners.model.FrameworkMethod
import java.lang.reflect.Method
import java.util.Optional
import stubs.StandInServers
import java.time.Duration

/**
 * The device's part, played for the app under Robolectric: the stand-in web APIs run on
 * 127.0.0.1 with the app's settings pointed at them, frames come at a display's pace, and Retrofit
 * sees a Dalvik VM, so its callbacks arrive on the main thread as on a device.
 */
object Host {
    const val ANDROID_ID = "a1b2c3d4e5f60718"

    fun prepare() {
        System.setProperty("java.vm.name", "Dalvik")
        // Frames come at a display's pace, so view animations move with the clock.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        StandInServers.start()
    }

    /** Runs the main thread, with the clock moved on by step, until condition holds. */
    fun waitFor(timeoutMs: Long = 15000, step: Duration = Duration.ofMillis(20), condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not reached in $timeoutMs ms" }
            Thread.sleep(10)
        }
    }

    /** Moves the main thread's clock on, running what falls due, e.g. animations. */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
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
        StandInServers.translation.failing = false
    }

    val context: Context get() = RuntimeEnvironment.getApplication()

    fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
}
