/*
 * Receives the LangEnum a user tapped in ChangeLangComponent's list.
 */
package com.taldetix.crystalball.view.component

import com.taldetix.crystalball.utils.LangEnum

interface ChangeLangComponentInterface {
    fun onLangClicked(eng: LangEnum)
}
