/*
 * Callbacks for rewarded ad loading, load failure and earned rewards.
 */
package com.taldetix.crystalball.utils

interface RewardedAdListener {
    fun onUserEarnedReward()
    fun onAdLoaded()
    fun onAdFailedToLoad()
}
