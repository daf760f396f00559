package com.taldetix.crystalball.utils

//Numerology table tabs in numerology section
enum class NumerologyTableEnum {
    /**
     * Reordering these constants changes their ordinals and values() order.
     */
    DAYS, STONES, COLOR
}
