/*
 * Wraps the single timezone string of a JSON reply.
 */
package com.taldetix.crystalball.model.response

data class TimeZoneResponse(
    val timezone: String
)
