/*
 * Gson model of a nakshatra reply, pairing the birth moon sign and nakshatra with the same
 * Prediction type the horoscope reply uses.
 */
package com.taldetix.crystalball.model.response

import com.google.gson.annotations.SerializedName

data class NakshatraPredictionResponse(
    @SerializedName("birth_moon_sign")
    val birthMoonSign: String,
    @SerializedName("birth_moon_nakshatra")
    val birthMoonNakshatra: String,
    val prediction: Prediction,
    @SerializedName("prediction_date")
    val predictionDate: String,
)
