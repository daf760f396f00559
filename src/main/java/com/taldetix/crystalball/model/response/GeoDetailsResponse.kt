/*
 * Gson model whose places list is read from the JSON key geonames.
 */
package com.taldetix.crystalball.model.response

import com.google.gson.annotations.SerializedName

data class GeoDetailsResponse(
    @SerializedName("geonames")
    val places: List<Place>
)
