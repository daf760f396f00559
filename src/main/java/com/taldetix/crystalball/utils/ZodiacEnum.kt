/*
 * Lists the twelve signs from Capricorn to Sagittarius. Each sign holds resource ids for its name,
 * three personality traits, icon, symbol, date range and subtitle, along with its element and
 * ruling planet. The id runs from 0 to 11 in declaration order, so it equals the ordinal, and
 * reordering the constants would break that match. ZodiacUtils returns these constants by date or
 * by name.
 */
package com.taldetix.crystalball.utils

import com.taldetix.crystalball.R

/**
 * Each constant's personality list is a mutable ArrayList held by that constant, so any change to
 * it is seen everywhere the sign is used.
 */
enum class ZodiacEnum(val id: Int, val strIdName: Int, val personality: ArrayList<Int>, val icon: Int,
                       val symbol: Int, val strIDDate: Int, val strIDSubtitle: Int, val elementEnum: ElementEnum, val planetEnum: PlanetEnum) {
    /**
     * From Capricorn on, elements cycle Earth, Air, Water, Fire, so each element has three signs.
     * Saturn, Jupiter, Mars, Venus and Mercury each rule two signs, and the Moon and Sun rule one
     * each.
     */
    CAPRICORN(0, R.string.capricorn, arrayListOf(R.string.patience,
        R.string.perseverance, R.string.prudence), R.drawable.ic_capricorn,
        R.drawable.ic_symbol_capricorn, R.string.capricorn_date, R.string.capricorn_subtitle, ElementEnum.EARTH, PlanetEnum.SATURN
    ),
    AQUARIUS(1, R.string.aquarius, arrayListOf(R.string.free, R.string.unpredictable, R.string.visionary),
        R.drawable.ic_aquarius, R.drawable.ic_symbol_aquarius, R.string.aquarius_date, R.string.aquarius_subtitle, ElementEnum.AIR, PlanetEnum.SATURN),
    PISCES(2, R.string.pisces,
        arrayListOf(R.string.emotionality, R.string.hypersensitivity, R.string.imagination),
        R.drawable.ic_pisces, R.drawable.ic_symbol_pisces, R.string.pisces_date, R.string.pisces_subtitle, ElementEnum.WATER, PlanetEnum.JUPITER),
    ARIES(3, R.string.aries, arrayListOf(R.string.sociable, R.string.courage, R.string.energy),
        R.drawable.ic_aries, R.drawable.ic_symbol_aries, R.string.aries_date, R.string.aries_subtitle, ElementEnum.FIRE, PlanetEnum.MARS),
    TAURUS(4, R.string.taurus, arrayListOf(R.string.work, R.string.sensuality, R.string.pleasure),
        R.drawable.ic_taurus, R.drawable.ic_symbol_taurus, R.string.taurus_date, R.string.taurus_subtitle, ElementEnum.EARTH, PlanetEnum.VENUS),
    GEMINI(5, R.string.gemini, arrayListOf(R.string.human_contact, R.string.communications,
        R.string.polarity), R.drawable.ic_gemini, R.drawable.ic_symbol_gemini, R.string.gemini_date, R.string.gemini_subtitle, ElementEnum.AIR, PlanetEnum.MERCURY),
    CANCER(6, R.string.cancer, arrayListOf(R.string.shyness, R.string.tenacity, R.string.sensitivity),
        R.drawable.ic_cancer, R.drawable.ic_symbol_cancer, R.string.cancer_date, R.string.cancer_subtitle, ElementEnum.WATER, PlanetEnum.MOON),
    LEO(7, R.string.leo, arrayListOf(R.string.happiness, R.string.ambition, R.string.pride),
        R.drawable.ic_leo, R.drawable.ic_symbol_leo, R.string.leo_date, R.string.leo_subtitle, ElementEnum.FIRE, PlanetEnum.SUN),
    VIRGO(8, R.string.virgo, arrayListOf(R.string.dynamic, R.string.dexterity, R.string.meticulousness),
        R.drawable.ic_virgo, R.drawable.ic_symbol_virgo, R.string.virgo_date, R.string.virgo_subtitle, ElementEnum.EARTH, PlanetEnum.MERCURY),
    LIBRA(9, R.string.libra, arrayListOf(R.string.equilibrium, R.string.justice, R.string.cautious),
        R.drawable.ic_libra, R.drawable.ic_symbol_libra, R.string.libra_date, R.string.libra_subtitle, ElementEnum.AIR, PlanetEnum.VENUS),
    SCORPIO(10, R.string.scorpio, arrayListOf(R.string.independent, R.string.passionate, R.string.secret),
        R.drawable.ic_scorpio, R.drawable.ic_symbol_scorpio, R.string.scorpio_date, R.string.scorpio_subtitle, ElementEnum.WATER, PlanetEnum.MARS),
    /**
     * Sagittarius ends the list with id 11; getZodiacSign maps 23 November through 20 December to
     * it.
     */
    SAGITTARIUS(11, R.string.sagittarius, arrayListOf(R.string.generous, R.string.kind, R.string.idealistic),
        R.drawable.ic_sagittarus, R.drawable.ic_symbol_sagittarius, R.string.sagittarius_date, R.string.sagittarius_subtitle, ElementEnum.FIRE, PlanetEnum.JUPITER)
}
