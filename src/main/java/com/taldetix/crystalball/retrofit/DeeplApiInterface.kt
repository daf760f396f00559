/*
 * Declares DeepL translate calls that send everything as query parameters with no body. Defaults
 * for source language and auth key let callers pass only the target and text.
 */
package com.taldetix.crystalball.retrofit

import com.taldetix.crystalball.model.response.TranslationResponse
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Query

interface DeeplApiInterface {
    /**
     * Each text argument adds another repeated text query parameter, so one request carries six
     * texts, and DeepL returns the translations in that order.
     */
    @POST("translate")
    fun getMultipleTranslations(@Query("target_lang") targetLang: String,
                @Query("text") text1: String,
                @Query("text") text2: String,
                @Query("text") text3: String,
                @Query("text") text4: String,
                @Query("text") text5: String,
                @Query("text") text6: String,
                @Query("source_lang") sourceLang: String = "en",
                @Query("auth_key") authKey: String = "YOUR_DEEPL_AUTH_KEY"): Call<TranslationResponse>

    /**
     * Sends a single text parameter.
     */
    @POST("translate")
    fun getTranslation(@Query("target_lang") targetLang: String,
                                   @Query("text") text: String,
                                   @Query("source_lang") sourceLang: String = "en",
                                   @Query("auth_key") authKey: String = "YOUR_DEEPL_AUTH_KEY"
    ): Call<TranslationResponse>


}
