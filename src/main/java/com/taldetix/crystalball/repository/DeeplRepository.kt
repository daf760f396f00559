package com.taldetix.crystalball.repository

import com.taldetix.crystalball.model.response.Translation
import com.taldetix.crystalball.model.response.TranslationResponse
import com.taldetix.crystalball.retrofit.DeeplRetrofitClient
import com.taldetix.crystalball.utils.LogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Make request to retrofit
 *
 */
object DeeplRepository {

    /**
     * Get Translated text
     *
     * @param text to be translated
     * @param lang translate from
     * @param deeplInterface interface
     */
    fun getTranslation(text: String?, lang: String, deeplInterface: DeeplInterface) {
        // Null or empty text fails at once, without a network call.
        if (text.isNullOrEmpty()) {
            deeplInterface.onFailTranslation()
        } else {
            deeplCallback(DeeplRetrofitClient.apiInterface.getTranslation(lang, text), deeplInterface)
        }
    }


    /**
     * Get Multiple Translated text
     *
     * @param text1 to be translated
     * @param text2 to be translated
     * @param text3 to be translated
     * @param text4 to be translated
     * @param text5 to be translated
     * @param text6 to be translated
     * @param lang translate from
     * @param deeplInterface interface
     */
    fun getMultipleTranslations(text1: String?, text2: String?, text3: String?, text4: String?, text5: String?, text6: String?, lang: String, deeplInterface: DeeplInterface) {
        // One empty text fails the whole batch of six.
        if (text1.isNullOrEmpty() || text2.isNullOrEmpty() || text3.isNullOrEmpty() || text4.isNullOrEmpty() || text5.isNullOrEmpty() || text6.isNullOrEmpty()) {
            deeplInterface.onFailTranslation()
        } else {
            deeplCallback(DeeplRetrofitClient.apiInterface.getMultipleTranslations(lang, text1, text2, text3, text4, text5, text6), deeplInterface, true)
        }
    }


    /**
     * Manage response
     *
     * @param deeplInterface interface
     */
    private fun deeplCallback(call: Call<TranslationResponse>, deeplInterface: DeeplInterface, isList: Boolean = false) {
        // enqueue is asynchronous. Retrofit on Android delivers these callbacks on the main
        // thread.
        call.enqueue(object : Callback<TranslationResponse> {
            override fun onFailure(call: Call<TranslationResponse>, t: Throwable) {
                LogUtils.debugLog(LogUtils.DEEPL_LOG_TAG, "fail : " + t.message)
                deeplInterface.onFailTranslation()
            }

            override fun onResponse(call: Call<TranslationResponse>, response: Response<TranslationResponse>) {
                LogUtils.debugLog(LogUtils.DEEPL_LOG_TAG, "body " + response.body())

                // A non-2xx response has a null body, so it ends in onFailTranslation.
                val translations: List<Translation>? = response.body()?.translations

                if (translations.isNullOrEmpty()) deeplInterface.onFailTranslation()
                else {
                    // The first translation is checked in list mode too. An empty first text fails
                    // the batch.
                    val text = translations[0].text

                    if (text.isEmpty()) deeplInterface.onFailTranslation()
                    else {
                        if (isList) {
                            // Needs at least six entries, one per input text. Any extras are
                            // passed through unchanged.
                            if (translations.size >= 6) deeplInterface.onReceiveTranslatedTextList(translations)
                            else deeplInterface.onFailTranslation()
                        } else {
                            deeplInterface.onReceiveTranslatedText(text)
                        }
                    }
                }
            }
        })
    }
}
