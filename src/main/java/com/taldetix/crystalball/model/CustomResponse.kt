/*
 * Gson-mapped report body; JSON keys spiritual_lesson and key_quality map onto camelCase
 * properties.
 */
package com.taldetix.crystalball.model

import com.google.gson.annotations.SerializedName

data class CustomResponse(
    val report: List<String>,
    @SerializedName("spiritual_lesson") val spiritualLesson: String,
    @SerializedName("key_quality") val keyQuality: String
)
