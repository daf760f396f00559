/*
 * Loads the prediction texts for the current language from assets as one string per line,
 * stripping backslashes and HTML markup from each.
 */
package com.taldetix.crystalball.utils

import android.content.Context
import android.os.Build
import android.text.Html
import java.io.BufferedReader
import java.io.InputStreamReader

fun readFileLineByLineUsingForEachLine(context: Context): ArrayList<String> {
    // Each language other than EN has its own asset; EN, and anything not matched above, reads the
    // English file.
    val inputStream = when (Utils.currentLang) {
        LangEnum.FR -> {
            context.assets.open("predictions_fr.txt")
        }
        LangEnum.ES -> {
            context.assets.open("predictions_es.txt")
        }
        LangEnum.DE -> {
            context.assets.open("predictions_de.txt")
        }
        LangEnum.IT -> {
            context.assets.open("predictions_it.txt")
        }
        LangEnum.PT -> {
            context.assets.open("predictions_pt.txt")
        }
        LangEnum.JA -> {
            context.assets.open("predictions_ja.txt")
        }
        LangEnum.RU -> {
            context.assets.open("predictions_ru.txt")
        }
        else -> {
            context.assets.open("predictions_en.txt")
        }
    }
    val out = ArrayList<String>()
    val reader = BufferedReader(InputStreamReader(inputStream))
    while (reader.ready()) {
        val line = reader.readLine()
        // Removes every backslash, so it\'s becomes it's before HTML parsing.
        val cleanLine = line.replace("""\""", "")
        // FROM_HTML_MODE_COMPACT exists only from API 24; older devices use the single-argument
        // fromHtml. toString drops any styling, keeping plain text with entities decoded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            out.add(
                Html.fromHtml(cleanLine, Html.FROM_HTML_MODE_COMPACT).toString()
            )
        } else {
            out.add(
                Html.fromHtml(cleanLine).toString()
            )
        }
    }
    reader.close()
    return out
}
