/*
 * Drives the Account tab of a launched MainActivity and checks where its menu rows lead and how a
 * chosen language is stored and applied. The first test taps the rows by position (0 rate, 1
 * language, 2 share), reads the intents they start through the AppTest helpers, then launches
 * again to check the ball's answer in the new language. The second test checks that the device
 * locale is taken only while no earlier choice is flagged.
 */
package com.taldetix.crystalball

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.taldetix.crystalball.utils.LangEnum
import com.taldetix.crystalball.utils.SharedPreferencesUtils
import com.taldetix.crystalball.utils.Utils
import com.taldetix.crystalball.view.component.SecretTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import com.taldetix.crystalball.view.activity.MainActivity
import java.util.Locale

class AccountTest : AppTest() {

    @Test
    fun accountMenuRatesSharesAndChangesTheLanguage() {
        val activity = launchMain()
        activity.findViewById<View>(R.id.cl_tab_account).performClick()
        Host.idleFor(200)
        // The list is laid out at full height, so each of the three rows is a child that
        // getChildAt can reach.
        val menu = laidOut(activity.findViewById(R.id.rv_menu_account))
        assertEquals(3, menu.childCount)

        menu.getChildAt(0).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=${context.packageName}", openedPage(activity))
        menu.getChildAt(2).performClick()
        assertEquals("${string(R.string.share_app_content)}\n\nhttps://play.google.com/store/apps/details?id=${context.packageName}", sharedText(activity))

        menu.getChildAt(1).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.component_change_lang).visibility)
        val languages = laidOut(activity.findViewById<RecyclerView>(R.id.rv_change_lang))
        assertEquals(LangEnum.values().size, languages.childCount)
        // The language rows follow LangEnum declaration order, which the count check above
        // supports, so the ordinal selects the German row.
        languages.getChildAt(LangEnum.DE.ordinal).performClick()
        // The pick recreates the activity; the helper lets the focus error at the end of that
        // recreation pass.
        idleThroughRecreate()
        // The stored language, the user-choice flag and the JVM default locale must all change.
        assertEquals(LangEnum.DE, SharedPreferencesUtils.getLang(context))
        assertTrue(SharedPreferencesUtils.getLangHasBeenChanged(context))
        assertEquals("de", Locale.getDefault().language)

        // The app started again in German: the ball speaks German.
        val again = launchMain()
        assertEquals(LangEnum.DE, Utils.currentLang)
        again.findViewById<View>(R.id.cl_app_highlighted_no).performClick()
        // Lines "1" to "7" are stored as already read before the ball is tapped; the exact answer
        // asserted next depends on that set.
        SharedPreferencesUtils.setLineAlreadyReads(context, (1..7).map { it.toString() }.toSet())
        again.findViewById<View>(R.id.iv_crystal_ball).performClick()
        assertEquals("Ja, und früher, als du denkst.", again.findViewById<SecretTextView>(R.id.secret_text_view).text.toString())
    }

    @Test
    fun deviceLanguageIsAppliedAtStartUnlessTheUserChoseOne() {
        // With no choice flagged, the Italian device locale becomes the stored language once start
        // and recreation have run.
        Locale.setDefault(Locale.ITALIAN)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleThroughRecreate()
        assertEquals(LangEnum.IT, SharedPreferencesUtils.getLang(context))

        // A language the user chose before wins over the device's.
        SharedPreferencesUtils.setLang(context, LangEnum.JA)
        // The flag is stored with the language, as a pick leaves them, so the French device locale
        // set next must be ignored.
        SharedPreferencesUtils.setLangHasBeenChanged(context, true)
        Locale.setDefault(Locale.FRENCH)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleThroughRecreate()
        assertEquals(LangEnum.JA, SharedPreferencesUtils.getLang(context))
        assertEquals("ja", Locale.getDefault().language)
    }
}
