/*
 * Turns a birth day and month, or a sign name, into a ZodiacEnum. Every lookup falls back to
 * CAPRICORN when nothing matches, so a CAPRICORN result may also mean no match. getZodiacEnum
 * needs the exact uppercase name, while getZodiac ignores case.
 */
package com.taldetix.crystalball.utils

import java.util.Locale
import java.util.TreeMap

object ZodiacUtils {

    val SIGNS = TreeMap<Int, ZodiacEnum>()

    /**
     * Month is 1 to 12, and each month splits at one cutoff day: 20 January gives CAPRICORN and 21
     * January gives AQUARIUS. Day is not checked against month length, and a month outside 1 to 12
     * keeps the initial CAPRICORN.
     */
    fun getZodiacSign(day: Int, month: Int): ZodiacEnum {
        // This start value is also the answer for every month outside 1 to 12.
        var ze: ZodiacEnum = ZodiacEnum.CAPRICORN
        when (month) {
            1 -> {
                if (day < 21) {
                    ze = ZodiacEnum.CAPRICORN
                }
                if (day >= 21) {
                    ze = ZodiacEnum.AQUARIUS
                }
            }
            2 -> {
                if (day < 20) {
                    ze = ZodiacEnum.AQUARIUS
                }
                if (day >= 20) {
                    ze = ZodiacEnum.PISCES
                }
            }
            3 -> {
                if (day < 21) {
                    ze = ZodiacEnum.PISCES
                }
                if (day >= 21) {
                    ze = ZodiacEnum.ARIES
                }
            }
            4 -> {
                if (day < 21) {
                    ze = ZodiacEnum.ARIES
                }
                if (day >= 21) {
                    ze = ZodiacEnum.TAURUS
                }
            }
            5 -> {
                if (day < 21) {
                    ze = ZodiacEnum.TAURUS
                }
                if (day >= 21) {
                    ze = ZodiacEnum.GEMINI
                }
            }
            6 -> {
                if (day < 22) {
                    ze = ZodiacEnum.GEMINI
                }
                if (day >= 22) {
                    ze = ZodiacEnum.CANCER
                }
            }
            7 -> {
                if (day < 24) {
                    ze = ZodiacEnum.CANCER
                }
                if (day >= 24) {
                    ze = ZodiacEnum.LEO
                }
            }
            8 -> {
                if (day < 24) {
                    ze = ZodiacEnum.LEO
                }
                if (day >= 24) {
                    ze = ZodiacEnum.VIRGO
                }
            }
            9 -> {
                if (day < 24) {
                    ze = ZodiacEnum.VIRGO
                }
                if (day >= 24) {
                    ze = ZodiacEnum.LIBRA
                }
            }
            10 -> {
                if (day < 24) {
                    ze = ZodiacEnum.LIBRA
                }
                if (day >= 24) {
                    ze = ZodiacEnum.SCORPIO
                }
            }
            11 -> {
                if (day < 23) {
                    ze = ZodiacEnum.SCORPIO
                }
                if (day >= 23) {
                    ze = ZodiacEnum.SAGITTARIUS
                }
            }
            // December splits at 21, so 21 to 31 December give CAPRICORN, the same sign that early
            // January gives.
            12 -> {
                if (day < 21) {
                    ze = ZodiacEnum.SAGITTARIUS
                }
                if (day >= 21) {
                    ze = ZodiacEnum.CAPRICORN
                }
            }
        }
        return ze
    }



    /**
     * Matches whole uppercase names only: "LEO" gives LEO, but "Leo" or " LEO" gives CAPRICORN.
     */
    fun getZodiacEnum(zodiac: String): ZodiacEnum {

        return when (zodiac) {
            "ARIES" -> ZodiacEnum.ARIES
            "TAURUS" -> ZodiacEnum.TAURUS
            "GEMINI" -> ZodiacEnum.GEMINI
            "CANCER" -> ZodiacEnum.CANCER
            "LEO" -> ZodiacEnum.LEO
            "VIRGO" -> ZodiacEnum.VIRGO
            "LIBRA" -> ZodiacEnum.LIBRA
            "SCORPIO" -> ZodiacEnum.SCORPIO
            "SAGITTARIUS" -> ZodiacEnum.SAGITTARIUS
            "CAPRICORN" -> ZodiacEnum.CAPRICORN
            "AQUARIUS" -> ZodiacEnum.AQUARIUS
            "PISCES" -> ZodiacEnum.PISCES
            else -> ZodiacEnum.CAPRICORN
        }
    }

    /**
     * Compares the lowercased enum name with the lowercased input, so "leo", "Leo" and "LEO" all
     * give LEO. Locale.ROOT keeps the case mapping the same whatever the device language. The scan
     * follows declaration order and returns the first match.
     */
    fun getZodiac(strZodiac: String): ZodiacEnum {
        for (ze in ZodiacEnum.values()) {
            if (ze.toString().lowercase(Locale.ROOT) == strZodiac.lowercase(Locale.ROOT)) {
                return ze
            }
        }
        // Reached when no name matches, including for empty input.
        return ZodiacEnum.CAPRICORN
    }

}
