/*
 * Builds a numerology request from the stored birth date and name and asks NumerologyRepository
 * for the table, the report and the FavTime data. It exposes the repository's LiveData for each of
 * these along with a shared ready flag. clean() replaces all three with empty placeholders and
 * sets the flag to false.
 */
package com.taldetix.crystalball.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.taldetix.crystalball.model.NumerologyTable
import com.taldetix.crystalball.model.request.NumerologyRequest
import com.taldetix.crystalball.model.response.NumerologyReportResponse
import com.taldetix.crystalball.repository.NumerologyRepository
import com.taldetix.crystalball.utils.DateUtils
import com.taldetix.crystalball.utils.SharedPreferencesUtils

import java.util.Date

class NumerologyViewModel : ViewModel() {
    val numerologyTable: MutableLiveData<NumerologyTable>
    get() {
        return NumerologyRepository.numerologyTableResponse
    }

    val numerologyReport: MutableLiveData<NumerologyReportResponse>
        get() {
            return NumerologyRepository.numerologyReportResponse
        }

    val numerologyFavTime: MutableLiveData<NumerologyReportResponse>
        get() {
            return NumerologyRepository.numerologyFavTimeResponse
        }

    val numerologyReady: MutableLiveData<Boolean>
        get() {
            return NumerologyRepository.numerologyReady
        }

    fun getNumerology(context: Context) {
        val birthDate: Date? = SharedPreferencesUtils.getBirthDate(context)
        // The name is read every time, but whether anything is sent depends only on the stored
        // birth date; without one, no request is made.
        val name: String = SharedPreferencesUtils.getName(context)
        if (birthDate != null) {
            val day: Int = DateUtils.getCustomDay(birthDate)
            val month: Int = DateUtils.getCustomMonth(birthDate)
            val year: Int = DateUtils.getCustomYear(birthDate)
            val numerologyRequest: NumerologyRequest = NumerologyRequest(day, month, year, name)
            // One request object feeds all three repository calls, so the table, report and
            // FavTime are built from identical inputs.
            NumerologyRepository.getNumerologyTable(numerologyRequest)
            NumerologyRepository.getNumerologyReport(numerologyRequest)
            NumerologyRepository.getNumerologyFavTime(numerologyRequest)
        }
    }

    fun clean() {
        // The placeholder table uses empty strings, zero longs and an empty list, so observers
        // receive a non-null value.
        numerologyTable.value = NumerologyTable("", "", 0L, 0L, 0L, arrayListOf())
        numerologyReport.value = NumerologyReportResponse("", "")
        numerologyFavTime.value = NumerologyReportResponse("", "")
        numerologyReady.value = false
    }
}
