/*
 * Holds one numerology table read from JSON by Gson, which matches each property to its
 * @SerializedName key or, lacking one, to the property's own name.
 */
package com.taldetix.crystalball.model.response

import com.google.gson.annotations.SerializedName

/**
 * The three numbers parse as Long while every other value stays a String; radical_number and
 * radical_num are separate keys landing in separate properties.
 */
data class NumerologyTableResponse(
    val name: String,
    val date: String,
    @SerializedName("destiny_number") val destinyNumber: Long,
    @SerializedName("radical_number") val radicalNumber: Long,
    @SerializedName("name_number") val nameNumber: Long,
    @SerializedName("evil_num") val evilNum: String,
    @SerializedName("fav_color") val favColor: String,
    @SerializedName("fav_day") val favDay: String,
    @SerializedName("fav_god") val favGod: String,
    @SerializedName("fav_mantra") val favMantra: String,
    @SerializedName("fav_metal") val favMetal: String,
    @SerializedName("fav_stone") val favStone: String,
    @SerializedName("fav_substone") val favSubstone: String,
    @SerializedName("friendly_num") val friendlyNum: String,
    @SerializedName("neutral_num") val neutralNum: String,
    @SerializedName("radical_num") val radicalNum: String,
    @SerializedName("radical_ruler") val radicalRuler: String
)
