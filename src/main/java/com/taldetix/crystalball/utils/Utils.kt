/*
 * Holds app-wide mutable state (language, package name, city, time zone) and maps strings to
 * language and gender enums, falling back to EN and MALE. setLocale first saves the language
 * through SharedPreferencesUtils and then applies it to a Context. It uses updateResources on
 * Android N and later and updateResourcesLegacy before that. onAttach uses the saved language when
 * no language is passed.
 */
package com.taldetix.crystalball.utils

import android.content.Context
import android.content.res.Resources
import android.os.Build
import com.taldetix.crystalball.model.response.Place
import com.taldetix.crystalball.model.response.TimeZoneResponse
import java.util.Locale

object Utils {
    var currentLang = LangEnum.EN
    var currentPackageName = ""
    var currentCity = Place("Paris", 48.85341, 2.3488, "Europe/Paris", "FR")
    var currentTimeZone = TimeZoneResponse("1")

    /**
     * Matching ignores case, so "Female" gives FEMALE, while any other text, including an empty
     * string, gives MALE.
     */
    fun getGenderEnum(genderEnum: String): GenderEnum {
        return when (genderEnum.toLowerCase(Locale.ROOT)) {
            "male" -> GenderEnum.MALE
            "female" -> GenderEnum.FEMALE
            else -> GenderEnum.MALE
        }
    }

    /**
     * Codes must be exact and lowercase: "fr" gives FR, but "FR" or "fr-CA" gives EN. Keep these
     * codes in step with isLanguageSupported.
     */
    fun getLangEnum(lang: String): LangEnum {
        return when (lang) {
            "en" -> LangEnum.EN
            "de" -> LangEnum.DE
            "fr" -> LangEnum.FR
            "es" -> LangEnum.ES
            "pt" -> LangEnum.PT
            "it" -> LangEnum.IT
            "ja" -> LangEnum.JA
            "ru" -> LangEnum.RU
            else -> LangEnum.EN
        }
    }

    fun isLanguageSupported(lang: String): Boolean {
        return when (lang) {
            "en", "de", "fr", "es", "pt", "it", "ja", "ru" -> true
            else -> false
        }
    }

    /**
     * Changes the process default locale and the resources configuration in place, then returns a
     * new Context built from that configuration. The change shows only where callers use the
     * returned Context.
     */
    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)

        val configuration = context.resources.configuration

        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        return context.createConfigurationContext(configuration)
    }

    /**
     * Sets the deprecated locale field, and sets the layout direction only on API levels that
     * provide it; the same context is returned because its resources were updated in place.
     */
    @Suppress("DEPRECATION")
    private fun updateResourcesLegacy(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)

        val resources: Resources = context.resources
        val configuration = resources.configuration
        configuration.locale = locale

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale)
        }
        resources.updateConfiguration(configuration, resources.displayMetrics)

        return context
    }

    fun setLocale(context: Context, langEnum: LangEnum): Context {
        SharedPreferencesUtils.setLang(context, langEnum)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateResources(context, langEnum.str)
        } else updateResourcesLegacy(context, langEnum.str)
    }

    fun onAttach(context: Context, langEnum: LangEnum? = null): Context {
        val lang = langEnum ?: SharedPreferencesUtils.getLang(context)
        return setLocale(context, lang)
    }
}
