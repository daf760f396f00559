/*
 * Callback through which a caller is told that a HoroscopeTabEnum tab was selected.
 */
package com.taldetix.crystalball.view.component

import com.taldetix.crystalball.utils.HoroscopeTabEnum

interface BottomBarInterface {
    fun onTabSelected(enum: HoroscopeTabEnum)
}
