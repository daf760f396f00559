/*
 * Maps one Firestore app promotion document onto Kotlin fields.
 */
package com.taldetix.crystalball.model.response

import com.google.firebase.firestore.PropertyName

/**
 * Defaulting every parameter gives the no-arg constructor Firestore needs, and packageName reads
 * and writes the stored key package.
 */
class AppPromotionResponse(
    val name: String = "",
    @JvmField
    val isHighlighted: Boolean = false,
    val order: Int = 0,
    val lang: String = "",
    val desc: String = "",
    val image: String = "",
    val highlightedDesc: String = "",
    val logo: String = "",
    @get:PropertyName("package")
    @set:PropertyName("package")
    var packageName: String = "",
    val iosAppId: String = ""
)
