/*
 * Callback contract through which a selected numerology tab is reported to its implementer.
 */
package com.taldetix.crystalball.view.component

import com.taldetix.crystalball.utils.NumerologyTabEnum

interface NumerologyBottomBarInterface {
    fun onTabSelected(numerologyTabEnum: NumerologyTabEnum)
}
