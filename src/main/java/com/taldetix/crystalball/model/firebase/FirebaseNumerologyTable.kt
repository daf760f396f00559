/*
 * Holds one numerology table entry: the English text is required, and the seven other language
 * fields default to empty and stay mutable.
 */
package com.taldetix.crystalball.model.firebase

class FirebaseNumerologyTable(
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
    constructor() : this("")
}
