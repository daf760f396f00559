/*
 * Opens each Astrology screen of MainActivity and checks what it shows against the results the
 * repositories hold after fetching from the web APIs that Host.prepare starts locally. A test
 * opens a screen with openAstrologyItem by menu position (0 numerology, 1 daily prediction, 2
 * horoscope). It waits with Host.waitFor until the loading view gives way, then reads pager pages,
 * taps tabs, share and settings, and checks the fragment back stack. Days on the pages are
 * compared in d-M-yyyy form at UTC+1.
 */
package com.taldetix.crystalball

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taldetix.crystalball.repository.DailyNakshatraPredictionRepository
import com.taldetix.crystalball.repository.HoroscopeRepository
import com.taldetix.crystalball.repository.NumerologyRepository
import com.taldetix.crystalball.utils.SharedPreferencesUtils
import com.taldetix.crystalball.utils.ZodiacEnum
import com.taldetix.crystalball.utils.ZodiacUtils
import com.taldetix.crystalball.view.activity.MainActivity
import com.taldetix.crystalball.view.activity.SignUpActivity
import com.taldetix.crystalball.view.component.WrapContentHeightViewPager
import com.taldetix.crystalball.view.fragment.AstrologyFragment
import com.taldetix.crystalball.view.fragment.ClairvoyanceFragment
import com.taldetix.crystalball.view.fragment.HoroscopeFragment
import com.taldetix.crystalball.view.fragment.NumerologyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.AstrologyApiStandIn
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

class AstrologyTest : AppTest() {

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** The texts of the view with this id on every page of the pager as the app laid it out, in page order. */
    private fun pageTexts(pager: WrapContentHeightViewPager, id: Int): List<String> {
        // The pager must have been measured to a real height first.
        assertTrue(pager.height > 0)
        // A ViewPager's child order need not follow page order, so pages are sorted by left edge;
        // children with no height were not laid out and are dropped, as are pages without the
        // view.
        return (0 until pager.childCount).map { pager.getChildAt(it) }.filter { it.height > 0 }
            .sortedBy { it.left }.mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }
    }

    /**
     * Today at UTC+1 moved by shift days, written day-month-year without leading zeros; shift -1
     * gives yesterday.
     */
    private fun day(shift: Long) = LocalDate.now(ZoneOffset.ofHours(1)).plusDays(shift).format(DateTimeFormatter.ofPattern("d-M-yyyy"))

    @Test
    fun astrologyMenuListsTheThreeScreensAndOpensOne() {
        val activity = launchMain()
        // A stored gender makes the user count as signed up, and the numerology row is then
        // expected to show no lock.
        SharedPreferencesUtils.setGender(context, "MALE")
        activity.findViewById<View>(R.id.cl_tab_astrology).performClick()
        Host.idleFor(200)
        val menu = laidOut(activity.findViewById(R.id.rv_astrology))
        assertEquals(listOf(R.string.numerology, R.string.daily_prediction, R.string.horoscope).map { string(it) },
            (0 until menu.childCount).map { text(menu.getChildAt(it), R.id.tv_title) })
        assertEquals(View.GONE, menu.getChildAt(0).findViewById<View>(R.id.iv_astrology_menu_item_lock).visibility)

        // Position 2 is the horoscope row, by the title order checked above.
        menu.getChildAt(2).performClick()
        Host.idleFor(200)
        assertTrue(activity.supportFragmentManager.fragments.last() is HoroscopeFragment)
        // Opening a detail screen pushes exactly one back-stack entry and raises cptInterstitial
        // to 1.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        assertEquals(1, activity.cptInterstitial)
    }

    @Test
    fun horoscopeShowsThreeDaysOfTheStoredSignAndChangesSign() {
        // The sign is stored before launch, so the screen loads Leo from the start.
        SharedPreferencesUtils.setZodiac(context, ZodiacEnum.LEO)
        val activity = launchMain()
        openAstrologyItem(activity, 2)
        val screen = activity.supportFragmentManager.fragments.last().requireView()
        Host.waitFor { screen.findViewById<View>(R.id.progress_bar_horoscope).visibility == View.GONE }
        Host.idleFor(100)

        assertEquals("Leo", text(screen, R.id.tv_horoscope_sign))
        assertEquals("Sun", text(screen, R.id.tv_horoscope_planet))
        assertEquals("Fire", text(screen, R.id.tv_horoscope_element))
        assertEquals("Ambition", text(screen, R.id.tv_horoscope_personality_2))
        val pager = screen.findViewById<WrapContentHeightViewPager>(R.id.view_pager_horoscope)
        // The pager opens on the middle page; pages 0, 1 and 2 hold yesterday, today and tomorrow.
        assertEquals(1, pager.currentItem)
        val pages = pageTexts(pager, R.id.tv_personal_life)
        // Each personal-life text starts with "sign, day:", so the part before the first colon
        // names the sign and the day of its page.
        assertEquals(listOf(-1L, 0L, 1L).map { "Leo, ${day(it)}" }, pages.map { it.substringBefore(":") })

        // Tabs and pager stay in step both ways.
        screen.findViewById<View>(R.id.cl_tab_yesterday).performClick()
        Host.idleFor(500)
        assertEquals(0, pager.currentItem)
        // Moving the pager by code must also move the tab indicators: tomorrow's is shown and
        // yesterday's hidden.
        pager.setCurrentItem(2, false)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.v_tomorrow).visibility)
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.v_yesterday).visibility)

        screen.findViewById<View>(R.id.cl_horoscope_share).performClick()
        // The shared text is the filled horoscope_for string, a blank line, then more, so only the
        // part before the blank line is compared.
        assertEquals(string(R.string.horoscope_for, "Leo", HoroscopeRepository.horoscope.value!!.prediction.personalLife),
            sharedText(activity).substringBefore("\n\n"))

        // Settings opens the sign list; back closes it first, a pick stores the sign and reloads.
        screen.findViewById<View>(R.id.cl_horoscope_settings).performClick()
        val signs = screen.findViewById<View>(R.id.component_change_sign)
        assertEquals(View.VISIBLE, signs.visibility)
        // Back first closes the open sign list and keeps the horoscope screen.
        activity.onBackPressed()
        assertEquals(View.GONE, signs.visibility)
        assertTrue(activity.supportFragmentManager.fragments.last() is HoroscopeFragment)
        screen.findViewById<View>(R.id.cl_horoscope_settings).performClick()
        Host.idleFor(200)
        // The sign rows are reached by ZodiacEnum id, which must equal each sign's row position.
        laidOut(screen.findViewById(R.id.rv_change_sign)).getChildAt(ZodiacEnum.ARIES.id).performClick()
        assertEquals(ZodiacEnum.ARIES, SharedPreferencesUtils.getZodiac(context))
        // The pick stores the sign and reloads; horoscopesReady turns true once the new results
        // are in.
        Host.waitFor { HoroscopeRepository.horoscopesReady.value == true }
        Host.idleFor(100)
        assertEquals("Aries", text(screen, R.id.tv_horoscope_sign))
        assertTrue(pageTexts(pager, R.id.tv_personal_life).all { it.startsWith("Aries, ") })

        // With no list open, back leaves the screen for the astrology menu.
        activity.onBackPressed()
        Host.idleFor(200)
        assertTrue(activity.supportFragmentManager.fragments.last() is AstrologyFragment)
    }

    @Test
    fun dailyNakshatraShowsThreeDaysFromTheBirthData() {
        storeBirth()
        val activity = launchMain()
        openAstrologyItem(activity, 1)
        val fragment = activity.supportFragmentManager.fragments.last()
        val screen = fragment.requireView()
        Host.waitFor { screen.findViewById<View>(R.id.scroll_view_nakshatra).visibility == View.VISIBLE }
        Host.idleFor(100)

        // The birth nakshatra comes from the dailyNakshatraPrevious value and must be one of
        // AstrologyApiStandIn.NAKSHATRAS; the screen shows it as is and the moon sign by its
        // localized zodiac name.
        val response = DailyNakshatraPredictionRepository.dailyNakshatraPrevious.value!!
        assertTrue(response.birthMoonNakshatra in AstrologyApiStandIn.NAKSHATRAS)
        assertEquals(response.birthMoonNakshatra, text(screen, R.id.tv_nakshatra_sign))
        assertEquals(string(ZodiacUtils.getZodiac(response.birthMoonSign).strIdName), text(screen, R.id.tv_moon_sign))
        val pager = screen.findViewById<WrapContentHeightViewPager>(R.id.view_pager_nakshatra)
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(-1L, 0L, 1L).map { "${response.birthMoonNakshatra}, ${day(it)}" },
            pageTexts(pager, R.id.tv_personal_life).map { it.substringBefore(":") })

        screen.findViewById<View>(R.id.cl_nakshatra_share).performClick()
        assertEquals(string(R.string.nakshatra_for, DailyNakshatraPredictionRepository.dailyNakshatra.value!!.prediction.personalLife),
            sharedText(activity).substringBefore("\n\n"))

        // Settings opens sign-up; coming back reloads.
        screen.findViewById<View>(R.id.cl_nakshatra_settings).performClick()
        // Settings starts SignUpActivity for a result; returning RESULT_OK makes the screen show
        // its progress bar and load until the content is visible again.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SignUpActivity::class.java.name, started.intent.component!!.className)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.progress_bar_nakshatra).visibility)
        Host.waitFor { screen.findViewById<View>(R.id.scroll_view_nakshatra).visibility == View.VISIBLE }
    }

    @Test
    fun numerologyShowsTheNumbersTableAndReport() {
        storeBirth("Ada")
        val activity = launchMain()
        openAstrologyItem(activity, 0)
        val screen = activity.supportFragmentManager.fragments.last().requireView()
        Host.waitFor { screen.findViewById<View>(R.id.scroll_view_numerology).visibility == View.VISIBLE }
        Host.idleFor(200)

        // 15/3/1990: destiny 1+5+3+1+9+9+0 = 28 -> 1, radical 15 -> 6; name A+D+A = 1+4+1 = 6.
        assertEquals("1", text(screen, R.id.tv_destiny_number_value))
        assertEquals("6", text(screen, R.id.tv_radical_number_value))
        assertEquals("6", text(screen, R.id.tv_name_number_value))

        val pager = screen.findViewById<WrapContentHeightViewPager>(R.id.view_pager_numerology)
        // The report page shows the report description trimmed of surrounding whitespace.
        assertEquals(listOf(NumerologyRepository.numerologyReportResponse.value!!.description.trim()), pageTexts(pager, R.id.tv_report_content))
        // single() fails unless exactly one page holds the table list.
        val table = (0 until pager.childCount).mapNotNull { pager.getChildAt(it).findViewById<RecyclerView>(R.id.rv_numerology_table) }.single()
        assertEquals(10, table.childCount)
        // toNumerologyTable orders rows name, date, radical, ruler, friendly, so index 4 is the
        // friendly row.
        val friendly = table.getChildAt(4)
        assertEquals("4, 5, 6, 9", text(friendly, R.id.tv_content))
        // The friendly row is one of the two with showParameter true; tapping it expands to its
        // info string filled with the same numbers.
        friendly.findViewById<View>(R.id.cl_numerology_table_item_container).performClick()
        Host.idleFor(100)
        // The row is read again, as the adapter may bind a new view for it after the tap.
        val expanded = table.getChildAt(4)
        assertEquals(View.VISIBLE, expanded.findViewById<View>(R.id.cl_optional_info).visibility)
        assertEquals(string(R.string.friendly_number_info, "4, 5, 6, 9"), text(expanded, R.id.tv_optional_info))

        // The report text is expected to contain the radical number 6 computed above.
        assertTrue(pageTexts(pager, R.id.tv_report_content).single().contains("radical number 6"))

        screen.findViewById<View>(R.id.cl_tab_personal_report).performClick()
        Host.idleFor(500)
        // The personal report tab moves the pager to page 1 and shows that tab's indicator.
        assertEquals(1, pager.currentItem)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.v_personal_report).visibility)

        screen.findViewById<View>(R.id.cl_numerology_share).performClick()
        // The share text fills destiny, radical and name numbers in that order.
        assertEquals(string(R.string.numerology_for, "1", "6", "6"), sharedText(activity).substringBefore("\n\n"))
    }

    @Test
    fun backLeavesDetailScreensTabsAndThePopUpInOrder() {
        storeBirth()
        val activity = launchMain()
        openAstrologyItem(activity, 0)
        // Back is pressed only once numerology has loaded, so the reset checked below follows from
        // leaving the screen.
        Host.waitFor { NumerologyRepository.numerologyReady.value == true }
        activity.onBackPressed()
        Host.idleFor(200)
        assertTrue(activity.supportFragmentManager.fragments.last() is AstrologyFragment)
        // Leaving the numerology screen sets numerologyReady back to false.
        assertEquals(false, NumerologyRepository.numerologyReady.value)

        activity.onBackPressed()
        Host.idleFor(200)
        // Back from the astrology tab goes to the clairvoyance tab instead of closing the
        // activity.
        assertTrue(activity.supportFragmentManager.fragments.last() is ClairvoyanceFragment)

        activity.showLimitPopUp()
        // With the limit pop-up open, back first hides it; only the next back finishes the
        // activity.
        activity.onBackPressed()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.component_prediction_limit).visibility)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
