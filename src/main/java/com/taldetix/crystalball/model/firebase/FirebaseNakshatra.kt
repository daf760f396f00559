/*
 * Holds a sign's prediction keyed by birth Moon nakshatra, date and type, with required English
 * text and seven mutable translations that default to empty.
 */
package com.taldetix.crystalball.model.firebase

class FirebaseNakshatra(
    val sunSignId: Int,
    val sunSign: String,
    val birthMoonNakshatra: String,
    val date: String,
    val type: String,
    val predictionEN: String,
    var predictionFR: String = "",
    var predictionES: String = "",
    var predictionDE: String = "",
    var predictionIT: String = "",
    var predictionPT: String = "",
    var predictionJA: String = "",
    var predictionRU: String = ""
) {
    // No-arg constructor used when deserializing from Firebase
    constructor() : this(0, "", "", "", "", "")

    /**
     * Builds a new instance with every field, so translations set on the copy leave this object
     * unchanged.
     */
    fun copy(): FirebaseNakshatra = FirebaseNakshatra(
        sunSignId, sunSign, birthMoonNakshatra, date, type, predictionEN, predictionFR,
        predictionES, predictionDE, predictionIT, predictionPT, predictionJA, predictionRU
    )
}
