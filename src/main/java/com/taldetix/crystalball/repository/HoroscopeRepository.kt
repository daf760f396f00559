/*
 * Fetches yesterday's, today's and tomorrow's horoscope for a sign through Retrofit, localizes the
 * six prediction texts and publishes each day in its own LiveData, plus a flag that turns true
 * once all three days are complete. For English the response body is posted as received. For other
 * languages each prediction text is looked up in a Firebase Realtime Database node keyed by a hash
 * of that text. A stored translation is used when present; otherwise DeeplRepository translates
 * the text and the result is written back to the node. Each resolved field mutates the shared
 * response object in place and reposts it, then checkReady tests all three days, and only clean()
 * sets the flag back to false.
 */
package com.taldetix.crystalball.repository

import androidx.lifecycle.MutableLiveData
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.taldetix.crystalball.model.firebase.FirebaseHoroscope
import com.taldetix.crystalball.model.request.HoroscopeRequest
import com.taldetix.crystalball.model.response.HoroscopePredictionResponse
import com.taldetix.crystalball.model.response.Translation
import com.taldetix.crystalball.retrofit.RetrofitClient
import com.taldetix.crystalball.utils.HoroscopeTabEnum
import com.taldetix.crystalball.utils.LangEnum
import com.taldetix.crystalball.utils.LogUtils
import com.taldetix.crystalball.utils.PredictionTypeEnum
import com.taldetix.crystalball.utils.Utils
import com.taldetix.crystalball.utils.ZodiacUtils
import com.taldetix.crystalball.utils.hash
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object HoroscopeRepository {
    /**
     * Holds today's result. It is null before a request, after clean(), or after a failed call,
     * and it may be reposted several times while its fields are translated.
     */
    val horoscope = MutableLiveData<HoroscopePredictionResponse?>()
    val horoscopeNext = MutableLiveData<HoroscopePredictionResponse?>()
    val horoscopePrevious = MutableLiveData<HoroscopePredictionResponse?>()
    /**
     * Becomes true only when all 18 prediction fields (six per day) are non-empty. Nothing but
     * clean() returns it to false, so it stays true through later requests until clean() is
     * called.
     */
    val horoscopesReady = MutableLiveData<Boolean>().apply {
        value = false
    }

    /**
     * Starts one asynchronous request for the given tab and returns at once. The result arrives
     * later in exactly one of the three LiveData fields, chosen by the same tab value in every
     * branch below.
     */
    fun getHoroscope(zodiac: String, request: HoroscopeRequest, horoscopeTabEnum: HoroscopeTabEnum) {

        LogUtils.debugLog(LogUtils.HOROSCOPE_LOG_TAG, "zodiac $zodiac")
        LogUtils.debugLog(LogUtils.HOROSCOPE_LOG_TAG, "request ${request.tzone}")

        // Each tab maps to its own endpoint, with the same zodiac and request, so the response
        // type is the same for all three.
        val callback = when (horoscopeTabEnum) {
            HoroscopeTabEnum.YESTERDAY -> RetrofitClient.apiInterface.getPreviousHoroscope(zodiac, request)
            HoroscopeTabEnum.TODAY -> RetrofitClient.apiInterface.getHoroscope(zodiac, request)
            HoroscopeTabEnum.TOMORROW -> RetrofitClient.apiInterface.getNextHoroscope(zodiac, request)
        }

        // The LiveData assignments in these callbacks use setValue, which LiveData only allows on
        // the main thread. Retrofit's Android callback executor and Firebase listeners deliver
        // results there.
        callback.enqueue(object : Callback<HoroscopePredictionResponse> {
            // A failed request posts null for its tab, as a response without a body does, so this
            // call never sets horoscopesReady.
            override fun onFailure(call: Call<HoroscopePredictionResponse>, t: Throwable) {
                LogUtils.debugLog(LogUtils.HOROSCOPE_LOG_TAG, t.message.toString())
                when (horoscopeTabEnum) {
                    HoroscopeTabEnum.YESTERDAY -> horoscopePrevious.value = null
                    HoroscopeTabEnum.TODAY -> horoscope.value = null
                    HoroscopeTabEnum.TOMORROW -> horoscopeNext.value = null
                }
            }

            override fun onResponse(
                call: Call<HoroscopePredictionResponse>,
                response: Response<HoroscopePredictionResponse>
            ) {
                LogUtils.debugLog(LogUtils.HOROSCOPE_LOG_TAG, response.body().toString())
                // Non-English responses go through getDataFor, which posts later, once per
                // resolved field. English responses are posted as received. In the English branch
                // a missing body is posted as null, while getDataFor posts nothing for a missing
                // body.
                if (Utils.currentLang != LangEnum.EN) {

                    when (horoscopeTabEnum) {
                        HoroscopeTabEnum.YESTERDAY -> getDataFor(horoscopePrevious, response)
                        HoroscopeTabEnum.TODAY -> getDataFor(horoscope, response)
                        HoroscopeTabEnum.TOMORROW -> getDataFor(horoscopeNext, response)
                    }
                } else {
                    when (horoscopeTabEnum) {
                        HoroscopeTabEnum.YESTERDAY -> horoscopePrevious.value = response.body()
                        HoroscopeTabEnum.TODAY -> horoscope.value = response.body()
                        HoroscopeTabEnum.TOMORROW -> horoscopeNext.value = response.body()
                    }
                    // English needs no translation, so readiness is checked immediately after
                    // posting.
                    checkReady()
                }
            }
        })
    }


    /**
     * Replaces each English prediction in the response body with its translation in
     * Utils.currentLang. It takes a cached one from Firebase when available and requests a new one
     * otherwise. Each of the up-to-six lookups finishes on its own, in any order, and reposts the
     * same body object to horoscopeLiveData.
     */
    private fun getDataFor(
        horoscopeLiveData: MutableLiveData<HoroscopePredictionResponse?>,
        response: Response<HoroscopePredictionResponse>
    ) {
        // With no body there is nothing to translate and nothing is posted, so this tab's LiveData
        // keeps its previous value.
        response.body()?.let { repBody ->
            val predictions: HashMap<PredictionTypeEnum, String?> = hashMapOf(
                    PredictionTypeEnum.PERSONAL_LIFE to repBody.prediction.personalLife,
                    PredictionTypeEnum.PROFESSION to repBody.prediction.profession,
                    PredictionTypeEnum.HEALTH to repBody.prediction.health,
                    PredictionTypeEnum.TRAVEL to repBody.prediction.travel,
                    PredictionTypeEnum.LUCK to repBody.prediction.luck,
                    PredictionTypeEnum.EMOTIONS to repBody.prediction.emotions
            )

            // Every key starts its own database read, so for one response up to six listeners can
            // run at once, all mutating the same repBody.
            for (pte in predictions.keys) {
                // The node key is derived from the English prediction text, so identical text for
                // another sign or day reuses the same stored translations. A text missing from
                // the response is skipped and stays null, so the tab does not become ready.
                val textToTranslate = predictions[pte] ?: continue
                val id = textToTranslate.hash()

                val database = FirebaseDatabase.getInstance()
                // All sign, day and prediction-type entries share the flat horoscopes/ path and
                // are separated only by the hashed text.
                val myRef = database.getReference("horoscopes/$id")

                // A single-value listener reads the node once and then detaches, so later writes
                // by getTranslation do not fire this callback again.
                myRef.addListenerForSingleValueEvent(object :
                        ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // The snapshot maps to null when the node does not exist yet. That case
                        // falls through to the run block below, which creates a new record.
                        val dataFromFirebase = dataSnapshot.getValue(FirebaseHoroscope::class.java)
                        dataFromFirebase?.let {
                            // Only an empty stored field for the current language triggers a fresh
                            // translation. In any other case the stored value is copied into the
                            // response as it stands. For example, with currentLang FR and
                            // predictionFR equal to "", the text is sent to translation; with a
                            // stored French sentence, that sentence replaces the English one.
                            if (            (Utils.currentLang == LangEnum.FR && it.predictionFR == "")||
                                            (Utils.currentLang == LangEnum.ES && it.predictionES == "")||
                                            (Utils.currentLang == LangEnum.DE && it.predictionDE == "")||
                                            (Utils.currentLang == LangEnum.IT && it.predictionIT == "")||
                                            (Utils.currentLang == LangEnum.PT && it.predictionPT == "")||
                                            (Utils.currentLang == LangEnum.JA && it.predictionJA == "")||
                                            (Utils.currentLang == LangEnum.RU && it.predictionRU == "")
                            ) {
                                getTranslation(pte, Utils.currentLang, repBody, textToTranslate, myRef, it, horoscopeLiveData)
                            } else {
                                // Only the field for this loop's key is replaced. The other five
                                // keep whatever text they hold until their own listener runs.
                                when(pte) {
                                    PredictionTypeEnum.PERSONAL_LIFE -> {
                                        when(Utils.currentLang) {
                                            LangEnum.FR -> repBody.prediction.personalLife = it.predictionFR
                                            LangEnum.ES -> repBody.prediction.personalLife = it.predictionES
                                            LangEnum.DE -> repBody.prediction.personalLife = it.predictionDE
                                            LangEnum.IT -> repBody.prediction.personalLife = it.predictionIT
                                            LangEnum.PT -> repBody.prediction.personalLife = it.predictionPT
                                            LangEnum.JA -> repBody.prediction.personalLife = it.predictionJA
                                            LangEnum.RU -> repBody.prediction.personalLife = it.predictionRU
                                            else -> {

                                            }
                                        }
                                    }
                                    PredictionTypeEnum.PROFESSION -> {
                                        when(Utils.currentLang) {
                                            LangEnum.FR -> repBody.prediction.profession = it.predictionFR
                                            LangEnum.ES -> repBody.prediction.profession = it.predictionES
                                            LangEnum.DE -> repBody.prediction.profession = it.predictionDE
                                            LangEnum.IT -> repBody.prediction.profession = it.predictionIT
                                            LangEnum.PT -> repBody.prediction.profession = it.predictionPT
                                            LangEnum.JA -> repBody.prediction.profession = it.predictionJA
                                            LangEnum.RU -> repBody.prediction.profession = it.predictionRU
                                            else -> {

                                            }
                                        }
                                    }
                                    PredictionTypeEnum.HEALTH-> {
                                        when(Utils.currentLang) {
                                            LangEnum.FR -> repBody.prediction.health = it.predictionFR
                                            LangEnum.ES -> repBody.prediction.health = it.predictionES
                                            LangEnum.DE -> repBody.prediction.health = it.predictionDE
                                            LangEnum.IT -> repBody.prediction.health = it.predictionIT
                                            LangEnum.PT -> repBody.prediction.health = it.predictionPT
                                            LangEnum.JA -> repBody.prediction.health = it.predictionJA
                                            LangEnum.RU -> repBody.prediction.health = it.predictionRU
                                            else -> {

                                            }
                                        }
                                    }
                                    PredictionTypeEnum.TRAVEL -> {
                                        when(Utils.currentLang) {
                                            LangEnum.FR -> repBody.prediction.travel = it.predictionFR
                                            LangEnum.ES -> repBody.prediction.travel = it.predictionES
                                            LangEnum.DE -> repBody.prediction.travel = it.predictionDE
                                            LangEnum.IT -> repBody.prediction.travel = it.predictionIT
                                            LangEnum.PT -> repBody.prediction.travel = it.predictionPT
                                            LangEnum.JA -> repBody.prediction.travel = it.predictionJA
                                            LangEnum.RU -> repBody.prediction.travel = it.predictionRU
                                            else -> {

                                            }
                                        }
                                    }
                                    PredictionTypeEnum.LUCK -> {
                                        when(Utils.currentLang) {
                                            LangEnum.FR -> repBody.prediction.luck = it.predictionFR
                                            LangEnum.ES -> repBody.prediction.luck = it.predictionES
                                            LangEnum.DE -> repBody.prediction.luck = it.predictionDE
                                            LangEnum.IT -> repBody.prediction.luck = it.predictionIT
                                            LangEnum.PT -> repBody.prediction.luck = it.predictionPT
                                            LangEnum.JA -> repBody.prediction.luck = it.predictionJA
                                            LangEnum.RU -> repBody.prediction.luck = it.predictionRU
                                            else -> {

                                            }
                                        }
                                    }
                                    PredictionTypeEnum.EMOTIONS -> {
                                        when(Utils.currentLang) {
                                            LangEnum.FR -> repBody.prediction.emotions = it.predictionFR
                                            LangEnum.ES -> repBody.prediction.emotions = it.predictionES
                                            LangEnum.DE -> repBody.prediction.emotions = it.predictionDE
                                            LangEnum.IT -> repBody.prediction.emotions = it.predictionIT
                                            LangEnum.PT -> repBody.prediction.emotions = it.predictionPT
                                            LangEnum.JA -> repBody.prediction.emotions = it.predictionJA
                                            LangEnum.RU -> repBody.prediction.emotions = it.predictionRU
                                            else -> {

                                            }
                                        }
                                    }
                                }
                                // Posting after each field means observers can see a mix of
                                // translated and English fields. Readiness turns true only once
                                // every field in all three days is non-empty.
                                horoscopeLiveData.value = repBody
                                checkReady()

                            }
                        } ?: run {
                            // A new record stores the sign's zodiac id, sun sign, prediction date,
                            // prediction type and the English text. The translation is added by
                            // getTranslation before the record is saved.
                            val firebaseHoroscope =
                                    FirebaseHoroscope(
                                            ZodiacUtils.getZodiac(repBody.sunSign).id,
                                            repBody.sunSign,
                                            repBody.predictionDate,
                                            pte.toString(),
                                            textToTranslate
                                    )
                            getTranslation(pte, Utils.currentLang, repBody, textToTranslate, myRef, firebaseHoroscope, horoscopeLiveData)
                        }
                    }

                    // If the read is cancelled, the body is posted with this field left as it was,
                    // so the English text remains and the tab can still become ready.
                    override fun onCancelled(databaseError: DatabaseError) {
                        horoscopeLiveData.value = response.body()
                        checkReady()
                    }
                })
            }
        }
    }

    /**
     * Asks DeeplRepository to translate one prediction into lang. The call passes the database
     * reference and record so the result can be cached under the same node it was looked up in. On
     * success both the record and the response field get the translated text. On failure the
     * English text stays in the response.
     */
    private fun getTranslation(predictionTypeEnum: PredictionTypeEnum, lang: LangEnum, repBody: HoroscopePredictionResponse, textToTranslate: String, myRef: DatabaseReference, firebaseHoroscope: FirebaseHoroscope, horoscopeLiveData: MutableLiveData<HoroscopePredictionResponse?>) {
        DeeplRepository.getTranslation(textToTranslate,
                lang.str,
                object : DeeplInterface {
                    override fun onReceiveTranslatedText(translatedText: String) {

                        // Only the field for the requested language is set. Any other language
                        // fields already read from the node stay in the record.
                        when (lang) {
                            LangEnum.FR -> firebaseHoroscope.predictionFR = translatedText
                            LangEnum.ES -> firebaseHoroscope.predictionES = translatedText
                            LangEnum.DE -> firebaseHoroscope.predictionDE = translatedText
                            LangEnum.IT -> firebaseHoroscope.predictionIT = translatedText
                            LangEnum.PT -> firebaseHoroscope.predictionPT = translatedText
                            LangEnum.JA -> firebaseHoroscope.predictionJA = translatedText
                            LangEnum.RU -> firebaseHoroscope.predictionRU = translatedText
                            else -> {

                            }
                        }
                        // The whole record is written, so existing fields from the node are saved
                        // back together with the new translation. Later lookups of the same text
                        // in this language then take the copy branch in getDataFor.
                        myRef.setValue(firebaseHoroscope)

                        when (predictionTypeEnum) {
                            PredictionTypeEnum.PERSONAL_LIFE -> repBody.prediction.personalLife =
                                    translatedText
                            PredictionTypeEnum.PROFESSION -> repBody.prediction.profession =
                                    translatedText
                            PredictionTypeEnum.HEALTH -> repBody.prediction.health = translatedText
                            PredictionTypeEnum.TRAVEL -> repBody.prediction.travel = translatedText
                            PredictionTypeEnum.LUCK -> repBody.prediction.luck = translatedText
                            PredictionTypeEnum.EMOTIONS -> repBody.prediction.emotions =
                                    translatedText
                        }

                        horoscopeLiveData.value = repBody
                        checkReady()
                    }

                    // Only the single-text callback is used for these requests, so list results
                    // are ignored.
                    override fun onReceiveTranslatedTextList(translations: List<Translation>) {}
                    // A failed translation still posts and checks readiness. The field keeps its
                    // non-empty English text, so one failure does not block horoscopesReady.
                    override fun onFailTranslation() {
                        horoscopeLiveData.value = repBody
                        checkReady()
                    }
                })


    }

    /**
     * This runs after every post from any of the three days, so the day that completes last is the
     * one that flips the flag. If one day stays incomplete, for example yesterday's luck is null
     * after a failure, the flag remains false.
     */
    private fun checkReady() {
        if (listIsOk(horoscopeNext) && listIsOk(horoscope) && listIsOk(horoscopePrevious)) {
            horoscopesReady.value = true
        }
    }

    /**
     * Returns false for a null value or if any of the six prediction fields is null or empty. It
     * returns true only when all six hold text.
     */
    private fun listIsOk(liveData: MutableLiveData<HoroscopePredictionResponse?>): Boolean {
        liveData.value?.let {
            if (!liveData.value?.prediction?.personalLife.isNullOrEmpty()
                    && !liveData.value?.prediction?.profession.isNullOrEmpty()
                    && !liveData.value?.prediction?.health.isNullOrEmpty()
                    && !liveData.value?.prediction?.travel.isNullOrEmpty()
                    && !liveData.value?.prediction?.luck.isNullOrEmpty()
                    && !liveData.value?.prediction?.emotions.isNullOrEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Clears all three days and the readiness flag. This must run before loading a new set of
     * horoscopes, because checkReady only ever sets the flag to true.
     */
    fun clean() {
        horoscopePrevious.value = null
        horoscope.value = null
        horoscopeNext.value = null
        horoscopesReady.value = false
    }

}
