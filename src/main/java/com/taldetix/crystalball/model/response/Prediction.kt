/*
 * Holds six prediction texts from JSON, each a var that can be reassigned after parsing.
 */
package com.taldetix.crystalball.model.response

import com.google.gson.annotations.SerializedName

data class Prediction(
    var health: String,
    var emotions: String,
    var profession: String,
    var luck: String,
    @SerializedName("personal_life") var personalLife: String,
    var travel: String
)
