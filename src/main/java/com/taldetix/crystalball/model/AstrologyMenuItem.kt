/*
 * Wraps one AstrologyMenuItemEnum value as a single astrology menu entry.
 */
package com.taldetix.crystalball.model

import com.taldetix.crystalball.utils.AstrologyMenuItemEnum

data class AstrologyMenuItem(
    val astrologyMenuItemEnum: AstrologyMenuItemEnum
)
