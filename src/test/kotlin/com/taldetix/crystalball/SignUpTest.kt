/*
 * Drives SignUpActivity through clicks and the real date and time picker dialogs. Save is enabled
 * only when gender, date, time and name are all set, which the test detects by the save label
 * turning black. Saving stores the answers through SharedPreferencesUtils, writes a FirebaseUser
 * under users/ plus Host.ANDROID_ID, and finishes the activity. MainActivity then gets RESULT_OK
 * and shows AstrologyFragment. Opening the screen again fills it from what was stored.
 */
package com.taldetix.crystalball

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.taldetix.crystalball.model.firebase.FirebaseUser
import com.taldetix.crystalball.utils.DateUtils
import com.taldetix.crystalball.utils.SharedPreferencesUtils
import com.taldetix.crystalball.utils.ZodiacEnum
import com.taldetix.crystalball.view.activity.SignUpActivity
import com.taldetix.crystalball.view.fragment.AstrologyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.view.View

class SignUpTest : AppTest() {

    private fun pickDate(activity: SignUpActivity) {
        activity.findViewById<View>(R.id.et_date).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from 0, so 2 is March. The date 15 March 1990 is why the first
        // test expects PISCES.
        dialog.updateDate(1990, 2, 15)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idleFor(50)
    }

    private fun pickTime(activity: SignUpActivity) {
        activity.findViewById<View>(R.id.et_time).performClick()
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        dialog.updateTime(14, 30)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idleFor(50)
    }

    /**
     * Save counts as enabled when the label is black. When it is disabled, the label has the
     * black_one resource color, as the second test checks.
     */
    private fun saveEnabled(activity: SignUpActivity) =
        activity.findViewById<TextView>(R.id.tv_save).currentTextColor == android.graphics.Color.BLACK

    @Test
    fun signUpStoresTheAnswersRegistersTheUserAndOpensAstrology() {
        val main = launchMain()
        main.findViewById<View>(R.id.cl_tab_astrology).performClick()
        // Robolectric only records the activity started for a result by the Astrology tab, so the
        // test builds SignUpActivity itself from that intent.
        val started = shadowOf(main).nextStartedActivityForResult
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, started.intent).setup().get()

        signUp.findViewById<View>(R.id.cl_female).performClick()
        pickDate(signUp)
        pickTime(signUp)
        signUp.findViewById<EditText>(R.id.et_name).setText("Ada")
        assertTrue(saveEnabled(signUp))
        signUp.findViewById<View>(R.id.cl_save).performClick()
        Host.idleFor(100)

        assertTrue(signUp.isFinishing)
        assertEquals("FEMALE", SharedPreferencesUtils.getGender(context))
        assertEquals(ZodiacEnum.PISCES, SharedPreferencesUtils.getZodiac(context))
        assertEquals("Ada", SharedPreferencesUtils.getName(context))
        val birthDate = SharedPreferencesUtils.getBirthDate(context)!!
        val user = readDatabase("users/${Host.ANDROID_ID}", FirebaseUser::class.java)!!
        assertEquals("en", user.lang)
        assertEquals("FEMALE", user.gender)
        assertEquals(DateUtils.formatDate(context, birthDate), user.birthDate)
        // The stored time has spaces around the colon, while the reopened field shows "14:30".
        assertEquals("14 : 30", user.birthTime)
        // The city is expected to be "Paris : FR" although the test never enters one.
        assertEquals("Paris : FR", user.city)
        assertEquals("Ada", user.name)

        // Feeding RESULT_OK back to main is what switches it to AstrologyFragment.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null)
        Host.idleFor(100)
        assertTrue(main.supportFragmentManager.fragments.last() is AstrologyFragment)

        // Opened again, the screen is filled from what was stored.
        val again = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        assertEquals("Ada", again.findViewById<EditText>(R.id.et_name).text.toString())
        assertEquals(DateUtils.formatDate(context, birthDate), again.findViewById<EditText>(R.id.et_date).text.toString())
        assertEquals("14:30", again.findViewById<EditText>(R.id.et_time).text.toString())
        assertTrue(saveEnabled(again))
    }

    @Test
    fun saveStaysDisabledUntilAllFourAnswersAreGiven() {
        // No gender is picked before the name, so save must stay disabled even with date, time and
        // name set.
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        pickDate(signUp)
        pickTime(signUp)
        signUp.findViewById<EditText>(R.id.et_name).setText("Ada")
        assertFalse(saveEnabled(signUp))
        signUp.findViewById<View>(R.id.cl_male).performClick()
        assertTrue(saveEnabled(signUp))
        // An emptied name disables it again, and a tap on save then stores nothing.
        signUp.findViewById<EditText>(R.id.et_name).setText("")
        assertFalse(saveEnabled(signUp))
        assertEquals(ContextCompat.getColor(context, R.color.black_one), signUp.findViewById<TextView>(R.id.tv_save).currentTextColor)
        signUp.findViewById<View>(R.id.cl_save).performClick()
        assertFalse(signUp.isFinishing)
        // The gender still reads "", which shows the disabled save wrote nothing.
        assertEquals("", SharedPreferencesUtils.getGender(context))

        // Back returns without saving.
        signUp.findViewById<View>(R.id.cl_back_button).performClick()
        assertTrue(signUp.isFinishing)
    }
}
