/*
 * Lists the languages the app supports; each entry pairs its two-letter language code with a
 * string resource for its display name and a drawable resource for its icon.
 */
package com.taldetix.crystalball.utils

import com.taldetix.crystalball.R

enum class LangEnum(val str: String, val displayLangId: Int, val icon: Int) {
    EN("en", R.string.english, R.drawable.ic_united_kingdom),
    FR("fr", R.string.french, R.drawable.ic_france),
    ES("es", R.string.spanish, R.drawable.ic_spain),
    DE("de", R.string.german, R.drawable.ic_germany),
    IT("it", R.string.italian, R.drawable.ic_italy),
    PT("pt", R.string.portuguese, R.drawable.ic_portugal),
    JA("ja", R.string.japanese, R.drawable.ic_japan),
    RU("ru", R.string.russian, R.drawable.ic_russia)
}
