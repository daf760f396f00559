/*
 * Reports the user as signed in exactly when shared preferences hold a non-empty gender string.
 */
package com.taldetix.crystalball.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel

import com.taldetix.crystalball.utils.SharedPreferencesUtils

class MainViewModel : ViewModel() {
    fun isAlreadySignIn(context: Context): Boolean {
        return SharedPreferencesUtils.getGender(context).isNotEmpty()
    }
}
