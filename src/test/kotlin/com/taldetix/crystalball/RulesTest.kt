/*
 * Checks rules that need no screen: zodiac sign boundaries by day and month, and the mapping of
 * language codes. It also checks the order, content and flags of numerology table rows. Last come
 * the ready flags that keep the horoscope and numerology screens loading until every part has
 * arrived.
 */
package com.taldetix.crystalball

import com.taldetix.crystalball.model.request.HoroscopeRequest
import com.taldetix.crystalball.model.request.NumerologyRequest
import com.taldetix.crystalball.model.response.NumerologyTableResponse
import com.taldetix.crystalball.model.toNumerologyTable
import com.taldetix.crystalball.repository.HoroscopeRepository
import com.taldetix.crystalball.repository.NumerologyRepository
import com.taldetix.crystalball.utils.HoroscopeTabEnum
import com.taldetix.crystalball.utils.LangEnum
import com.taldetix.crystalball.utils.Utils
import com.taldetix.crystalball.utils.ZodiacEnum
import com.taldetix.crystalball.utils.ZodiacUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest : AppTest() {

    @Test
    fun zodiacSignsChangeOnTheirCutOffDays() {
        // Each triple gives the first day of a sign. The loop checks that the day before still
        // gives the previous sign, starting with CAPRICORN before 1/21. For example, 7/23 gives
        // CANCER and 7/24 gives LEO.
        val cutOffs = listOf(
            Triple(1, 21, ZodiacEnum.AQUARIUS), Triple(2, 20, ZodiacEnum.PISCES), Triple(3, 21, ZodiacEnum.ARIES),
            Triple(4, 21, ZodiacEnum.TAURUS), Triple(5, 21, ZodiacEnum.GEMINI), Triple(6, 22, ZodiacEnum.CANCER),
            Triple(7, 24, ZodiacEnum.LEO), Triple(8, 24, ZodiacEnum.VIRGO), Triple(9, 24, ZodiacEnum.LIBRA),
            Triple(10, 24, ZodiacEnum.SCORPIO), Triple(11, 23, ZodiacEnum.SAGITTARIUS), Triple(12, 21, ZodiacEnum.CAPRICORN))
        var before = ZodiacEnum.CAPRICORN
        for ((month, day, sign) in cutOffs) {
            assertEquals("$month/${day - 1}", before, ZodiacUtils.getZodiacSign(day - 1, month))
            assertEquals("$month/$day", sign, ZodiacUtils.getZodiacSign(day, month))
            before = sign
        }
        // Month 13 is outside the calendar and is expected to give CAPRICORN.
        assertEquals(ZodiacEnum.CAPRICORN, ZodiacUtils.getZodiacSign(5, 13))
        assertEquals(ZodiacEnum.LEO, ZodiacUtils.getZodiac("leo"))
        assertEquals(ZodiacEnum.CAPRICORN, ZodiacUtils.getZodiacEnum("leo"))
    }

    @Test
    fun languageCodesMapToTheEightLanguagesElseEnglish() {
        // Every LangEnum's str is supported and maps back to that value.
        for (lang in LangEnum.values()) {
            assertTrue(Utils.isLanguageSupported(lang.str))
            assertEquals(lang, Utils.getLangEnum(lang.str))
        }
        assertFalse(Utils.isLanguageSupported("zh"))
        assertEquals(LangEnum.EN, Utils.getLangEnum("zh"))
        // "zh" is unsupported and "DE" differs only in case, and both fall back to EN, so the
        // lookup is case-sensitive.
        assertEquals(LangEnum.EN, Utils.getLangEnum("DE"))
    }

    @Test
    fun numerologyTableRowsKeepTheirOrderAndInfo() {
        val table = NumerologyTableResponse("Ada", "15/3/1990", 1, 6, 6, "3", "Pink", "Friday", "Lakshmi", "Om", "Silver",
            "Diamond", "White Sapphire", "4, 5, 6, 9", "1, 2, 7, 8", "6", "Venus").toNumerologyTable()
        assertEquals(listOf(R.string.your_name, R.string.your_date_of_birth, R.string.radical_number, R.string.radical_ruler,
            R.string.friendly_number, R.string.evil_number, R.string.neutral_number, R.string.favourable_days,
            R.string.favourable_stone, R.string.favourable_color), table.items.map { it.strIdName })
        // Rows do not follow the argument order. For example, "Venus" is the last argument but the
        // fourth row, and "Pink" is the seventh argument but the last row.
        assertEquals(listOf("Ada", "15/3/1990", "6", "Venus", "4, 5, 6, 9", "3", "1, 2, 7, 8", "Friday", "Diamond", "Pink"),
            table.items.map { it.content })
        // Rows 4, 5, 7, 8 and 9 carry info. Only rows 4 and 5, the friendly and evil numbers, show
        // a parameter.
        assertEquals(listOf(4, 5, 7, 8, 9), table.items.indices.filter { table.items[it].info != null })
        assertEquals(listOf(4, 5), table.items.indices.filter { table.items[it].showParameter })
    }

    @Test
    fun screensStayLoadingUntilEveryResultIsComplete() {
        // The horoscope needs all three days.
        HoroscopeRepository.getHoroscope("virgo", HoroscopeRequest(1f), HoroscopeTabEnum.TODAY)
        HoroscopeRepository.getHoroscope("virgo", HoroscopeRequest(1f), HoroscopeTabEnum.YESTERDAY)
        Host.waitFor { HoroscopeRepository.horoscopePrevious.value != null && HoroscopeRepository.horoscope.value != null }
        Host.idleFor(200)
        // Today and yesterday have arrived and 200 of idling has passed, yet horoscopesReady is
        // still false. It turns true only once tomorrow is fetched.
        assertEquals(false, HoroscopeRepository.horoscopesReady.value)
        HoroscopeRepository.getHoroscope("virgo", HoroscopeRequest(1f), HoroscopeTabEnum.TOMORROW)
        Host.waitFor { HoroscopeRepository.horoscopesReady.value == true }

        // Numerology with an empty name: the table has no name, so the screen keeps loading.
        val request = NumerologyRequest(15, 3, 1990, "")
        // All three calls share the request with the empty name.
        NumerologyRepository.getNumerologyTable(request)
        NumerologyRepository.getNumerologyReport(request)
        NumerologyRepository.getNumerologyFavTime(request)
        Host.waitFor {
            NumerologyRepository.run { numerologyTableResponse.value != null && numerologyReportResponse.value != null && numerologyFavTimeResponse.value != null }
        }
        // The wait above made sure all three responses were non-null. The false flag therefore
        // comes from their content, not from a missing answer.
        assertEquals(false, NumerologyRepository.numerologyReady.value)
    }
}
