package com.taldetix.crystalball.utils

/**
 * Nakshatra tabs
 **/
enum class DailyNakshatraTabEnum {
    /**
     * yesterday
     */
    YESTERDAY,
    /**
     * today
     */
    TODAY,
    /**
     * tomorrow
     */
    TOMORROW
}
