/*
 * Carries a place name and a row limit for a geographic-details lookup.
 */
package com.taldetix.crystalball.model.request

data class GeoDetailsRequest(
    val place: String,
    val maxRows: Int,
)
