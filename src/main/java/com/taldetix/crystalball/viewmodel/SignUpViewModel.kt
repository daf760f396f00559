/*
 * Collects sign-up answers for gender, birth date, birth time and name in private fields as they
 * are chosen. save() then stores whichever answers were set in shared preferences and sends a
 * FirebaseUser record to SignUpRepository under the device's Android ID. personalInfoSaved and
 * signUpComponentEnum belong to this ViewModel, while the geo and timezone LiveData come from
 * GeoRepository and are shared with other code. After saving, clean() wipes the collected answers
 * and resets both the local and the repository LiveData to their starting values.
 */
package com.taldetix.crystalball.viewmodel

import android.content.Context
import android.provider.Settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.taldetix.crystalball.model.CustomTime
import com.taldetix.crystalball.model.firebase.FirebaseUser
import com.taldetix.crystalball.model.response.GeoDetailsResponse
import com.taldetix.crystalball.model.response.TimeZoneResponse
import com.taldetix.crystalball.repository.GeoRepository
import com.taldetix.crystalball.repository.SignUpRepository
import com.taldetix.crystalball.utils.DateUtils
import com.taldetix.crystalball.utils.GenderEnum
import com.taldetix.crystalball.utils.SharedPreferencesUtils
import com.taldetix.crystalball.utils.SignUpComponentEnum
import com.taldetix.crystalball.utils.Utils
import com.taldetix.crystalball.utils.ZodiacEnum
import com.taldetix.crystalball.utils.ZodiacUtils

import java.util.Date

class SignUpViewModel : ViewModel() {
    /**
     * These fields stay null until the matching select or set call, and save() skips any that are
     * still null.
     */
    private var name: String? = null
    private var genderEnum: GenderEnum? = null
    private var birthDate: Date? = null
    private var birthTime: CustomTime? = null
    val personalInfoSaved: MutableLiveData<Boolean> = MutableLiveData()
    val signUpComponentEnum: MutableLiveData<SignUpComponentEnum> = MutableLiveData()

    val geoDetailsResponse: MutableLiveData<GeoDetailsResponse>
        get() {
            return GeoRepository.geoDetails
        }

    val timeZoneResponse: MutableLiveData<TimeZoneResponse>
        get() {
            return GeoRepository.timezone
        }

    /**
     * The ViewModel starts with nothing saved and the gender step selected; clean() restores this
     * same state.
     */
    init {
        personalInfoSaved.value = false
        signUpComponentEnum.value = SignUpComponentEnum.GENDER
    }

    fun selectGender(genderEnum: GenderEnum) {
        this.genderEnum = genderEnum
    }

    fun selectBirthDate(date: Date) {
        birthDate = date
    }

    fun selectBirthTime(customTime: CustomTime) {
        birthTime = customTime
    }

    fun setName(name: String) {
        this.name = name
    }

    fun save(context: Context) {
        // The zodiac sign depends only on the birth date's day and month; with no birth date, no
        // sign is stored.
        if (birthDate != null) {
            val zodiacSign: ZodiacEnum =
                ZodiacUtils.getZodiacSign(DateUtils.getCustomDay(birthDate!!), DateUtils.getCustomMonth(birthDate!!))
            SharedPreferencesUtils.setZodiac(context, zodiacSign)
        }
        val firebaseUser: FirebaseUser = FirebaseUser()
        // The language is always set, even when no other answer was chosen.
        firebaseUser.lang = Utils.currentLang.str
        if (genderEnum != null) {
            SharedPreferencesUtils.setGender(context, genderEnum.toString())
            firebaseUser.gender = genderEnum!!.toString()
        }
        if (birthDate != null) {
            SharedPreferencesUtils.setBirthDate(context, birthDate!!)
            firebaseUser.birthDate = DateUtils.formatDate(context, birthDate!!)
        }
        if (birthTime != null) {
            SharedPreferencesUtils.setBirthTime(context, birthTime!!)
            // Hour and minute are joined by " : " with no zero padding, so 9:05 becomes "9 : 5".
            firebaseUser.birthTime = (birthTime!!.hour.toString() + " : " + birthTime!!.minute)
        }
        // The city is always taken from Utils' current city as "placeName : countryCode", whether
        // or not any other answer was set.
        firebaseUser.city = Utils.currentCity.placeName + " : " + Utils.currentCity.countryCode
        if (name != null) {
            SharedPreferencesUtils.setName(context, name!!)
            firebaseUser.name = name
        }
        // The user is registered under the device's Android ID
        val deviceId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        SignUpRepository.registerUser(firebaseUser, deviceId)
        // The flag is set to true just before clean() sets it back to false in the same call, so
        // only observers that are active at this moment receive the true value.
        personalInfoSaved.value = true
        clean()
    }

    /**
     * Also replaces GeoRepository's shared geo details and timezone with empty responses, which
     * affects every other observer of that repository.
     */
    fun clean() {
        name = null
        birthDate = null
        birthTime = null
        genderEnum = null
        personalInfoSaved.value = false
        signUpComponentEnum.value = SignUpComponentEnum.GENDER
        GeoRepository.geoDetails.value = GeoDetailsResponse(mutableListOf())
        GeoRepository.timezone.value = TimeZoneResponse("")
    }
}
