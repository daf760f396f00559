/*
 * Receives astrology menu clicks forwarded from AstrologyFragment's list.
 */
package com.taldetix.crystalball.view.fragment

import com.taldetix.crystalball.model.AstrologyMenuItem

interface AstrologyFragmentInterface {
    fun onMenuItemClicked(astrologyMenuItem: AstrologyMenuItem)
}
