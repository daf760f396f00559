/*
 * Callback contract for reporting a selected DailyNakshatraTabEnum tab through onTabSelected.
 */
package com.taldetix.crystalball.view.component

import com.taldetix.crystalball.utils.DailyNakshatraTabEnum

interface NakshatraBottomBarInterface {
    fun onTabSelected(dailyNakshatraTabEnum: DailyNakshatraTabEnum)
}
