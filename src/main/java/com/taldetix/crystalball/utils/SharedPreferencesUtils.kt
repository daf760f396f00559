/*
 * Stores the user's profile and app usage counters in one private SharedPreferences file, with a
 * getter and a setter per key as companion functions. Each call opens the file by name from the
 * given Context, so callers never hold a preferences instance. Plain values use the typed getters
 * with a default for absent keys. Dates go through one shared text pattern, Place and CustomTime
 * are stored as Gson JSON strings, and enums are stored as strings and read back through
 * ZodiacUtils and Utils. Most setters write with commit and a few with apply.
 */
package com.taldetix.crystalball.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.taldetix.crystalball.model.CustomTime
import com.taldetix.crystalball.model.response.Place
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale

class SharedPreferencesUtils {

    companion object {

        /**
         * This is the name of the single file every accessor uses, and MODE_PRIVATE in getPrefs
         * keeps the file to this app.
         */
        val PREFS_FILENAME = "com.crystalball.prefs"
        /**
         * These strings are the stored key names, so renaming one makes values already saved
         * unreachable and reads fall back to their defaults.
         */
        val IS_ALREADY_RATE_APP = "isalreadyrateapp"
        val LINE_ALREADY_READS = "linesalreadyread"
        val GENDER = "gender"
        val BIRTH_DATE = "birthdate"
        val LIMIT_DATE = "limitdate"
        val BIRTH_TIME = "birthtime"
        val NAME = "personalname"
        val TIMEZONE = "personaltimezone"
        val PLACE = "personalplace"
        val ZODIAC = "zodiac"
        val OLD_USER = "olduser"
        val OLD_USER_2 = "olduser2"
        val LANG = "userlang"
        val LANG_HAS_BEEN_CHANGED = "langhasbeenchanged"
        val NB_LAUNCH = "nblaunch"
        val NB_PRED = "nbpred"
        val IN_APP_REVIEW_REACH = "inappreviewreach"
        
        /**
         * Both date keys share this instance, so a value written by setBirthDate or setLimitDate
         * reads back with the same pattern: 7 March 1990 at 14:05 is stored as "03/07/1990
         * 14:05:00". Locale.US keeps the digits and text independent of the device locale.
         */
        val simpleDateFormat: SimpleDateFormat =
            SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US)

        fun getPrefs(context: Context): SharedPreferences {
            return context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)
        }

        /**
         * Each call returns a new editor, so a setter must make its puts and its commit on the
         * same editor variable.
         */
        fun getPrefsEditor(context: Context): SharedPreferences.Editor {
            return getPrefs(context).edit()
        }

        fun getGender(context: Context): String {
            // The elvis operator covers the platform-typed result, so an unset gender reads as an
            // empty string.
            return getPrefs(context).getString(GENDER, "") ?: ""
        }

        fun setGender(context: Context, gender: String) {
            val editor = getPrefsEditor(context)
            editor.putString(GENDER, gender)
            // commit writes synchronously on the calling thread before returning, unlike the apply
            // calls used further down.
            editor.commit()
        }

        fun getOldUser(context: Context): Boolean {
            return getPrefs(context).getBoolean(OLD_USER, false)
        }
        fun setOldUser(context: Context, oldUser: Boolean) {
            val editor = getPrefsEditor(context)
            editor.putBoolean(OLD_USER, oldUser)
            editor.commit()
        }

        fun getOldUser2(context: Context): Boolean {
            return getPrefs(context).getBoolean(OLD_USER_2, false)
        }
        fun setOldUser2(context: Context, oldUser: Boolean) {
            val editor = getPrefsEditor(context)
            editor.putBoolean(OLD_USER_2, oldUser)
            editor.commit()
        }

        fun getInAppReviewReach(context: Context): Boolean {
            return getPrefs(context).getBoolean(IN_APP_REVIEW_REACH, false)
        }
        fun setInAppReviewReach(context: Context, inAppReviewReach: Boolean) {
            val editor = getPrefsEditor(context)
            editor.putBoolean(IN_APP_REVIEW_REACH, inAppReviewReach)
            editor.commit()
        }

        fun getLangHasBeenChanged(context: Context): Boolean {
            return getPrefs(context).getBoolean(LANG_HAS_BEEN_CHANGED, false)
        }
        fun setLangHasBeenChanged(context: Context, langHasBeenChanged: Boolean) {
            val editor = getPrefsEditor(context)
            editor.putBoolean(LANG_HAS_BEEN_CHANGED, langHasBeenChanged)
            editor.commit()
        }

        fun getZodiac(context: Context): ZodiacEnum {
            // When no zodiac is stored, an empty string is passed to ZodiacUtils.getZodiacEnum,
            // and that function decides the result.
            return ZodiacUtils.getZodiacEnum(getPrefs(context).getString(ZODIAC, "") ?: "")
        }

        fun setZodiac(context: Context, zodiacEnum: ZodiacEnum) {
            val editor = getPrefsEditor(context)
            // The value is stored as the enum's toString text, so getZodiac has to map that text
            // back.
            editor.putString(ZODIAC, zodiacEnum.toString())
            editor.commit()
        }

        fun getLang(context: Context): LangEnum {
           return Utils.getLangEnum(getPrefs(context).getString(LANG, "") ?: "")
        }

        fun setLang(context: Context, langEnum: LangEnum) {
            val editor = getPrefsEditor(context)
            // The value is stored as langEnum.str rather than the enum name, and Utils.getLangEnum
            // reads it back.
            editor.putString(LANG, langEnum.str)
            editor.commit()
        }

        fun getBirthDate(context: Context): Date? {
            val str = getPrefs(context).getString(BIRTH_DATE, "") ?: ""
            var date: Date? = null
            // An empty string means the date was never set, so null is returned without parsing. A
            // non-empty string that doesn't match the pattern makes parse throw ParseException.
            if(!str.isEmpty()) {
                date = simpleDateFormat.parse(str)
            }

            return date
        }

        fun setBirthDate(context: Context, birthDate: Date) {
            val editor = getPrefsEditor(context)
            editor.putString(BIRTH_DATE, simpleDateFormat.format(birthDate))
            editor.commit()
        }

        fun getLimitDate(context: Context): Date? {
            val str = getPrefs(context).getString(LIMIT_DATE, "") ?: ""
            var date: Date? = null
            if(!str.isEmpty()) {
                date = simpleDateFormat.parse(str)
            }

            return date
        }

        fun setLimitDate(context: Context, limitDate: Date) {
            val editor = getPrefsEditor(context)
            editor.putString(LIMIT_DATE, simpleDateFormat.format(limitDate))
            editor.commit()
        }

        fun getName(context: Context): String {
            return getPrefs(context).getString(NAME, "") ?: ""
        }

        fun setName(context: Context, name: String) {
            val editor = getPrefsEditor(context)
            editor.putString(NAME, name)
            editor.commit()
        }

        fun getTimeZone(context: Context): Float {
            // An unset offset reads as 0f, the same as a stored offset of zero.
            return getPrefs(context).getFloat(TIMEZONE, 0f)
        }

        fun setTimeZone(context: Context, timeZone: String) {
            val editor = getPrefsEditor(context)
            // Text such as "5.5" becomes 5.5f. Text that isn't a number makes toFloat throw
            // NumberFormatException before anything is put.
            editor.putFloat(TIMEZONE, timeZone.toFloat())
            editor.commit()
        }

        fun getPlace(context: Context): Place {
            val gson = Gson()
            val json = getPrefs(context).getString(PLACE, "") ?: ""
            // Gson decodes the JSON written by setPlace by mapping its field names onto Place.
            return gson.fromJson(json, Place::class.java)
        }

        fun setPlace(context: Context, place: Place) {
            val gson = Gson()
            // The whole object is serialised by field name, so renaming a field on Place stops it
            // matching JSON already stored.
            val placeStr = gson.toJson(place)
            val editor = getPrefsEditor(context)
            editor.putString(PLACE, placeStr)
            editor.commit()
        }

        fun getBirthTime(context: Context): CustomTime {
            val gson = Gson()
            val json = getPrefs(context).getString(BIRTH_TIME, "") ?: ""
            // Gson decodes the JSON written by setBirthTime, matching it against CustomTime's
            // fields.
            return gson.fromJson(json, CustomTime::class.java)
        }

        fun setBirthTime(context: Context, customTime: CustomTime) {
            val gson = Gson()
            val customTimeStr = gson.toJson(customTime)
            val editor = getPrefsEditor(context)
            editor.putString(BIRTH_TIME, customTimeStr)
            editor.commit()
        }

        fun isAlreadyRateTheApp(context: Context): Boolean {
            return getPrefs(context).getBoolean(IS_ALREADY_RATE_APP, false)
        }

        /**
         * This only ever stores true, and only clear removes it. apply updates the in-memory value
         * at once and writes to disk in the background.
         */
        fun setAlreadyRateApp(context: Context) {
            val editor = getPrefsEditor(context)
            editor.putBoolean(IS_ALREADY_RATE_APP, true)
            editor.apply()
        }

        fun getLineAlreadyReads(context: Context): MutableSet<String> {
            // An absent key returns the given empty HashSet, and the elvis fallback covers a
            // platform-typed null.
            val set: MutableSet<String> =
                getPrefs(context).getStringSet(LINE_ALREADY_READS, HashSet<String>())
                    ?: HashSet<String>()
            return set
        }

        fun setLineAlreadyReads(context: Context, newSet: Set<String>) {
            val editor = getPrefsEditor(context)
            // Store a fresh copy so the preferences never keep the caller's instance
            val set: MutableSet<String> = HashSet<String>()
            set.addAll(newSet)
            editor.putStringSet(LINE_ALREADY_READS, set)
            editor.apply()
        }

        fun getNbLaunch(context: Context): Int {
            return getPrefs(context).getInt(NB_LAUNCH, 0)
        }

        fun increaseNbLaunch(context: Context) {
            // This reads, adds one and writes back, so a stored 3 becomes 4. An unset count reads
            // as 0, so the first call stores 1.
            val nb = getNbLaunch(context) + 1
            val editor = getPrefsEditor(context)
            editor.putInt(NB_LAUNCH, nb)
            editor.commit()
        }

        fun getNbPredRead(context: Context): Int {
            return getPrefs(context).getInt(NB_PRED, 0)
        }

        fun increaseNbPredRead(context: Context) {
            // This uses the same read-and-increment as increaseNbLaunch, applied to the prediction
            // counter.
            val nb = getNbPredRead(context) + 1
            val editor = getPrefsEditor(context)
            editor.putInt(NB_PRED, nb)
            editor.commit()
        }

        fun getAppHighlighted(context: Context, packageName: String): Boolean {
            // The package name itself is the key, in the same file as the fixed keys, so each app
            // gets its own flag that defaults to false.
            return getPrefs(context).getBoolean(packageName, false)
        }

        fun setAppHighlighted(context: Context, packageName: String) {
            val editor = getPrefsEditor(context)
            editor.putBoolean(packageName, true)
            editor.commit()
        }

        fun clear(context: Context) {
            val editor = getPrefsEditor(context)
            // This removes every key in the file, including the per-package flags, both counters
            // and the rating flag.
            editor.clear()
            editor.apply()
        }
    }
}
