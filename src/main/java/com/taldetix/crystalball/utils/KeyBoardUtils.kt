/*
 * Hides the soft keyboard for the view that currently has focus in an activity.
 */
package com.taldetix.crystalball.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

object KeyBoardUtils {

    /**
     * hide android keyboard
     * @param context activity context
     */
    fun hideKeyBoard(context: Context) {
        // The cast throws if the context is not an AppCompatActivity, so pass the activity itself.
        // Nothing happens when no view has focus.
        val activity = context as AppCompatActivity
        val view = activity.currentFocus
        if (null != view) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
