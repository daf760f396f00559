/*
 * Builds a nakshatra prediction request from the stored birth date and time plus the current city
 * and timezone, then asks DailyNakshatraPredictionRepository for today's, yesterday's and
 * tomorrow's predictions. The four properties return the repository's own LiveData objects, so
 * every instance of this ViewModel observes and resets the same shared state. clean() overwrites
 * those shared values with empty placeholders and clears the ready flag.
 */
package com.taldetix.crystalball.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.taldetix.crystalball.model.CustomTime
import com.taldetix.crystalball.model.request.NakshatraPredictionRequest
import com.taldetix.crystalball.model.response.NakshatraPredictionResponse
import com.taldetix.crystalball.model.response.Prediction
import com.taldetix.crystalball.repository.DailyNakshatraPredictionRepository
import com.taldetix.crystalball.utils.DailyNakshatraTabEnum
import com.taldetix.crystalball.utils.DateUtils
import com.taldetix.crystalball.utils.SharedPreferencesUtils
import com.taldetix.crystalball.utils.Utils

import java.util.Date

class DailyNakshatraPredictionViewModel : ViewModel() {

    val nakshatraPredictionResponse: MutableLiveData<NakshatraPredictionResponse>
        get() {
            return DailyNakshatraPredictionRepository.dailyNakshatra
        }

    val nextNakshatraPredictionResponse: MutableLiveData<NakshatraPredictionResponse>
        get() {
            return DailyNakshatraPredictionRepository.dailyNakshatraNext
        }

    val previousNakshatraPredictionResponse: MutableLiveData<NakshatraPredictionResponse>
        get() {
            return DailyNakshatraPredictionRepository.dailyNakshatraPrevious
        }

    /**
     * The ready flag lives in the repository; the only write made here is the reset to false in
     * clean().
     */
    val nakshatraReady: MutableLiveData<Boolean>
        get() {
            return DailyNakshatraPredictionRepository.nakshatraReady
        }

    fun getDailyNakshatraPrediction(context: Context) {
        val birthDate: Date? = SharedPreferencesUtils.getBirthDate(context)
        val birthTime: CustomTime? = SharedPreferencesUtils.getBirthTime(context)
        // If either stored value is missing, no request is sent and the LiveData keep their
        // previous values.
        if (birthDate != null && birthTime != null) {
            val day: Int = DateUtils.getCustomDay(birthDate)
            val month: Int = DateUtils.getCustomMonth(birthDate)
            val year: Int = DateUtils.getCustomYear(birthDate)
            val hour: Int = birthTime.hour
            val minute: Int = birthTime.minute
            // Location and timezone are read from Utils' current city and zone when the call runs,
            // so a later change there alters later requests; the timezone is converted to Float
            // for the request.
            val lat: Double = Utils.currentCity.latitude
            val lng: Double = Utils.currentCity.longitude
            val tz: Float = Utils.currentTimeZone.timezone.toFloat()
            val nakshatraPredictionRequest: NakshatraPredictionRequest =
                NakshatraPredictionRequest(day, month, year, hour, minute, lat, lng, tz)
            // The repository's clean() runs before the three fetches, and the single request
            // object built above is sent for each tab; only the tab enum differs between the
            // calls.
            DailyNakshatraPredictionRepository.clean()
            DailyNakshatraPredictionRepository.getDailyNakshatra(
                nakshatraPredictionRequest,
                DailyNakshatraTabEnum.TODAY
            )
            DailyNakshatraPredictionRepository.getDailyNakshatra(
                nakshatraPredictionRequest,
                DailyNakshatraTabEnum.YESTERDAY
            )
            DailyNakshatraPredictionRepository.getDailyNakshatra(
                nakshatraPredictionRequest,
                DailyNakshatraTabEnum.TOMORROW
            )
        }
    }

    /**
     * Writes directly to the repository's LiveData, setting empty-string responses instead of
     * null; assigning .value must happen on the main thread, as LiveData requires.
     */
    fun clean () {
        DailyNakshatraPredictionRepository.dailyNakshatra.value = NakshatraPredictionResponse("", "", Prediction("", "", "", "", "", ""), "")
        DailyNakshatraPredictionRepository.dailyNakshatraNext.value = NakshatraPredictionResponse("", "", Prediction("", "", "", "", "", ""), "")
        DailyNakshatraPredictionRepository.dailyNakshatraPrevious.value = NakshatraPredictionResponse("", "", Prediction("", "", "", "", "", ""), "")
        nakshatraReady.value = false
    }
}
