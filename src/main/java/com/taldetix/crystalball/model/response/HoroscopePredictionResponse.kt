/*
 * Gson model of a sun-sign horoscope reply, with snake_case JSON keys mapped to camelCase
 * properties.
 */
package com.taldetix.crystalball.model.response

import com.google.gson.annotations.SerializedName

data class HoroscopePredictionResponse(
    val status: Boolean,
    @SerializedName("sun_sign")
    val sunSign: String,
    @SerializedName("prediction_date")
    val predictionDate: String,
    var prediction: Prediction
)
