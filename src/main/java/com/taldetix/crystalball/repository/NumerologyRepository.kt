/*
 * Fetches three numerology results from the REST API through Retrofit and publishes each one into
 * its own LiveData. When the app language is not English, it translates selected English texts
 * before publishing them. For a non-English language, each API response leads to one Firebase
 * Realtime Database read, keyed by a hash of the English text. That read yields either the cached
 * translation for the current language, or a fresh DeeplRepository translation that is written
 * back to the same node before publishing. Every publish path ends in checkReady, which sets
 * numerologyReady once all three results hold non-empty text, so the three get calls may be issued
 * in any order.
 */
package com.taldetix.crystalball.repository

import androidx.lifecycle.MutableLiveData
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.taldetix.crystalball.model.NumerologyTable
import com.taldetix.crystalball.model.toNumerologyTable
import com.taldetix.crystalball.model.firebase.FirebaseNumerologyReport
import com.taldetix.crystalball.model.firebase.FirebaseNumerologyTable
import com.taldetix.crystalball.model.request.NumerologyRequest
import com.taldetix.crystalball.model.response.NumerologyReportResponse
import com.taldetix.crystalball.model.response.NumerologyTableResponse
import com.taldetix.crystalball.model.response.Translation
import com.taldetix.crystalball.retrofit.RetrofitClient
import com.taldetix.crystalball.utils.LangEnum
import com.taldetix.crystalball.utils.LogUtils
import com.taldetix.crystalball.utils.NumerologyTableEnum
import com.taldetix.crystalball.utils.NumerologyTypeEnum
import com.taldetix.crystalball.utils.Utils
import com.taldetix.crystalball.utils.hash
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Because this is an object, its LiveData fields are process-wide: every observer sees the latest
 * value from whichever caller fetched last.
 */
object NumerologyRepository {

    /**
     * In non-English mode the same NumerologyTable instance is posted up to three times, once per
     * translated item. Each post carries whatever items have been replaced so far.
     */
    val numerologyTableResponse = MutableLiveData<NumerologyTable>()
    val numerologyReportResponse = MutableLiveData<NumerologyReportResponse>()
    val numerologyFavTimeResponse = MutableLiveData<NumerologyReportResponse>()
    /**
     * Starts false and is only ever set to true, by checkReady; nothing in this object sets it
     * back to false.
     */
    val numerologyReady = MutableLiveData<Boolean>().apply { value = false }

    /**
     * Starts an asynchronous fetch and returns at once; the result arrives only through
     * numerologyTableResponse, and later through numerologyReady.
     */
    fun getNumerologyTable(request: NumerologyRequest) {
        val call: Call<NumerologyTableResponse> = RetrofitClient.apiInterface.getNumerologyTable(request)
        call.enqueue(object : Callback<NumerologyTableResponse> {
            override fun onFailure(call: Call<NumerologyTableResponse>, t: Throwable) {
                // Only logs. No LiveData is written, so checkReady is not reached from this path.
                LogUtils.debugLog(LogUtils.NUMEROLOGY_LOG_TAG, t.message.toString())
            }
            override fun onResponse(call: Call<NumerologyTableResponse>, response: Response<NumerologyTableResponse>) {
                LogUtils.debugLog(LogUtils.NUMEROLOGY_LOG_TAG, response.body().toString())
                // A null body, for example from a non-2xx reply, publishes nothing.
                response.body()?.let { resp ->
                    if (Utils.currentLang != LangEnum.EN) {
                        // Converted once and shared by the three lookups below, so all three item
                        // edits land in this one object that they each post.
                        val numerologyTable = resp.toNumerologyTable()
                        // Items 7, 8 and 9 hold the days, stones and color texts
                        getDataFor(numerologyTableResponse, numerologyTable, NumerologyTableEnum.DAYS, numerologyTable.items[7].content)
                        getDataFor(numerologyTableResponse, numerologyTable, NumerologyTableEnum.STONES, numerologyTable.items[8].content)
                        getDataFor(numerologyTableResponse, numerologyTable, NumerologyTableEnum.COLOR, numerologyTable.items[9].content)
                    } else {
                        // English needs no translation, so the converted table is published
                        // directly without any Firebase read.
                        numerologyTableResponse.value = resp.toNumerologyTable()
                        checkReady()
                    }
                }
            }
        })
    }

    /**
     * Same flow as getNumerologyTable, but the single translatable text is the report description
     * rather than three table items.
     */
    fun getNumerologyReport(request: NumerologyRequest) {
        val call: Call<NumerologyReportResponse> = RetrofitClient.apiInterface.getNumerologyReport(request)
        call.enqueue(object: Callback<NumerologyReportResponse>{
            override fun onFailure(call: Call<NumerologyReportResponse>, t: Throwable) {
                LogUtils.debugLog(LogUtils.NUMEROLOGY_LOG_TAG, t.message.toString())
            }
            override fun onResponse(call: Call<NumerologyReportResponse>, response: Response<NumerologyReportResponse>) {
                LogUtils.debugLog(LogUtils.NUMEROLOGY_LOG_TAG, response.body().toString())
                // The body is not null-checked here. getDataFor checks it itself, while in English
                // a null body is published as null, which keeps checkReady from passing.
                if (Utils.currentLang != LangEnum.EN) {
                    getDataFor(numerologyReportResponse, response, NumerologyTypeEnum.NUMEROLOGY_REPORT)
                } else {
                    numerologyReportResponse.value = response.body()
                    checkReady()
                }
            }
        })
    }

    /**
     * Identical to getNumerologyReport apart from the endpoint and target LiveData. The
     * NUMEROLOGY_FAV_TIME tag only matters when a new Firebase node has to be created.
     */
    fun getNumerologyFavTime(request: NumerologyRequest) {

        val call: Call<NumerologyReportResponse> = RetrofitClient.apiInterface.getNumerologyFavTime(request)
        call.enqueue(object: Callback<NumerologyReportResponse>{
            override fun onFailure(call: Call<NumerologyReportResponse>, t: Throwable) {
                LogUtils.debugLog(LogUtils.NUMEROLOGY_LOG_TAG, t.message.toString())
            }
            override fun onResponse(call: Call<NumerologyReportResponse>, response: Response<NumerologyReportResponse>) {
                LogUtils.debugLog(LogUtils.NUMEROLOGY_LOG_TAG, response.body().toString())
                if (Utils.currentLang != LangEnum.EN) {
                    getDataFor(numerologyFavTimeResponse, response, NumerologyTypeEnum.NUMEROLOGY_FAV_TIME)
                } else {
                    numerologyFavTimeResponse.value = response.body()
                    checkReady()
                }
            }
        })
    }
    /**
     * Resolves one table item for the current language: a cached Firebase value if one exists,
     * otherwise a translation that is then cached. textToTranslate must be the English content of
     * the item that numerologyTypeEnum maps to.
     */
    private fun getDataFor(numerologyTableLiveData: MutableLiveData<NumerologyTable>, response: NumerologyTable, numerologyTypeEnum: NumerologyTableEnum, textToTranslate: String) {
        // The key comes from the English text captured before any item is overwritten, so the same
        // English text always maps to the same node.
        val hash = textToTranslate.hash()
        FirebaseDatabase.getInstance().getReference("numerology/table/${hash}").let { myRef ->
            myRef.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // getValue yields null when no node exists at this path, which sends control
                    // to the run block below.
                    dataSnapshot.getValue(FirebaseNumerologyTable::class.java)?.let { firebaseTable ->
                        if ((Utils.currentLang == LangEnum.FR && firebaseTable.predictionFR == "")
                                || (Utils.currentLang == LangEnum.ES && firebaseTable.predictionES == "")
                                || (Utils.currentLang == LangEnum.DE && firebaseTable.predictionDE == "")
                                || (Utils.currentLang == LangEnum.IT && firebaseTable.predictionIT == "")
                                || (Utils.currentLang == LangEnum.PT && firebaseTable.predictionPT == "")
                                || (Utils.currentLang == LangEnum.JA && firebaseTable.predictionJA == "")
                                || (Utils.currentLang == LangEnum.RU && firebaseTable.predictionRU == "")) {
                            // Reached when the node exists but the current language's field is
                            // empty. For example, a FR user with a node holding only predictionES
                            // passes this node on, so the later write-back keeps the ES text and
                            // adds the FR one.
                            getTableTranslation(Utils.currentLang, textToTranslate, numerologyTypeEnum, response, firebaseTable, myRef, numerologyTableLiveData)
                        } else {
                            // For a language outside these seven, the condition above is false and
                            // this when falls to else, so the table is published unchanged.
                            when (Utils.currentLang) {
                                LangEnum.FR -> {
                                    when (numerologyTypeEnum) {
                                        NumerologyTableEnum.DAYS -> {
                                            // Each index here must match the one
                                            // getNumerologyTable read textToTranslate from;
                                            // otherwise the cached text lands in a different row.
                                            response.items[7].content = firebaseTable.predictionFR
                                        }
                                        NumerologyTableEnum.STONES -> {
                                            response.items[8].content = firebaseTable.predictionFR
                                        }
                                        NumerologyTableEnum.COLOR -> {
                                            response.items[9].content = firebaseTable.predictionFR
                                        }
                                    }
                                }
                                LangEnum.ES -> {
                                    when (numerologyTypeEnum) {
                                        NumerologyTableEnum.DAYS -> {
                                            response.items[7].content = firebaseTable.predictionES
                                        }
                                        NumerologyTableEnum.STONES -> {
                                            response.items[8].content = firebaseTable.predictionES
                                        }
                                        NumerologyTableEnum.COLOR -> {
                                            response.items[9].content = firebaseTable.predictionES
                                        }
                                    }
                                }
                                LangEnum.DE -> {
                                    when (numerologyTypeEnum) {
                                        NumerologyTableEnum.DAYS -> {
                                            response.items[7].content = firebaseTable.predictionDE
                                        }
                                        NumerologyTableEnum.STONES -> {
                                            response.items[8].content = firebaseTable.predictionDE
                                        }
                                        NumerologyTableEnum.COLOR -> {
                                            response.items[9].content = firebaseTable.predictionDE
                                        }
                                    }
                                }
                                LangEnum.IT -> {
                                    when (numerologyTypeEnum) {
                                        NumerologyTableEnum.DAYS -> {
                                            response.items[7].content = firebaseTable.predictionIT
                                        }
                                        NumerologyTableEnum.STONES -> {
                                            response.items[8].content = firebaseTable.predictionIT
                                        }
                                        NumerologyTableEnum.COLOR -> {
                                            response.items[9].content = firebaseTable.predictionIT
                                        }
                                    }
                                }
                                LangEnum.PT -> {
                                    when (numerologyTypeEnum) {
                                        NumerologyTableEnum.DAYS -> {
                                            response.items[7].content = firebaseTable.predictionPT
                                        }
                                        NumerologyTableEnum.STONES -> {
                                            response.items[8].content = firebaseTable.predictionPT
                                        }
                                        NumerologyTableEnum.COLOR -> {
                                            response.items[9].content = firebaseTable.predictionPT
                                        }
                                    }
                                }
                                LangEnum.JA -> {
                                    when (numerologyTypeEnum) {
                                        NumerologyTableEnum.DAYS -> {
                                            response.items[7].content = firebaseTable.predictionJA
                                        }
                                        NumerologyTableEnum.STONES -> {
                                            response.items[8].content = firebaseTable.predictionJA
                                        }
                                        NumerologyTableEnum.COLOR -> {
                                            response.items[9].content = firebaseTable.predictionJA
                                        }
                                    }
                                }
                                LangEnum.RU -> {
                                    when (numerologyTypeEnum) {
                                        NumerologyTableEnum.DAYS -> {
                                            response.items[7].content = firebaseTable.predictionRU
                                        }
                                        NumerologyTableEnum.STONES -> {
                                            response.items[8].content = firebaseTable.predictionRU
                                        }
                                        NumerologyTableEnum.COLOR -> {
                                            response.items[9].content = firebaseTable.predictionRU
                                        }
                                    }
                                }
                                else -> {}
                            }
                            // The other two item lookups may still be pending, so this post can
                            // carry a partly translated table.
                            numerologyTableLiveData.value = response
                            checkReady()
                        }
                    }
                    ?: run {
                        // A new node is seeded with the English text. After translation, setValue
                        // creates it at this hash path, so the next lookup for the same text finds
                        // it.
                        getTableTranslation(Utils.currentLang, textToTranslate, numerologyTypeEnum, response, FirebaseNumerologyTable(textToTranslate), myRef, numerologyTableLiveData)
                    }
                }
                // If the read is cancelled, the table is still published untranslated so that the
                // readiness check can run.
                override fun onCancelled(error: DatabaseError) {
                    numerologyTableLiveData.value = response
                    checkReady()
                }
            })
        }
    }
    /**
     * Same cache-then-translate scheme for a single description. A null body returns without
     * publishing anything.
     */
    private fun getDataFor(numerologyReportLiveData: MutableLiveData<NumerologyReportResponse>, response: Response<NumerologyReportResponse>, numerologyTypeEnum: NumerologyTypeEnum) {
        response.body()?.let { responseBody ->
            val hash = responseBody.description.hash()
            // Report and favourite-time results share this path, so two responses with identical
            // English descriptions share one cached node.
            FirebaseDatabase.getInstance().getReference("numerology/report/${hash}").let { myRef ->
                myRef.addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        dataSnapshot.getValue(FirebaseNumerologyReport::class.java)?.let { firebaseReport ->
                            if ((Utils.currentLang == LangEnum.FR && firebaseReport.predictionFR == "")
                                || (Utils.currentLang == LangEnum.ES && firebaseReport.predictionES == "")
                                || (Utils.currentLang == LangEnum.DE && firebaseReport.predictionDE == "")
                                || (Utils.currentLang == LangEnum.IT && firebaseReport.predictionIT == "")
                                || (Utils.currentLang == LangEnum.PT && firebaseReport.predictionPT == "")
                                || (Utils.currentLang == LangEnum.JA && firebaseReport.predictionJA == "")
                                || (Utils.currentLang == LangEnum.RU && firebaseReport.predictionRU == "")) {
                                // Passes the existing node so that the write-back keeps its other
                                // languages' fields.
                                getTranslation(Utils.currentLang, responseBody, firebaseReport, myRef, numerologyReportLiveData)
                            } else {
                                when (Utils.currentLang) {
                                    // Overwrites the description in place on the response body
                                    // that is then published. The hash above was already computed
                                    // from the English text.
                                    LangEnum.FR -> responseBody.description = firebaseReport.predictionFR
                                    LangEnum.ES -> responseBody.description = firebaseReport.predictionES
                                    LangEnum.DE -> responseBody.description = firebaseReport.predictionDE
                                    LangEnum.IT -> responseBody.description = firebaseReport.predictionIT
                                    LangEnum.PT -> responseBody.description = firebaseReport.predictionPT
                                    LangEnum.JA -> responseBody.description = firebaseReport.predictionJA
                                    LangEnum.RU -> responseBody.description = firebaseReport.predictionRU
                                    else -> {}
                                }
                                numerologyReportLiveData.value = responseBody
                                checkReady()
                            }
                        }
                        ?: run {
                            // A new node is seeded with the type's enum name and the English
                            // description, then filled in and written by getTranslation.
                            getTranslation(Utils.currentLang, responseBody, FirebaseNumerologyReport(numerologyTypeEnum.toString(), responseBody.description), myRef, numerologyReportLiveData)
                        }
                    }
                    override fun onCancelled(error: DatabaseError) {
                        // Publishes the untranslated body, so numerologyReady can still be reached
                        // when the database read is cancelled.
                        numerologyReportLiveData.value = response.body()
                        checkReady()
                    }
                })
            }
        }
    }
    /**
     * lang is the language captured when the Firebase read completed, not re-read later, so the
     * field filled and the field checked on the next lookup stay the same one.
     */
    private fun getTranslation(lang: LangEnum, repBody: NumerologyReportResponse, firebaseNumerologyReport: FirebaseNumerologyReport, myRef: DatabaseReference, numerologyReportLiveData: MutableLiveData<NumerologyReportResponse>) {
        // lang.str is handed to DeeplRepository as the target-language argument; the result comes
        // back through one of the callbacks below.
        DeeplRepository.getTranslation(repBody.description, lang.str, object : DeeplInterface {
            override fun onReceiveTranslatedText(translatedText: String) {
                when (lang) {
                    LangEnum.FR -> firebaseNumerologyReport.predictionFR = translatedText
                    LangEnum.ES -> firebaseNumerologyReport.predictionES = translatedText
                    LangEnum.DE -> firebaseNumerologyReport.predictionDE = translatedText
                    LangEnum.IT -> firebaseNumerologyReport.predictionIT = translatedText
                    LangEnum.PT -> firebaseNumerologyReport.predictionPT = translatedText
                    LangEnum.JA -> firebaseNumerologyReport.predictionJA = translatedText
                    LangEnum.RU -> firebaseNumerologyReport.predictionRU = translatedText
                    else -> {}
                }
                // Writes the whole object, so fields read from an existing node are written back
                // with it. Any later lookup of the same English text then finds this language
                // filled and skips translating.
                myRef.setValue(firebaseNumerologyReport)
                // The response is mutated in place, so the object held by the LiveData and repBody
                // are one instance.
                repBody.description = translatedText
                numerologyReportLiveData.value = repBody
                checkReady()
            }
            override fun onFailTranslation() {
                // On failure the English text is published and nothing is written, so the Firebase
                // field stays empty or the node stays absent, and the next lookup tries
                // translating again.
                numerologyReportLiveData.value = repBody
                checkReady()
            }
            override fun onReceiveTranslatedTextList(translations: List<Translation>) {
            }
        })
    }
    /**
     * Table counterpart of getTranslation. It updates one item, chosen by numerologyTableEnum, in
     * the shared table object.
     */
    private fun getTableTranslation(lang: LangEnum, textToTranslate: String, numerologyTableEnum: NumerologyTableEnum, numerologyTable: NumerologyTable, firebaseNumerologyTable: FirebaseNumerologyTable, myRef: DatabaseReference, numerologyTableLiveData: MutableLiveData<NumerologyTable>) {
        DeeplRepository.getTranslation(textToTranslate, lang.str,  object: DeeplInterface {
            override fun onReceiveTranslatedText(translatedText: String) {
                when (lang) {
                    LangEnum.FR -> firebaseNumerologyTable.predictionFR = translatedText
                    LangEnum.ES -> firebaseNumerologyTable.predictionES = translatedText
                    LangEnum.DE -> firebaseNumerologyTable.predictionDE = translatedText
                    LangEnum.IT -> firebaseNumerologyTable.predictionIT = translatedText
                    LangEnum.PT -> firebaseNumerologyTable.predictionPT = translatedText
                    LangEnum.JA -> firebaseNumerologyTable.predictionJA = translatedText
                    LangEnum.RU -> firebaseNumerologyTable.predictionRU = translatedText
                    else -> {}
                }
                // The cache write happens before the item is updated and posted, so a later lookup
                // of this text can find the translation even if the UI never observes this post.
                myRef.setValue(firebaseNumerologyTable)
                // Uses the same index mapping as getDataFor, so a translated text replaces the
                // item its English source came from.
                when (numerologyTableEnum) {
                    NumerologyTableEnum.DAYS -> {
                        numerologyTable.items[7].content = translatedText
                    }
                    NumerologyTableEnum.STONES -> {
                        numerologyTable.items[8].content = translatedText
                    }
                    NumerologyTableEnum.COLOR -> {
                        numerologyTable.items[9].content = translatedText
                    }
                }
                numerologyTableLiveData.value = numerologyTable
                checkReady()
            }
            override fun onFailTranslation() {
                // Posts the table with this item still in English, so a failed translation does
                // not block readiness.
                numerologyTableLiveData.value = numerologyTable
                checkReady()
            }
            override fun onReceiveTranslatedTextList(translations: List<Translation>) {
            }
        })
    }
    /**
     * The readiness gate shared by all three fetches, called after every publish. Any call order
     * works, because only the state at the time of the call counts.
     */
    private fun checkReady() {
        // For example, if the report and fav time have non-empty descriptions but the table has
        // not arrived, the flag stays false. The first table post with a non-empty name is enough,
        // so the flag may turn true before items 8 and 9 are translated.
        if(numerologyReportResponse.value != null && numerologyFavTimeResponse.value != null && numerologyTableResponse.value != null && numerologyReportResponse.value!!.description.isNotEmpty() && numerologyFavTimeResponse.value!!.description.isNotEmpty() && numerologyTableResponse.value!!.name.isNotEmpty()) numerologyReady.value = true
    }
}
