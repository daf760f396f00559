/*
 * Holds one sign's prediction for a date and type: the English text is set at construction, while
 * seven other language texts default to empty and can be set later.
 */
package com.taldetix.crystalball.model.firebase

class FirebaseHoroscope(
    val sunSignId: Int,
    val sunSign: String,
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
    constructor() : this(0, "", "", "", "")
}
