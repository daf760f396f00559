/*
 * Holds a numerology report of one type: the English text is fixed at construction, while seven
 * other language fields start empty and can be reassigned.
 */
package com.taldetix.crystalball.model.firebase

class FirebaseNumerologyReport(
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
    constructor() : this("", "")
}
