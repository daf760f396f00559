// Stand-in for Firebase Analytics, which no registry here serves: it logs what it is given.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun setUserId(id: String?) {
        userId = id
        Log.i(TAG, "user id $id")
    }

    fun logEvent(name: String, params: Bundle?) {
        events.add(name to params)
        Log.i(TAG, "event $name ${params?.keySet()?.associateWith { params.get(it) } ?: ""}")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        /** The user id last set, and every event logged in this process, oldest first. */
        var userId: String? = null
            private set
        val events = mutableListOf<Pair<String, Bundle?>>()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
