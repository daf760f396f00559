// Stand-in for Google Mobile Ads' initialization callback (see com/google/android/gms/ads/Ads.kt).
package com.google.android.gms.ads.initialization

class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}
