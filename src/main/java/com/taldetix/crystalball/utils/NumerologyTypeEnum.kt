/*
 * Distinguishes the two numerology content types the app handles.
 */
package com.taldetix.crystalball.utils

enum class NumerologyTypeEnum {
    NUMEROLOGY_REPORT, NUMEROLOGY_FAV_TIME
}
