/*
 * Callback through which the language list reports the tapped language.
 */
package com.taldetix.crystalball.view.adapter

import com.taldetix.crystalball.utils.LangEnum

interface ChangeLangAdapterInterface {
    fun onLangClicked(langEnum: LangEnum)
}
