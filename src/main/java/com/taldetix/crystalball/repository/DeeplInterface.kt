/*
 * Callbacks DeeplRepository calls once per request: one translated text, six or more translations,
 * or failure.
 */
package com.taldetix.crystalball.repository

import com.taldetix.crystalball.model.response.Translation

interface DeeplInterface {
    fun onReceiveTranslatedText(translatedText: String)
    fun onReceiveTranslatedTextList(translations: List<Translation>)
    fun onFailTranslation()
}
