/*
 * Birth date, time, latitude, longitude and tzone values sent as one request.
 */
package com.taldetix.crystalball.model

data class Request(
    val day: Int,
    val month: Int,
    val year: Int,
    val hour: Int,
    val min: Int,
    val lat: Float,
    val lon: Float,
    val tzone: Float
)
