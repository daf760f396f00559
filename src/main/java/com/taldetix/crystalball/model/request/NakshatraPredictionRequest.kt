/*
 * Bundles a date, clock time, coordinates and time-zone offset into one request.
 */
package com.taldetix.crystalball.model.request

data class NakshatraPredictionRequest(
    val day: Int,
    val month: Int,
    val year: Int,
    val hour: Int,
    val min: Int,
    val lat: Double,
    val lon: Double,
    val tzone: Float,
)
