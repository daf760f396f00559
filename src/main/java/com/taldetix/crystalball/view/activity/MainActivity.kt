/*
 * Runs the app's main screen: three tabs (clairvoyance, astrology, account) swapped into one
 * fragment container, a prediction overlay, a limit pop-up backed by a rewarded ad, and a one-time
 * highlighted app banner. onCreate applies the language, wires listeners and observers, opens the
 * clairvoyance tab and builds AdMobUtils, whose callbacks can set onePredictionFree. Every hidden
 * prediction goes through handleInterstitialAndRateApp, which bumps two counters and on the fourth
 * stores a limit date, sets the review flag and launches the in-app review. haveToShowLimitPopUp
 * and dailyTimeIsLimited read those counters, the flag and the stored date to decide whether the
 * pop-up blocks for three hours.
 */
package com.taldetix.crystalball.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.AdView
import com.taldetix.crystalball.R
import com.taldetix.crystalball.model.AstrologyMenuItem
import com.taldetix.crystalball.repository.AppsPromotionRepository
import com.taldetix.crystalball.utils.AdMobUtils
import com.taldetix.crystalball.utils.AstrologyMenuItemEnum
import com.taldetix.crystalball.utils.LangEnum
import com.taldetix.crystalball.utils.LogUtils
import com.taldetix.crystalball.utils.MainTabsEnum
import com.taldetix.crystalball.utils.RewardedAdListener
import com.taldetix.crystalball.utils.SharedPreferencesUtils
import com.taldetix.crystalball.utils.Utils
import com.taldetix.crystalball.utils.hideOpacityAnimation
import com.taldetix.crystalball.utils.launchInAppReview
import com.taldetix.crystalball.utils.launchNotificationSchedule
import com.taldetix.crystalball.view.component.ChangeLangComponent
import com.taldetix.crystalball.view.component.ChangeSignComponent
import com.taldetix.crystalball.view.component.HighlightedAppPromotionComponent
import com.taldetix.crystalball.view.component.PredictionComponent
import com.taldetix.crystalball.view.component.PredictionLimitComponent
import com.taldetix.crystalball.view.fragment.AccountFragment
import com.taldetix.crystalball.view.fragment.AstrologyFragment
import com.taldetix.crystalball.view.fragment.AstrologyFragmentInterface
import com.taldetix.crystalball.view.fragment.ClairvoyanceFragment
import com.taldetix.crystalball.view.fragment.DailyNakshatraPredictionFragment
import com.taldetix.crystalball.view.fragment.HoroscopeFragment
import com.taldetix.crystalball.view.fragment.NumerologyFragment
import com.taldetix.crystalball.viewmodel.AppsPromotionViewModel
import com.taldetix.crystalball.viewmodel.MainViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity(), ClickInterface {

    /**
     * Counts hidden predictions since the last in-app review. handleInterstitialAndRateApp sets it
     * back to 0 as soon as it reaches 4.
     */
    var cptInAppReview = 0
    /**
     * Counts hidden predictions and is not reset at the fourth. It is zeroed in onResume and once
     * after a three-hour window ends. With a value of 4 or more and the stored review flag set,
     * haveToShowLimitPopUp returns true.
     */
    var cptInterstitial = 0
    /**
     * Set by the rewarded-ad callbacks. While true, haveToShowLimitPopUp returns false before any
     * other check.
     */
    var onePredictionFree = false
    /**
     * Armed while a three-hour window is running, so that the first dailyTimeIsLimited call after
     * the window ends zeroes cptInterstitial exactly once.
     */
    var oneResetIsPossible = false

    //components
    lateinit var predictionLimitComponent: PredictionLimitComponent

    //fragments
    lateinit var currentFragment: Fragment

    //viewModel
    lateinit var mainViewModel: MainViewModel
    private lateinit var appsPromotionViewModel: AppsPromotionViewModel

    // admob
    lateinit var adMobUtils: AdMobUtils

    lateinit var appHighlightedComponent: HighlightedAppPromotionComponent


    // notification
    private val default_notification_channel_id = "default"

    companion object {
        /**
         * Request code for SignUpActivity, matched in onActivityResult.
         */
        const val SIGN_UP_ACTIVITY_CODE = 2
        const val NOTIFICATION_CHANNEL_ID = "10001"
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Runs before super.onCreate. When it switches language, it only launches a
        // main-dispatcher coroutine that calls recreate, so this first pass still builds the whole
        // screen.
        handleLanguage()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // get components
        appHighlightedComponent = findViewById(R.id.app_highlighted_component)
        predictionLimitComponent = findViewById(R.id.component_prediction_limit)

        // set current lang
        val lang = Locale.getDefault().language
        // Taken from the device locale on every creation, whatever language handleLanguage
        // applied.
        Utils.currentLang = Utils.getLangEnum(lang)
        Utils.currentPackageName = this.packageName


        SharedPreferencesUtils.setOldUser2(this,true)


        // view model
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        appsPromotionViewModel = ViewModelProvider(this).get(AppsPromotionViewModel::class.java)
        // Starts the fetch; its results reach predictionLimitComponent through the
        // appsPromotionList observer set up in initObservers.
        appsPromotionViewModel.getAppsPromotion()


        initListener()
        initObservers()

        // The first tab is opened without a back stack entry, as every tab switch is.
        clickTab(MainTabsEnum.CLAIRVOYANCE)

        launchNotificationSchedule(this)


        // Builds the banner and the rewarded-ad callbacks. The rewarded ad itself only starts
        // loading from showLimitPopUp.
        adMobUtils = AdMobUtils(this,findViewById<AdView>(R.id.adsview_banner),object :
            RewardedAdListener {
            override fun onAdLoaded() {
                // Tells the limit pop-up that its watch-ad button can be used.
                findViewById<PredictionLimitComponent>(R.id.component_prediction_limit).setAdIsLoad(true)
            }

            override fun onAdFailedToLoad() {
                // A failed load still marks the button usable and grants a free prediction, so
                // haveToShowLimitPopUp stops blocking even with no ad available.
                findViewById<PredictionLimitComponent>(R.id.component_prediction_limit).setAdIsLoad(true)
                onePredictionFree = true
            }
            override fun onUserEarnedReward() { onePredictionFree = true }
        })
    }



    /**
     * Acts only when the stored language differs from the device language and the device language
     * is supported. A language the user picked by hand wins; otherwise the device language is
     * used. Example: stored "en", device "fr", never changed by hand: "fr" is applied and the
     * activity is recreated.
     */
    private fun handleLanguage(){
        val lang = Locale.getDefault().language
        if (SharedPreferencesUtils.getLang(this).str != lang) {
            if (Utils.isLanguageSupported(lang)) {
                val langEnum : LangEnum = if(SharedPreferencesUtils.getLangHasBeenChanged(this)){
                    SharedPreferencesUtils.getLang(this)
                }else{
                    Utils.getLangEnum(lang)
                }
                CoroutineScope(Dispatchers.Main).launch {
                    Utils.onAttach(this@MainActivity,langEnum)
                    recreate()
                }
            }
        }
    }


    private fun initListener(){

        // Tapping the dimmed filter closes the prediction only while it is visible and canBeTouch
        // allows it.
        findViewById<ConstraintLayout>(R.id.filter).setOnClickListener{
            handlerFilterClick()
        }

        findViewById<ConstraintLayout>(R.id.cl_tab_voyance).setOnClickListener{
            clickTab(MainTabsEnum.CLAIRVOYANCE)
        }

        findViewById<ConstraintLayout>(R.id.cl_tab_astrology).setOnClickListener{

            // Astrology needs a signed-in user. Otherwise SignUpActivity is started for a result,
            // and onActivityResult opens the tab if sign-in succeeded.
            if(mainViewModel.isAlreadySignIn(this)) {
                clickTab(MainTabsEnum.ASTROLOGY)
            }else{
                val intent = Intent(this, SignUpActivity::class.java)
                startActivityForResult(intent,SIGN_UP_ACTIVITY_CODE)
            }
        }

        findViewById<ConstraintLayout>(R.id.cl_tab_account).setOnClickListener{
            clickTab(MainTabsEnum.ACCOUNT)
        }


        //set listener for prediction component
        findViewById<PredictionComponent>(R.id.component_prediction).setListener(predictionComponentListener)


        //set listener for prediction limit component
        findViewById<PredictionLimitComponent>(R.id.component_prediction_limit).setListener(predictionLimitComponentListener)

    }




    /**
     * Resets all three tab indicators and text styles, then highlights the chosen one. A new
     * fragment instance is created on every call and replaces the container without a back stack
     * entry, so Back never undoes a tab switch; onBackPressed brings the user to clairvoyance
     * instead.
     */
    private fun clickTab(tab : MainTabsEnum){

        findViewById<View>(R.id.v_tab_voyance).visibility = View.INVISIBLE
        findViewById<View>(R.id.v_tab_astrology).visibility = View.INVISIBLE
        findViewById<View>(R.id.v_tab_account).visibility = View.INVISIBLE

        TextViewCompat.setTextAppearance(findViewById(R.id.tv_tab_voyance), R.style.UnSelectedTabTextViewStyle)
        TextViewCompat.setTextAppearance(findViewById(R.id.tv_tab_astrology), R.style.UnSelectedTabTextViewStyle)
        TextViewCompat.setTextAppearance(findViewById(R.id.tv_tab_account), R.style.UnSelectedTabTextViewStyle)


        val fragment : Fragment = when(tab){
            MainTabsEnum.CLAIRVOYANCE -> {
                TextViewCompat.setTextAppearance(findViewById(R.id.tv_tab_voyance), R.style.SecondarySelectedTabTextViewStyle)
                findViewById<View>(R.id.v_tab_voyance).visibility = View.VISIBLE
                ClairvoyanceFragment.newInstance().apply {
                    setInterface(this@MainActivity)
                }
            }

            MainTabsEnum.ASTROLOGY ->{
                TextViewCompat.setTextAppearance(findViewById(R.id.tv_tab_astrology), R.style.SecondarySelectedTabTextViewStyle)
                findViewById<View>(R.id.v_tab_astrology).visibility = View.VISIBLE

                (AstrologyFragment.newInstance()).apply {
                    // Astrology sub-screens are pushed onto the back stack, and onBackPressed
                    // cleans and pops them. Any other menu item does nothing here.
                    setInterface(object : AstrologyFragmentInterface{
                        override fun onMenuItemClicked(astrologyMenuItem: AstrologyMenuItem) {
                            when(astrologyMenuItem.astrologyMenuItemEnum){
                                AstrologyMenuItemEnum.HOROSCOPE-> {
                                    openFragment(HoroscopeFragment.newInstance())
                                }

                                AstrologyMenuItemEnum.DAILY_NAKSHATRA_PREDICTION-> {
                                    openFragment(DailyNakshatraPredictionFragment.newInstance())
                                }

                                AstrologyMenuItemEnum.NUMEROLOGY-> {
                                    openFragment(NumerologyFragment.newInstance())
                                }

                                else -> {}
                            }
                        }
                    })
                }
            }

            MainTabsEnum.ACCOUNT ->{
                TextViewCompat.setTextAppearance(findViewById(R.id.tv_tab_account), R.style.SecondarySelectedTabTextViewStyle)
                findViewById<View>(R.id.v_tab_account).visibility = View.VISIBLE
                AccountFragment.newInstance().apply {
                    setInterface(this@MainActivity)
                }
            }
        }
        // Records the tab's root fragment. onBackPressed looks up the top fragment from the
        // manager rather than reading this field.
        currentFragment = fragment

        openFragment(fragment,false)
    }




    private fun handlerFilterClick(){
        if(findViewById<PredictionComponent>(R.id.component_prediction).visibility == View.VISIBLE &&
            findViewById<PredictionComponent>(R.id.component_prediction).canBeTouch) {
            hidePrediction()
        }
    }


    private val predictionComponentListener = object : PredictionComponent.PredictionComponentListener{

        override fun onStartShowingText() {}

        override fun onClose() {
            hidePrediction()
        }
    }

    /**
     * Fades the filter out over 2000 ms, hides the prediction and counts one more viewed
     * prediction.
     */
    private fun hidePrediction(){
        findViewById<ConstraintLayout>(R.id.filter).hideOpacityAnimation(2000L)
        findViewById<PredictionComponent>(R.id.component_prediction).hide()
        handleInterstitialAndRateApp()
    }

    /**
     * Checks are made in priority order: a free prediction, then an active three-hour window, then
     * the counter with the review flag. Example: no free prediction, no running window,
     * cptInterstitial 4 and review flag set gives true. Calling it also runs the side effects of
     * dailyTimeIsLimited.
     */
    fun haveToShowLimitPopUp() : Boolean{
        LogUtils.debugLog(LogUtils.MAIN_ACTIVITY_LOG_TAG,"haveToShowLimitPopUp cptInterstitial $cptInterstitial \n- getInAppReviewReach ${SharedPreferencesUtils.getInAppReviewReach(this)} \n" +
                "- onePredictionFree $onePredictionFree \n- dailyTimeIsLimited ${dailyTimeIsLimited()}")
        return if(onePredictionFree){
            false
        }else if(dailyTimeIsLimited()){
            true
        }else{
            cptInterstitial >= 4 && SharedPreferencesUtils.getInAppReviewReach(this)
        }
    }

    fun showLimitPopUp(){
        findViewById<PredictionLimitComponent>(R.id.component_prediction_limit).visibility = View.VISIBLE
        // The rewarded ad starts loading on the first display of the pop-up; asStartLoading stops
        // a second load.
        if(!adMobUtils.asStartLoading){ adMobUtils.initRewardedAd(this) }
        val limitDate = SharedPreferencesUtils.getLimitDate(this)
        if (limitDate != null) {
            val dateFormat = SimpleDateFormat("hh:mm:ss")
            val currentDate = Date()
            // Elapsed time since the limit date, not time remaining. Example: 5,025,000 ms gives
            // hours 1, minutes 83 % 60 = 23, seconds 5025 % 60 = 45. Hours are not wrapped at 24.
            val timeDifferenceMillis = currentDate.time - limitDate.time
            val hours = (timeDifferenceMillis / (1000 * 60 * 60)).toInt()
            val minutes = (timeDifferenceMillis / (1000 * 60)).toInt() % 60
            val seconds = (timeDifferenceMillis / 1000).toInt() % 60

            findViewById<PredictionLimitComponent>(R.id.component_prediction_limit).setTime(hours,minutes,seconds)
        }
    }

    /**
     * Returns true while fewer than three whole hours have passed since the stored limit date, and
     * false when no date is stored. Example: date 10:00, check at 12:59 gives hours 2, so true and
     * the reset is armed; a check at 13:00 gives hours 3, so false, and cptInterstitial drops to 0
     * once.
     */
    fun dailyTimeIsLimited() : Boolean{
        val limitDate = SharedPreferencesUtils.getLimitDate(this)
        if (limitDate != null) {
            val currentDate = Date()
            val timeDifferenceMillis = currentDate.time - limitDate.time
            val seconds: Long = timeDifferenceMillis / 1000
            val minutes: Long = seconds / 60
            val hours: Long = minutes / 60
            LogUtils.debugLog(LogUtils.MAIN_ACTIVITY_LOG_TAG,"seconds $seconds")
            LogUtils.debugLog(LogUtils.MAIN_ACTIVITY_LOG_TAG,"minutes $minutes")
            LogUtils.debugLog(LogUtils.MAIN_ACTIVITY_LOG_TAG,"hours $hours")
            if(hours < 3){
                LogUtils.debugLog(LogUtils.MAIN_ACTIVITY_LOG_TAG,"dailyTimeIsLimited hours < 3")
                oneResetIsPossible = true
                return true
            }else if(oneResetIsPossible){
                LogUtils.debugLog(LogUtils.MAIN_ACTIVITY_LOG_TAG,"dailyTimeIsLimited oneResetIsPossible")
                oneResetIsPossible = false
                cptInterstitial = 0
            }
        }
        return false
    }
    fun showRewardedAd(){
        adMobUtils.showRewardedAd(this)
        // Shows the ad, then marks the button unusable until the next onAdLoaded or
        // onAdFailedToLoad.
        findViewById<PredictionLimitComponent>(R.id.component_prediction_limit).setAdIsLoad(false)
    }

    /**
     * Example: the fourth hidden prediction brings cptInAppReview to 4. This stores now as the
     * limit date, sets the review flag, launches the review and resets only cptInAppReview.
     * cptInterstitial stays at 4, and the new date starts a three-hour window in
     * dailyTimeIsLimited.
     */
    fun handleInterstitialAndRateApp(){
        cptInterstitial+=1
        cptInAppReview+=1
        if(cptInAppReview >= 4){
            SharedPreferencesUtils.setLimitDate(this,Date())
            SharedPreferencesUtils.setInAppReviewReach(this, true)
            LogUtils.debugLog(LogUtils.MAIN_ACTIVITY_LOG_TAG,"inAppReview")
            launchInAppReview(this)
            cptInAppReview = 0
        }
    }


    private val predictionLimitComponentListener = object : PredictionLimitComponent.PredictionLimitComponentListener{

        // Starts the ad and closes the pop-up right away; the reward arrives later through
        // onUserEarnedReward.
        override fun onWatchAdClick() {
            showRewardedAd()
            findViewById<PredictionLimitComponent>(R.id.component_prediction_limit).visibility = View.GONE
        }

    }

    private fun initObservers(){
        appsPromotionViewModel.appsPromotionList.observe(this) { appsPromotionList ->
            predictionLimitComponent.setAppPromotionList(appsPromotionList)
        }


        // Each highlighted app is shown once per package name. The stored flag is set on display,
        // so a later emission for the same package is ignored.
        AppsPromotionRepository.appHighlighted.observe(this) { app ->
            if(!SharedPreferencesUtils.getAppHighlighted(this,app.packageName)) {
                appHighlightedComponent.setAppPromotion(app)
                appHighlightedComponent.visibility = View.VISIBLE
                SharedPreferencesUtils.setAppHighlighted(this, app.packageName)
            }
        }
    }



    override fun onBackPressed() {
        // Reads the topmost fragment in the manager, which is a pushed sub-screen if one is open,
        // otherwise the tab root.
        val currentFragment = supportFragmentManager.fragments.lastOrNull()
        if (currentFragment is HoroscopeFragment) {
            // An open sign picker is closed first; only a second Back cleans the horoscope screen
            // and pops it.
            if(currentFragment.myView.findViewById<ChangeSignComponent>(R.id.component_change_sign).visibility == View.VISIBLE) {
                currentFragment.myView.findViewById<ChangeSignComponent>(R.id.component_change_sign).visibility = View.GONE
            }else{
                currentFragment.clean()
                supportFragmentManager.popBackStack()
            }
        } else if (currentFragment is DailyNakshatraPredictionFragment) {
            currentFragment.clean()
            supportFragmentManager.popBackStack()
        } else if (currentFragment is NumerologyFragment) {
            currentFragment.clean()
            supportFragmentManager.popBackStack()
        }else if (currentFragment is AstrologyFragment ||
            (currentFragment is AccountFragment && currentFragment.myView.findViewById<ChangeLangComponent>(R.id.component_change_lang).visibility != View.VISIBLE) ||
            currentFragment is NumerologyFragment) {
            // Astrology and Account go back to the Clairvoyance tab instead of leaving the app. An
            // open language picker on Account is closed first, below.
            clickTab(MainTabsEnum.CLAIRVOYANCE)
        } else {
            // Handle the default back press behavior
            if((currentFragment is AccountFragment)){
                if(currentFragment.myView.findViewById<ChangeLangComponent>(R.id.component_change_lang).visibility == View.VISIBLE) {
                    currentFragment.myView.findViewById<ChangeLangComponent>(R.id.component_change_lang).visibility = View.GONE
                }else{
                    super.onBackPressed()
                }
            }else{
                // On any other fragment, an open limit pop-up is closed first, and only then does
                // default Back leave the screen.
                if(findViewById<PredictionLimitComponent>(R.id.component_prediction_limit).visibility == View.VISIBLE){
                    findViewById<PredictionLimitComponent>(R.id.component_prediction_limit).visibility = View.GONE
                }else{
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * Replaces whatever is in fragment_container. commitAllowingStateLoss lets the commit go
     * through even after state has been saved, for example from onActivityResult, at the cost of
     * the change being dropped if the activity is later restored. Back stack entries carry no
     * name.
     */
    private fun openFragment(fragment: Fragment, addToBackStack: Boolean = true) {

        if(addToBackStack){
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment).addToBackStack(null)
                .commitAllowingStateLoss()
        }else{
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SIGN_UP_ACTIVITY_CODE) {
            // The tab switches only if sign-in actually happened; otherwise the current tab stays.
            if(mainViewModel.isAlreadySignIn(this)) {
                clickTab(MainTabsEnum.ASTROLOGY)
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Zeroed on every resume, so the counter only covers the current foreground stretch.
        cptInterstitial = 0
    }

}
