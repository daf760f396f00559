package com.taldetix.crystalball.utils

//Numerology main tabs in Numerology section
enum class NumerologyTabEnum {
    /**
     * Reordering these constants changes their ordinals and values() order.
     */
    YOUR_TABLE, PERSONAL_REPORT
}
