/*
 * Combines a day, month, year and a name into one numerology request.
 */
package com.taldetix.crystalball.model.request

data class NumerologyRequest(
    val day : Int,
    val month: Int,
    val year: Int,
    val name: String,
)
