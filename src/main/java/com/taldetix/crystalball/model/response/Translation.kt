/*
 * Holds translated text with the source language the service detected.
 */
package com.taldetix.crystalball.model.response

import com.google.gson.annotations.SerializedName

data class Translation(
    @SerializedName("detected_source_language") val detectedSourceLanguage: String,
    val text: String
)
