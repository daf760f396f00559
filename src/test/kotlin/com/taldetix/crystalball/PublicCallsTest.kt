/*
 * Calls the app's repositories against StandInServers and checks the LiveData or callback each one
 * fills. The cases are the personality report for a birth date, the place search and time zone,
 * nulling of the last value when a request fails, and batch translation. Results that come from a
 * server are read only after Host.waitFor sees them, while the empty-text translation cases are
 * checked right after the call.
 */
package com.taldetix.crystalball

import com.taldetix.crystalball.model.CustomResponse
import com.taldetix.crystalball.model.Request
import com.taldetix.crystalball.model.request.GeoDetailsRequest
import com.taldetix.crystalball.model.request.HoroscopeRequest
import com.taldetix.crystalball.model.request.TimeZoneRequest
import com.taldetix.crystalball.model.response.GeoDetailsResponse
import com.taldetix.crystalball.model.response.HoroscopePredictionResponse
import com.taldetix.crystalball.model.response.Prediction
import com.taldetix.crystalball.model.response.TimeZoneResponse
import com.taldetix.crystalball.model.response.Translation
import com.taldetix.crystalball.repository.DeeplInterface
import com.taldetix.crystalball.repository.DeeplRepository
import com.taldetix.crystalball.repository.GeoRepository
import com.taldetix.crystalball.repository.HoroscopeRepository
import com.taldetix.crystalball.repository.MainActivityRepository
import com.taldetix.crystalball.utils.HoroscopeTabEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.StandInServers

class PublicCallsTest : AppTest() {

    /**
     * Records which DeeplInterface callback fired, so a test can wait on text or list, or check
     * failed.
     */
    private class Answer : DeeplInterface {
        var text: String? = null
        var list: List<Translation>? = null
        var failed = false
        override fun onReceiveTranslatedText(translatedText: String) { text = translatedText }
        override fun onReceiveTranslatedTextList(translations: List<Translation>) { list = translations }
        override fun onFailTranslation() { failed = true }
    }

    @Test
    fun personalityReportIsForTheSunSignOfTheBirthDate() {
        // The birth date 15/8/1990 falls between the LEO cut-off on 7/24 and the VIRGO one on 8/24
        // checked in RulesTest, so the report is expected to begin "As a Leo,".
        val report = MainActivityRepository.getServicesApiCall(Request(15, 8, 1990, 10, 0, 48.85f, 2.35f, 1f))
        Host.waitFor { report.value != null }
        assertTrue(report.value!!.report.first().startsWith("As a Leo,"))
        assertEquals("Generosity", report.value!!.keyQuality)
    }

    @Test
    fun placesAndTimeZonesComeFromTheCityList() {
        val places = GeoRepository.getGeoDetails(GeoDetailsRequest("pa", 5))
        Host.waitFor { places.value != null }
        // The query "pa" with 5 must return exactly Paris and Pau, in that order.
        assertEquals(listOf("Paris", "Pau"), places.value!!.places.map { it.placeName })

        val summer = GeoRepository.getTimeZone(TimeZoneRequest(48.9f, 2.3f, "2026-07-01"))
        Host.waitFor { summer.value != null }
        // A July date at Paris-area coordinates is expected to get offset 2.
        assertEquals(2f, summer.value!!.timezone.toFloat())
    }

    @Test
    fun aFailedRequestReplacesTheLastAnswerWithNull() {
        // Each value is set to something non-null first, so the wait below can pass only once
        // every failing call has written null over its value.
        MainActivityRepository.serviceSetterGetter.value = CustomResponse(listOf("earlier"), "earlier", "earlier")
        GeoRepository.geoDetails.value = GeoDetailsResponse(mutableListOf())
        GeoRepository.timezone.value = TimeZoneResponse("1")
        HoroscopeRepository.horoscope.value = HoroscopePredictionResponse(true, "Leo", "1-1-2026", Prediction("a", "b", "c", "d", "e", "f"))
        // With StandInServers.astrology unreachable, all four requests below are expected to fail.
        StandInServers.astrology.unreachable = true

        MainActivityRepository.getServicesApiCall(Request(15, 8, 1990, 10, 0, 48.85f, 2.35f, 1f))
        GeoRepository.getGeoDetails(GeoDetailsRequest("pa", 5))
        GeoRepository.getTimeZone(TimeZoneRequest(48.9f, 2.3f, "2026-07-01"))
        HoroscopeRepository.getHoroscope("leo", HoroscopeRequest(1f), HoroscopeTabEnum.TODAY)
        Host.waitFor {
            MainActivityRepository.serviceSetterGetter.value == null && GeoRepository.geoDetails.value == null &&
                GeoRepository.timezone.value == null && HoroscopeRepository.horoscope.value == null
        }
    }

    @Test
    fun severalTextsAreTranslatedInOrderAndEmptyOnesFailAtOnce() {
        val answer = Answer()
        // Six texts sent with "pt" come back in the same order, each prefixed with "[PT] ".
        DeeplRepository.getMultipleTranslations("a", "b", "c", "d", "e", "f", "pt", answer)
        Host.waitFor { answer.list != null }
        assertEquals(listOf("a", "b", "c", "d", "e", "f").map { "[PT] $it" }, answer.list!!.map { it.text })

        // The request count is taken before the two failing calls. An equal count afterwards shows
        // that an empty text among the six, or a null text, fails through onFailTranslation
        // without any request, and before the call returns.
        val calls = StandInServers.translation.requests.get()
        val empty = Answer()
        DeeplRepository.getMultipleTranslations("a", "b", "", "d", "e", "f", "pt", empty)
        assertTrue(empty.failed)
        val none = Answer()
        DeeplRepository.getTranslation(null, "pt", none)
        assertTrue(none.failed)
        assertEquals(calls, StandInServers.translation.requests.get())
    }
}
