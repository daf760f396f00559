/*
 * Holds only a time-zone offset, as a Float, for a horoscope request.
 */
package com.taldetix.crystalball.model.request

data class HoroscopeRequest(
    val tzone: Float,
)
