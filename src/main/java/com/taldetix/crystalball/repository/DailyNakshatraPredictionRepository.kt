/*
 * Fetches the yesterday, today and tomorrow nakshatra predictions over Retrofit and publishes each
 * into its own LiveData, which observers watch instead of receiving return values. In English the
 * response body is published as it arrives. In other languages each of the six prediction texts is
 * first looked up in a Firebase cache node keyed by the text's hash. A missing translation is
 * fetched from DeeplRepository, written back to that node and substituted into the response. The
 * tab's LiveData is republished after every text. nakshatraReady turns true through checkReady
 * once all three tabs are complete, and only clean() turns it back to false.
 */
package com.taldetix.crystalball.repository

import androidx.lifecycle.MutableLiveData

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.taldetix.crystalball.model.firebase.FirebaseNakshatra
import com.taldetix.crystalball.model.request.NakshatraPredictionRequest
import com.taldetix.crystalball.model.response.NakshatraPredictionResponse
import com.taldetix.crystalball.model.response.Translation
import com.taldetix.crystalball.retrofit.RetrofitClient
import com.taldetix.crystalball.utils.DailyNakshatraTabEnum
import com.taldetix.crystalball.utils.LangEnum
import com.taldetix.crystalball.utils.LogUtils
import com.taldetix.crystalball.utils.PredictionTypeEnum
import com.taldetix.crystalball.utils.Utils
import com.taldetix.crystalball.utils.ZodiacUtils
import com.taldetix.crystalball.utils.hash

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A singleton, so the four LiveData fields are shared by every caller for the life of the process,
 * and results from one fetch stay visible until clean() or the next fetch overwrites them.
 */
object DailyNakshatraPredictionRepository {
    /**
     * Holds the TODAY response; in non-English mode observers can receive it up to six times, once
     * per translated category, with the other categories still in the source text.
     */
    val dailyNakshatra = MutableLiveData<NakshatraPredictionResponse>()
    /**
     * Holds the YESTERDAY response, filled the same way as dailyNakshatra.
     */
    val dailyNakshatraPrevious = MutableLiveData<NakshatraPredictionResponse>()
    /**
     * Holds the TOMORROW response, filled the same way as dailyNakshatra.
     */
    val dailyNakshatraNext = MutableLiveData<NakshatraPredictionResponse>()
    /**
     * Observed before any fetch: it starts false in init and is set false
     * again by clean().
     */
    val nakshatraReady = MutableLiveData<Boolean>()


    /**
     * Gives observers a defined false before any fetch finishes instead of a null value.
     */
    init {
        nakshatraReady.value = false
    }

    /**
     * Returns immediately; the result lands asynchronously in the LiveData matching
     * dailyNakshatraTabEnum, so callers observe that field rather than waiting on this call. Each
     * tab is fetched by its own call, and nakshatraReady needs all three to complete.
     */
    fun getDailyNakshatra(
        request: NakshatraPredictionRequest,
        dailyNakshatraTabEnum: DailyNakshatraTabEnum
    ) {
        // The request is serialised to JSON only so that it can be written to the debug log.
        val gson = Gson()
        val jsonRequest = gson.toJson(request)
        LogUtils.debugLog(LogUtils.DAILY_NAKSHATRA_LOG_TAG, jsonRequest)
        // Used as an expression, this when must cover every DailyNakshatraTabEnum value, so adding
        // a tab will not compile until an endpoint is chosen for it here.
        val call = when (dailyNakshatraTabEnum) {
            DailyNakshatraTabEnum.YESTERDAY -> RetrofitClient.apiInterface.getDailyPreviousNakshatraPrediction(
                request
            )
            DailyNakshatraTabEnum.TODAY -> RetrofitClient.apiInterface.getDailyNakshatraPrediction(
                request
            )
            DailyNakshatraTabEnum.TOMORROW -> RetrofitClient.apiInterface.getDailyNextNakshatraPrediction(
                request
            )
        }
        // Retrofit on Android delivers these callbacks on the main thread, which the direct
        // LiveData value assignments below rely on.
        call.enqueue(object : Callback<NakshatraPredictionResponse> {
            // A network failure is only logged, so the tab's LiveData keeps its previous value and
            // nakshatraReady cannot become true from this fetch.
            override fun onFailure(call: Call<NakshatraPredictionResponse>, t: Throwable) {
                LogUtils.debugLog(LogUtils.DAILY_NAKSHATRA_LOG_TAG, t.message.toString())
            }

            override fun onResponse(
                call: Call<NakshatraPredictionResponse>,
                response: Response<NakshatraPredictionResponse>
            ) {
                // On a non-2xx response body() is null, so the log shows "null" and the branches
                // below receive a null body.
                LogUtils.debugLog(LogUtils.DAILY_NAKSHATRA_LOG_TAG, response.body().toString())

                // Any language other than English is sent through the Firebase cache and
                // translation path, and readiness is then checked from inside those callbacks
                // instead of here.
                if (Utils.currentLang != LangEnum.EN) {
                    when (dailyNakshatraTabEnum) {
                        DailyNakshatraTabEnum.YESTERDAY -> getDataFor(
                            dailyNakshatraPrevious,
                            response
                        )
                        DailyNakshatraTabEnum.TODAY -> getDataFor(dailyNakshatra, response)
                        DailyNakshatraTabEnum.TOMORROW -> getDataFor(dailyNakshatraNext, response)
                    }
                } else {
                    // In English the body is stored unchanged, even when it is null, and listIsOk
                    // then treats a null body as incomplete.
                    when (dailyNakshatraTabEnum) {
                        DailyNakshatraTabEnum.YESTERDAY -> dailyNakshatraPrevious.value =
                            response.body()
                        DailyNakshatraTabEnum.TODAY -> dailyNakshatra.value = response.body()
                        DailyNakshatraTabEnum.TOMORROW -> dailyNakshatraNext.value =
                            response.body()
                    }
                    checkReady()
                }
            }
        })
    }

    /**
     * Translates the six category texts of one response in place, then publishes the same mutated
     * repBody object into nakshatraLiveData. A null body is ignored, so that tab's LiveData is
     * never updated. Each category is handled by its own asynchronous Firebase read, so
     * completions arrive in any order.
     */
    private fun getDataFor(
        nakshatraLiveData: MutableLiveData<NakshatraPredictionResponse>,
        response: Response<NakshatraPredictionResponse>
    ) {
        response.body()?.let { repBody ->
            val map =
                hashMapOf(
                    PredictionTypeEnum.PERSONAL_LIFE to repBody.prediction.personalLife,
                    PredictionTypeEnum.PROFESSION to repBody.prediction.profession,
                    PredictionTypeEnum.HEALTH to repBody.prediction.health,
                    PredictionTypeEnum.TRAVEL to repBody.prediction.travel,
                    PredictionTypeEnum.LUCK to repBody.prediction.luck,
                    PredictionTypeEnum.EMOTIONS to repBody.prediction.emotions
                )

            // HashMap key order is unspecified, but each category writes only its own field, so
            // the order does not change the result.
            map.keys.forEach { pte ->
                // A text missing from the response is skipped, so the tab does not become ready.
                val textToTranslate: String = map[pte] ?: return@forEach
                // The cache node depends only on this hash, so identical source texts from
                // different tabs, dates or categories share one Firebase record.
                val textHash: String = textToTranslate.hash()

                // Translations are cached in Firebase under the hash of the source text
                val database = FirebaseDatabase.getInstance()
                // Every lookup for this text reads and writes this single node.
                val myRef = database.getReference("nakshatra/$textHash")

                // Reads the node once, with no lasting subscription, so later edits to the node do
                // not call back here.
                myRef.addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // getValue returns null when the node does not exist, which sends control
                        // to the run block that creates a new record.
                        dataSnapshot.getValue(FirebaseNakshatra::class.java)?.let {
                            // A cached record whose field for the current language is the empty
                            // string is translated and saved again with that field filled. For
                            // example, a record holding French with predictionES equal to "" while
                            // the language is ES goes to getTranslation, and the saved record then
                            // holds both languages.
                            if (Utils.currentLang == LangEnum.FR && it.predictionFR == ""
                                || Utils.currentLang == LangEnum.ES && it.predictionES == ""
                                || Utils.currentLang == LangEnum.DE && it.predictionDE == ""
                                || Utils.currentLang == LangEnum.IT && it.predictionIT == ""
                                || Utils.currentLang == LangEnum.PT && it.predictionPT == ""
                                || Utils.currentLang == LangEnum.JA && it.predictionJA == ""
                                || Utils.currentLang == LangEnum.RU && it.predictionRU == ""
                            )
                                getTranslation(
                                    pte,
                                    Utils.currentLang,
                                    repBody,
                                    textToTranslate,
                                    myRef,
                                    it,
                                    nakshatraLiveData
                                )
                            else {
                                // The cached translation replaces the source text in the matching
                                // category; a language outside these seven leaves the field
                                // unchanged.
                                when (pte) {
                                    PredictionTypeEnum.PERSONAL_LIFE -> when (Utils.currentLang) {
                                        LangEnum.FR -> repBody.prediction.personalLife =
                                            it.predictionFR
                                        LangEnum.ES -> repBody.prediction.personalLife =
                                            it.predictionES
                                        LangEnum.DE -> repBody.prediction.personalLife =
                                            it.predictionDE
                                        LangEnum.IT -> repBody.prediction.personalLife =
                                            it.predictionIT
                                        LangEnum.PT -> repBody.prediction.personalLife =
                                            it.predictionPT
                                        LangEnum.JA -> repBody.prediction.personalLife =
                                            it.predictionJA
                                        LangEnum.RU -> repBody.prediction.personalLife =
                                            it.predictionRU
                                        else -> {
                                        }
                                    }
                                    PredictionTypeEnum.PROFESSION -> when (Utils.currentLang) {
                                        LangEnum.FR -> repBody.prediction.profession =
                                            it.predictionFR
                                        LangEnum.ES -> repBody.prediction.profession =
                                            it.predictionES
                                        LangEnum.DE -> repBody.prediction.profession =
                                            it.predictionDE
                                        LangEnum.IT -> repBody.prediction.profession =
                                            it.predictionIT
                                        LangEnum.PT -> repBody.prediction.profession =
                                            it.predictionPT
                                        LangEnum.JA -> repBody.prediction.profession =
                                            it.predictionJA
                                        LangEnum.RU -> repBody.prediction.profession =
                                            it.predictionRU
                                        else -> {
                                        }
                                    }
                                    PredictionTypeEnum.HEALTH -> when (Utils.currentLang) {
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
                                    PredictionTypeEnum.TRAVEL -> when (Utils.currentLang) {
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
                                    PredictionTypeEnum.LUCK -> when (Utils.currentLang) {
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
                                    PredictionTypeEnum.EMOTIONS -> when (Utils.currentLang) {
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
                                    else -> {
                                    }
                                }
                                // Publishing after every category means up to six emissions per
                                // tab, and checkReady succeeds as soon as all six fields of all
                                // three tabs are non-empty.
                                nakshatraLiveData.value = repBody
                                checkReady()
                            }
                        } ?: run {
                            // With no cache node, a new record is built from the response's moon
                            // sign, its zodiac id, nakshatra, date, category name and source text;
                            // getTranslation then fills in the language field and saves it.
                            val nakshatra = FirebaseNakshatra(
                                ZodiacUtils.getZodiac(repBody.birthMoonSign).id,
                                repBody.birthMoonSign,
                                repBody.birthMoonNakshatra,
                                repBody.predictionDate,
                                pte.toString(),
                                textToTranslate
                            )

                            getTranslation(
                                pte, Utils.currentLang, repBody, textToTranslate,
                                myRef, nakshatra, nakshatraLiveData
                            )
                        }
                    }

                    // If the read is cancelled, the body is published as it stands, so this
                    // category keeps its source text and the tab can still become ready.
                    override fun onCancelled(error: DatabaseError) {
                        nakshatraLiveData.value = response.body()
                        checkReady()
                    }
                })
            }
        }
    }

    /**
     * Requests a translation of textToTranslate into lang.str. On success it stores the text in
     * firebaseNakshatra's field for that language, saves the whole record at myRef, and writes the
     * text into the matching category of repBody before publishing. On failure repBody is
     * published with the source text left in place. That text is non-empty, so readiness can still
     * be reached.
     */
    private fun getTranslation(
        predictionTypeEnum: PredictionTypeEnum,
        lang: LangEnum,
        repBody: NakshatraPredictionResponse,
        textToTranslate: String,
        myRef: DatabaseReference,
        firebaseNakshatra: FirebaseNakshatra,
        nakshatraLiveData: MutableLiveData<NakshatraPredictionResponse>
    ) {
        DeeplRepository.getTranslation(textToTranslate, lang.str, object : DeeplInterface {
            override fun onReceiveTranslatedText(translatedText: String) {
                when (lang) {
                    LangEnum.FR -> firebaseNakshatra.predictionFR = translatedText
                    LangEnum.ES -> firebaseNakshatra.predictionES = translatedText
                    LangEnum.DE -> firebaseNakshatra.predictionDE = translatedText
                    LangEnum.IT -> firebaseNakshatra.predictionIT = translatedText
                    LangEnum.PT -> firebaseNakshatra.predictionPT = translatedText
                    LangEnum.JA -> firebaseNakshatra.predictionJA = translatedText
                    LangEnum.RU -> firebaseNakshatra.predictionRU = translatedText
                    else -> {
                    }
                }
                // setValue replaces the whole node with this record, so any language fields
                // carried in firebaseNakshatra are kept and any missing from it are lost.
                myRef.setValue(firebaseNakshatra)

                // Only the category that this call was made for is changed; the other five keep
                // whatever earlier callbacks wrote.
                when (predictionTypeEnum) {
                    PredictionTypeEnum.PERSONAL_LIFE -> repBody.prediction.personalLife =
                        translatedText
                    PredictionTypeEnum.PROFESSION -> repBody.prediction.profession = translatedText
                    PredictionTypeEnum.HEALTH -> repBody.prediction.health = translatedText
                    PredictionTypeEnum.TRAVEL -> repBody.prediction.travel = translatedText
                    PredictionTypeEnum.LUCK -> repBody.prediction.luck = translatedText
                    PredictionTypeEnum.EMOTIONS -> repBody.prediction.emotions = translatedText
                    else -> {
                    }
                }
                nakshatraLiveData.value = repBody
                checkReady()
            }

            // Only single-text results are requested here, so this callback has nothing to handle.
            override fun onReceiveTranslatedTextList(translations: List<Translation>) {

            }

            // Publishing on failure keeps the tab moving toward readiness instead of leaving its
            // LiveData unset.
            override fun onFailTranslation() {
                nakshatraLiveData.value = repBody
                checkReady()
            }
        })
    }

    /**
     * Sets nakshatraReady to true only when all three tabs pass listIsOk and never sets it to
     * false. For example, if today and tomorrow are complete but the yesterday request failed, the
     * flag stays false.
     */
    private fun checkReady() {
        if (listIsOk(dailyNakshatraPrevious) && listIsOk(dailyNakshatraNext) && listIsOk(
                dailyNakshatra
            )
        )
            nakshatraReady.value = true

    }

    /**
     * False for a null response and for any of the six category fields being null or empty; text
     * in the source language still counts as complete.
     */
    private fun listIsOk(liveData: MutableLiveData<NakshatraPredictionResponse>) =
        liveData.value != null &&
                !liveData.value?.prediction?.personalLife.isNullOrEmpty() &&
                !liveData.value?.prediction?.profession.isNullOrEmpty() &&
                !liveData.value?.prediction?.health.isNullOrEmpty() &&
                !liveData.value?.prediction?.travel.isNullOrEmpty() &&
                !liveData.value?.prediction?.luck.isNullOrEmpty() &&
                !liveData.value?.prediction?.emotions.isNullOrEmpty()


    /**
     * Resets every tab and the flag. Each tab must be fetched again before nakshatraReady can
     * return to true, and the value assignments must run on the main thread.
     */
    fun clean() {
        dailyNakshatraPrevious.value = null
        dailyNakshatraNext.value = null
        dailyNakshatra.value = null
        nakshatraReady.value = false
    }
}
