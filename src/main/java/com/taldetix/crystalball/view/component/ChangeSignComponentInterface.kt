/*
 * Receives the ZodiacEnum tapped in ChangeSignComponent's list of signs.
 */
package com.taldetix.crystalball.view.component

import com.taldetix.crystalball.utils.ZodiacEnum

interface ChangeSignComponentInterface{
    fun onZodiacClicked(zodiacEnum: ZodiacEnum)
}
