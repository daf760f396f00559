package com.taldetix.crystalball.utils

import android.content.Context
import android.text.format.DateFormat

import java.util.Date

/**
 * Date Utils
 */
object DateUtils {
    /**
     * format to local date
     * @param context
     * @param date
     * @return date in custom string format
     */
    fun formatDate(context: Context, date: Date): String {
        // Uses the device's locale and user date format settings.
        val dateFormat: java.text.DateFormat = DateFormat.getDateFormat(context)
        return dateFormat.format(date)
    }

    /**
     * get custom month from date
     * @param date
     * @return int
     */
    fun getCustomMonth(date: Date): Int {
        // "MM" gives a zero-padded month in the default time zone, parsed to 1..12, for example
        // "03" to 3.
        return Integer.parseInt(DateFormat.format("MM", date).toString())
    }


    /**
     * get custom day from date
     * @param date
     * @return int
     */
    fun getCustomDay(date: Date): Int {
        // "dd" is zero-padded, for example "07" to 7.
        return Integer.parseInt(DateFormat.format("dd", date).toString())
    }

    /**
     * get custom year from date
     * @param date
     * @return int
     */
    fun getCustomYear(date: Date): Int {
        return Integer.parseInt(DateFormat.format("yyyy", date).toString())
    }
}
