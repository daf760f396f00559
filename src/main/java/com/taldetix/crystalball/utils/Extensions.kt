/*
 * View helpers that play an animation resource while switching visibility, plus String helpers for
 * Base64 encoding and a numeric hash.
 */
package com.taldetix.crystalball.utils

import android.util.Base64
import android.view.View
import android.view.animation.AnimationUtils

fun View.hideWithAnimation(animationId: Int) {
    this.startAnimation(AnimationUtils.loadAnimation(this.context, animationId))
    this.visibility = View.GONE
}

fun View.showWithAnimation(animationId: Int) {
    this.startAnimation(AnimationUtils.loadAnimation(this.context, animationId))
    this.visibility = View.VISIBLE
}

/**
 * Encode string to Base64 with no wrap
 */
fun String.encodeToBase64(): String {
    return Base64.encodeToString(this.toByteArray(), Base64.NO_WRAP)
}

fun String.hash(): String {
    var h = 0L
    for (i in 0 until length) {
        // Polynomial hash with multiplier 31 in Long arithmetic, wrapping on overflow. For
        // example, "ab" gives 31*97+98 = 3105, which is returned as decimal text.
        h = 31 * h + this[i].code
    }
    return h.toString()
}
