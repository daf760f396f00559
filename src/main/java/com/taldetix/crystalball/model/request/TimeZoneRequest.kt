/*
 * Groups Float coordinates with a date string for a time-zone lookup.
 */
package com.taldetix.crystalball.model.request

data class TimeZoneRequest(
    val latitude: Float,
    val longitude: Float,
    val date: String
)
