/*
 * Callback the astrology list uses to hand the tapped menu item back.
 */
package com.taldetix.crystalball.view.adapter

import com.taldetix.crystalball.model.AstrologyMenuItem

interface AstrologyAdapterInterface {
    fun onMenuItemClicked(astrologyMenuItem: AstrologyMenuItem)
}
