/*
 * Lists the astrology menu entries, each pairing a title string and a subtitle string with a
 * background image. The declaration order sets the order of values().
 */
package com.taldetix.crystalball.utils

import com.taldetix.crystalball.R

enum class AstrologyMenuItemEnum(
    val strIdTitle: Int,
    val strIdSubtitle: Int,
    val imgBackground: Int
) {
    HOROSCOPE(R.string.horoscope, R.string.horoscope_subtitle, R.drawable.img_horoscope),
    DAILY_NAKSHATRA_PREDICTION(
        R.string.daily_prediction, R.string.daily_prediction_subtitle,
        R.drawable.img_daily_prediction
    ),
    NUMEROLOGY(R.string.numerology, R.string.numerology_subtitle, R.drawable.img_numerology)

}
