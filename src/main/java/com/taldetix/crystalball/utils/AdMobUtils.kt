/*
 * Initializes the Mobile Ads SDK, loads the bottom banner and keeps one rewarded ad ready for
 * MainActivity. The constructor starts both loads. The rewarded load callback stores the ad, tells
 * the listener and raises asStartLoading. Each earned reward starts a fresh load, so the next ad
 * is being prepared while the user carries on.
 */
package com.taldetix.crystalball.utils

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.taldetix.crystalball.R
import com.taldetix.crystalball.view.activity.MainActivity

/**
 * Utils to load ad mob
 */
class AdMobUtils(
    activity: MainActivity, // main activity
    adsViewBanner: AdView, // bottom banner
    rewardedAdListener: RewardedAdListener, // listener for reward ad callback
) {

    /**
     * Holds the most recently loaded rewarded ad. It is null before the first load finishes and
     * after a failed load, and showRewardedAd shows nothing while it is null.
     */
    private var mRewardedAd: RewardedAd? = null
    var listener: RewardedAdListener
    /**
     * True once a rewarded ad has loaded. It is cleared on a failed load and on every call to
     * showRewardedAd.
     */
    var asStartLoading = false

    init {
        MobileAds.initialize(activity) {}
        // The listener must be set before initRewardedAd runs, because the load callbacks call it.
        this.listener = rewardedAdListener
        initBanner(adsViewBanner)
        initRewardedAd(activity)
    }

    /**
     * show rewarded ad
     */
    fun showRewardedAd(activity: MainActivity) {
        // The lambda runs only when the user earns the reward: it notifies the listener and then
        // loads the next ad. If no ad is loaded, the safe call skips it, but asStartLoading is
        // still cleared.
        mRewardedAd?.show(activity) {
            listener.onUserEarnedReward()
            initRewardedAd(activity)
        }
        asStartLoading = false
    }

    /**
     * init rewarded with ad mob
     */
    fun initRewardedAd(activity: MainActivity) {
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(
            activity,
            activity.resources.getString(R.string.ad_mob_reward),
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(mrAd: RewardedAd) {
                    mRewardedAd = mrAd
                    listener.onAdLoaded()
                    asStartLoading = true
                    super.onAdLoaded(mrAd)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mRewardedAd = null
                    listener.onAdFailedToLoad()
                    asStartLoading = false
                    super.onAdFailedToLoad(adError)
                }
            }
        )
    }

    /**
     * init banner
     * @param adsViewBanner banner view with ads
     */
    private fun initBanner(adsViewBanner: AdView) {
        val adRequest = AdRequest.Builder().build()
        adsViewBanner.loadAd(adRequest)
    }
}
