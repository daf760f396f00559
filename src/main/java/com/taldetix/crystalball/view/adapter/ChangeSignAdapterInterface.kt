/*
 * Callback through which the sign list reports the tapped zodiac sign.
 */
package com.taldetix.crystalball.view.adapter

import com.taldetix.crystalball.utils.ZodiacEnum

interface ChangeSignAdapterInterface {
    fun onZodiacClicked(zodiacEnum: ZodiacEnum)
}
