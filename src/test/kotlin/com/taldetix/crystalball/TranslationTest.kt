package com.taldetix.crystalball

import androidx.lifecycle.MutableLiveData
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import com.taldetix.crystalball.model.firebase.FirebaseHoroscope
import com.taldetix.crystalball.model.firebase.FirebaseNumerologyReport
import com.taldetix.crystalball.model.firebase.FirebaseNumerologyTable
import com.taldetix.crystalball.model.request.NumerologyRequest
import com.taldetix.crystalball.model.response.HoroscopePredictionResponse
import com.taldetix.crystalball.model.response.NakshatraPredictionResponse
import com.taldetix.crystalball.repository.DailyNakshatraPredictionRepository
import com.taldetix.crystalball.repository.HoroscopeRepository
import com.taldetix.crystalball.repository.NumerologyRepository
import com.taldetix.crystalball.utils.LangEnum
import com.taldetix.crystalball.utils.SharedPreferencesUtils
import com.taldetix.crystalball.utils.Utils
import com.taldetix.crystalball.utils.ZodiacEnum
import com.taldetix.crystalball.utils.hash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response
import stubs.StandInServers
import java.util.Locale

class TranslationTest : AppTest() {

    /**
     * One request for every call, so each report has the same English description and thus the
     * same database key.
     */
    private val request = NumerologyRequest(15, 3, 1990, "Ada")

    /**
     * Sets the language, then clears the LiveData so the wait below can only end on the answer to
     * this call, not on a value left from a previous language.
     */
    private fun report(lang: LangEnum): String {
        Utils.currentLang = lang
        NumerologyRepository.numerologyReportResponse.value = null
        NumerologyRepository.getNumerologyReport(request)
        Host.waitFor { NumerologyRepository.numerologyReportResponse.value != null }
        Host.idleFor(100)
        return NumerologyRepository.numerologyReportResponse.value!!.description
    }

    @Test
    fun horoscopeTextsComeTranslatedAndAreCached() {
        // Locale and saved preferences are set before the activity is launched so that start-up
        // picks French, as checked right after.
        Locale.setDefault(Locale.FRENCH)
        SharedPreferencesUtils.setLang(context, LangEnum.FR)
        SharedPreferencesUtils.setZodiac(context, ZodiacEnum.LEO)
        val activity = launchMain()
        assertEquals(LangEnum.FR, Utils.currentLang)
        openAstrologyItem(activity, 2)
        // Returns null while no horoscope is published; the wait checks the ready flag first, so
        // the !! is only reached once that flag is true.
        val today = { HoroscopeRepository.horoscope.value?.prediction?.run { listOf(personalLife, profession, health, travel, luck, emotions) } }
        // Waits for the translation too, not only for the ready flag, since every text is asserted
        // translated below.
        Host.waitFor { HoroscopeRepository.horoscopesReady.value == true && today()!!.all { it.startsWith("[FR] ") } }

        for (text in today()!!) {
            assertTrue(text, text.startsWith("[FR] Leo, "))
            val english = text.removePrefix("[FR] ")
            // The cache key is the hash of the English text, not of the translation, and one entry
            // holds both the English and the French version.
            val cached = readDatabase("horoscopes/${english.hash()}", FirebaseHoroscope::class.java)!!
            assertEquals(english, cached.predictionEN)
            assertEquals(text, cached.predictionFR)
        }
    }

    @Test
    fun aTextMissingFromTheAnswerIsSkippedAndTheOthersTranslated() {
        Utils.currentLang = LangEnum.FR
        // personal_life is left out on purpose, so both parsed answers lack exactly one of the six
        // texts.
        val texts = """"health":"Rest.","emotions":"Smile.","profession":"Work.","luck":"Dice.","travel":"Go.""""
        val horoscope = Gson().fromJson("""{"sun_sign":"Leo","prediction_date":"1-1-2026","prediction":{$texts}}""", HoroscopePredictionResponse::class.java)
        val nakshatra = Gson().fromJson("""{"birth_moon_sign":"Leo","birth_moon_nakshatra":"Ashwini","prediction_date":"1-1-2026","prediction":{$texts}}""", NakshatraPredictionResponse::class.java)
        for ((repository, liveData, body) in listOf(Triple(HoroscopeRepository, HoroscopeRepository.horoscope, horoscope),
                Triple(DailyNakshatraPredictionRepository, DailyNakshatraPredictionRepository.dailyNakshatra, nakshatra))) {
            // getDataFor is private, so it is reached by reflection and fed a ready Retrofit
            // success, skipping the network; both repositories must declare it with exactly these
            // parameter types or getDeclaredMethod throws.
            repository.javaClass.getDeclaredMethod("getDataFor", MutableLiveData::class.java, Response::class.java)
                .apply { isAccessible = true }.invoke(repository, liveData, Response.success(body))
        }
        for (prediction in listOf({ HoroscopeRepository.horoscope.value?.prediction }, { DailyNakshatraPredictionRepository.dailyNakshatra.value?.prediction })) {
            // Waits only on the five texts present; the absent one is expected to stay null.
            Host.waitFor { prediction()?.run { listOf(health, emotions, profession, luck, travel) }?.all { it.startsWith("[FR] ") } == true }
            assertEquals(null, prediction()!!.personalLife)
        }
        // The ready flag is expected to be false after this partial answer, not true.
        assertEquals(false, HoroscopeRepository.horoscopesReady.value)
    }

    @Test
    fun numerologyTextsUseTheCacheElseTranslateElseStayEnglish() {
        // Fetched in English first, which gives the text whose hash keys the cache entry.
        val english = report(LangEnum.EN)

        // Cached: used as it is, with no call to the translation API.
        FirebaseDatabase.getInstance().getReference("numerology/report/${english.hash()}")
            .setValue(FirebaseNumerologyReport("NUMEROLOGY_REPORT", english, predictionFR = "Rapport en cache"))
        val calls = StandInServers.translation.requests.get()
        assertEquals("Rapport en cache", report(LangEnum.FR))
        assertEquals(calls, StandInServers.translation.requests.get())

        // Missing for this language: translated and written back beside the other languages.
        assertEquals("[ES] $english", report(LangEnum.ES))
        val stored = readDatabase("numerology/report/${english.hash()}", FirebaseNumerologyReport::class.java)!!
        assertEquals("[ES] $english", stored.predictionES)
        assertEquals("Rapport en cache", stored.predictionFR)

        // A failed translation keeps the English text and stores nothing.
        StandInServers.translation.failing = true
        assertEquals(english, report(LangEnum.DE))
        // The entry still exists with its German field empty, so the failed translation wrote no
        // German text.
        assertEquals("", readDatabase("numerology/report/${english.hash()}", FirebaseNumerologyReport::class.java)!!.predictionDE)
    }

    @Test
    fun numerologyTableCellsAreTranslated() {
        // Language set straight in Utils, with no activity launched.
        Utils.currentLang = LangEnum.IT
        NumerologyRepository.getNumerologyTable(request)
        // Only cells 7 to 9 are expected to be translated; the wait ends once all three carry the
        // Italian tag.
        Host.waitFor { NumerologyRepository.numerologyTableResponse.value?.items?.slice(7..9)?.all { it.content.startsWith("[IT] ") } == true }
        val items = NumerologyRepository.numerologyTableResponse.value!!.items
        for (i in 7..9) {
            val english = items[i].content.removePrefix("[IT] ")
            // Table cells have their own cache path, numerology/table, keyed like the others by
            // the hash of the English content.
            assertEquals(items[i].content, readDatabase("numerology/table/${english.hash()}", FirebaseNumerologyTable::class.java)!!.predictionIT)
        }
        // A number list like this cell is expected to stay as it is.
        assertEquals("4, 5, 6, 9", items[4].content)
    }
}
