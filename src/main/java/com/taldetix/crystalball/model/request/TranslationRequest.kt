/*
 * Gson writes targetLang, authKey and sourceLang under the snake_case keys named in
 * SerializedName.
 */
package com.taldetix.crystalball.model.request

import com.google.gson.annotations.SerializedName

/**
 * Callers may pass only targetLang and text, since authKey and sourceLang (default "en") have
 * defaults.
 */
data class TranslationRequest(
    @SerializedName("target_lang")
    val targetLang: String,
    val text: String,
    @SerializedName("auth_key")
    val authKey: String = "YOUR_AUTH_KEY",
    @SerializedName("source_lang")
    val sourceLang: String = "en",
)
