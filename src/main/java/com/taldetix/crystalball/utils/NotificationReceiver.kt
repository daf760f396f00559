/*
 * Posts the app notification whenever a broadcast arrives; a null context is ignored and nothing
 * is shown.
 */
package com.taldetix.crystalball.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let {
            NotificationHelper(context).createNotification()
        }
    }
}
