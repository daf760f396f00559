package com.taldetix.crystalball.utils

/**
 * Each Horoscope TAb
 **/
enum class HoroscopeTabEnum {
    /**
     * yesterday tab
     */
    YESTERDAY,

    /**
     * today tab
     */
    TODAY,

    /**
     * tomorrow tab
     */
    TOMORROW,
}
