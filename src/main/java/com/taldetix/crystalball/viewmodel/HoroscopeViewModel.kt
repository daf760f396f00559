/*
 * Requests horoscope predictions for one sign for today, yesterday and tomorrow through
 * HoroscopeRepository. It exposes the repository's LiveData for each tab plus a ready flag.
 * Because the properties return the repository's own objects, values set by clean() or by the
 * repository reach every observer of any instance.
 */
package com.taldetix.crystalball.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.taldetix.crystalball.model.request.HoroscopeRequest
import com.taldetix.crystalball.model.response.HoroscopePredictionResponse
import com.taldetix.crystalball.model.response.Prediction
import com.taldetix.crystalball.repository.HoroscopeRepository
import com.taldetix.crystalball.utils.HoroscopeTabEnum
import com.taldetix.crystalball.utils.Utils

class HoroscopeViewModel : ViewModel() {
    val horoscopePredictionResponse: MutableLiveData<HoroscopePredictionResponse?>
    get() {
        return HoroscopeRepository.horoscope
    }

    val nextHoroscopePredictionResponse: MutableLiveData<HoroscopePredictionResponse?>
        get() {
            return HoroscopeRepository.horoscopeNext
        }

    val previousHoroscopePredictionResponse: MutableLiveData<HoroscopePredictionResponse?>
        get() {
            return HoroscopeRepository.horoscopePrevious
        }

    val horoscopesReady: MutableLiveData<Boolean>
        get() {
            return HoroscopeRepository.horoscopesReady
        }

    /**
     * Each of the three calls builds a fresh HoroscopeRequest holding only the current timezone as
     * Float; the sign is passed separately and the tab enum selects the day.
     */
    fun getHoroscope(sign: String, context: Context) {
        HoroscopeRepository.getHoroscope(sign, HoroscopeRequest(Utils.currentTimeZone.timezone.toFloat()), HoroscopeTabEnum.TODAY)
        HoroscopeRepository.getHoroscope(sign, HoroscopeRequest(Utils.currentTimeZone.timezone.toFloat()), HoroscopeTabEnum.YESTERDAY)
        HoroscopeRepository.getHoroscope(sign, HoroscopeRequest(Utils.currentTimeZone.timezone.toFloat()), HoroscopeTabEnum.TOMORROW)
    }

    /**
     * Resets the three responses to a placeholder made of false and empty strings and sets
     * horoscopesReady to false, all through setValue, so it must run on the main thread.
     */
    fun clean() {
        horoscopePredictionResponse.value = HoroscopePredictionResponse(false, "", "", Prediction("", "", "", "", "", ""))
        nextHoroscopePredictionResponse.value = HoroscopePredictionResponse(false, "", "", Prediction("", "", "", "", "", ""))
        previousHoroscopePredictionResponse.value = HoroscopePredictionResponse(false, "", "", Prediction("", "", "", "", "", ""))
        horoscopesReady.value = false
    }


}
