/*
 * Describes one place from a JSON reply: its name, coordinates as Double, time zone ID and country
 * code.
 */
package com.taldetix.crystalball.model.response

import com.google.gson.annotations.SerializedName

data class Place(
    @SerializedName("place_name") val placeName: String,
    val latitude: Double,
    val longitude: Double,
    @SerializedName("timezone_id") val timezoneID: String,
    @SerializedName("country_code") val countryCode: String
)
