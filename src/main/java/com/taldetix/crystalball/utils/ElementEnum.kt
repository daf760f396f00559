/*
 * Maps each of the four elements to its name string resource and its coloured icon drawable.
 */
package com.taldetix.crystalball.utils

import com.taldetix.crystalball.R

enum class ElementEnum(val strIdName: Int, val icon: Int) {
    WATER(R.string.water, R.drawable.ic_element_water_color),
    FIRE(R.string.fire, R.drawable.ic_element_fire_color),
    EARTH(R.string.earth, R.drawable.ic_element_earth_color),
    AIR(R.string.air, R.drawable.ic_element_air_color)
}
