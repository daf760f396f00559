/*
 * Lists seven planet entries, each pairing a string resource for its display name with a drawable
 * resource for its icon.
 */
package com.taldetix.crystalball.utils

import com.taldetix.crystalball.R

//Planets enum
enum class PlanetEnum(val strIdName: Int, val icon: Int) {
    MARS(R.string.mars, R.drawable.ic_mars),
    VENUS(R.string.venus, R.drawable.ic_venus),
    MOON(R.string.moon, R.drawable.ic_moon),
    MERCURY(R.string.mercury, R.drawable.ic_mercury),
    SUN(R.string.sun, R.drawable.ic_sun),
    JUPITER(R.string.jupiter, R.drawable.ic_jupiter),
    SATURN(R.string.saturn, R.drawable.ic_saturn)
}
