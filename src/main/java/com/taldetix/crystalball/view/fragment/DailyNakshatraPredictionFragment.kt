/*
 * Shows yesterday's, today's and tomorrow's nakshatra predictions as three pages in a pager, kept
 * in step with a tab bar. onCreateView wires the adapter, listeners and observer, then asks the
 * view model to load. The nakshatraReady observer collects the three responses into the adapter
 * and switches between the progress bar and the content. The settings button opens SignUpActivity,
 * and on return the view model is cleared and the load runs again.
 */
package com.taldetix.crystalball.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.taldetix.crystalball.R
import com.taldetix.crystalball.model.response.NakshatraPredictionResponse
import com.taldetix.crystalball.utils.DailyNakshatraTabEnum
import com.taldetix.crystalball.utils.FirebaseAnalyticsUtils
import com.taldetix.crystalball.utils.shareApp
import com.taldetix.crystalball.utils.ZodiacEnum
import com.taldetix.crystalball.utils.ZodiacUtils
import com.taldetix.crystalball.view.activity.MainActivity
import com.taldetix.crystalball.view.activity.SignUpActivity
import com.taldetix.crystalball.view.adapter.DailyNakshatraViewPagerAdapter
import com.taldetix.crystalball.view.component.NakshatraBottomBarInterface
import com.taldetix.crystalball.view.component.NakshatraTabBarComponent
import com.taldetix.crystalball.view.component.WrapContentHeightViewPager
import com.taldetix.crystalball.viewmodel.DailyNakshatraPredictionViewModel

class DailyNakshatraPredictionFragment : Fragment() {

    private var dailyNakshatraPredictionFragmentInterface:DailyNakshatraPredictionFragmentInterface ? = null
    private lateinit var dailyNakshatraViewPagerAdapter: DailyNakshatraViewPagerAdapter
    private lateinit var dailyNakshatraPredictionViewModel:DailyNakshatraPredictionViewModel
    /**
     * Set in onCreateView from the fragment's context, so the fragment must be hosted by
     * MainActivity or the cast there throws.
     */
    lateinit var activity:MainActivity
    /**
     * Root of the inflated layout; every findViewById in this class goes through it, so it must be
     * assigned before initListener, initObservers or initZodiac run.
     */
    lateinit var myView:View

    fun setInterface(dailyNakshatraPredictionFragmentInterface: DailyNakshatraPredictionFragmentInterface){
        this.dailyNakshatraPredictionFragmentInterface = dailyNakshatraPredictionFragmentInterface
    }

    companion object{
       fun newInstance() = DailyNakshatraPredictionFragment()
        /**
         * Request code passed by the settings click to startActivityForResult and matched in
         * onActivityResult to trigger a reload.
         */
        const val SIGN_UP_ACTIVITY_CODE_NAKSHATRA = 4
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.fragment_daily_nakshatra_prediction, container, false)
        activity = context as MainActivity
        FirebaseAnalyticsUtils.logEvent(activity, FirebaseAnalyticsUtils.EVENT_FRAGMENT_NAKSHATRA)
        // Scoped to this fragment, so the same view model instance is kept across configuration
        // changes while the fragment lives.
        dailyNakshatraPredictionViewModel = ViewModelProvider(this).get(DailyNakshatraPredictionViewModel::class.java)
        // Starts with no pages; the nakshatraReady observer later fills it through
        // updateNakshatras.
        dailyNakshatraViewPagerAdapter = DailyNakshatraViewPagerAdapter(
            activity,
            arrayListOf()
        )
        // Tab taps move the pager through bottomBarInterface, and page swipes update the tab
        // through viewPagerPageChangeListener.
        myView.findViewById<NakshatraTabBarComponent>(R.id.component_tab_bar).setInterface(bottomBarInterface)
        myView.findViewById<WrapContentHeightViewPager>(R.id.view_pager_nakshatra).adapter = dailyNakshatraViewPagerAdapter
        // A limit of 3 on each side covers all three day pages, so none of them is torn down while
        // switching.
        myView.findViewById<WrapContentHeightViewPager>(R.id.view_pager_nakshatra).offscreenPageLimit = 3


        // Listeners and the observer are attached before initData starts the load.
        initListener()
        initObservers()
        context?.let{ con->
            Glide.with(con).load(R.drawable.ic_round_arrow_back_ios).into(myView.findViewById<ImageView>(R.id.iv_nakshatra_back))
            Glide.with(con).load(R.drawable.ic_nakshatra).into(myView.findViewById<ImageView>(R.id.iv_nakshatra_sign))
            Glide.with(con).load(R.drawable.ic_settings).into(myView.findViewById<ImageView>(R.id.iv_nakshatra_settings))
            Glide.with(con).load(R.drawable.ic_share).into(myView.findViewById<ImageView>(R.id.iv_nakshatra_share))
        }

        initData()

        return myView
    }

    /**
     * The result is delivered through the view model's LiveData to the observer set up in
     * initObservers; also rerun after returning from sign-up.
     */
    private fun initData(){
        dailyNakshatraPredictionViewModel.getDailyNakshatraPrediction(activity)

    }

    /**
     * Fills the header's moon sign name and icon from the enum's string resource and drawable.
     */
    private fun initZodiac(zodiac:ZodiacEnum){
        myView.findViewById<TextView>(R.id.tv_moon_sign).text = activity.getString(zodiac.strIdName)
        context?.let{ con->
            Glide.with(con).load(zodiac.icon).into(myView.findViewById<ImageView>(R.id.iv_moon_sign))
        }
     }

    private fun initListener(){
        myView.findViewById<WrapContentHeightViewPager>(R.id.view_pager_nakshatra).addOnPageChangeListener(viewPagerPageChangeListener)
        myView.findViewById<ConstraintLayout>(R.id.cl_nakshatra_back).setOnClickListener {
            activity.onBackPressed()
        }
        myView.findViewById<ConstraintLayout>(R.id.cl_nakshatra_share).setOnClickListener {
            // Uses the middle (today) response for the share text.
            val personalLife = dailyNakshatraPredictionViewModel.nakshatraPredictionResponse.value?.prediction?.personalLife
            // When the personal life text is null or empty, an empty message is still passed to
            // shareApp.
            val msg = if(!personalLife.isNullOrEmpty()){
                getString(R.string.nakshatra_for,personalLife)
            } else
                ""
            shareApp(activity, msg)
        }
        myView.findViewById<ConstraintLayout>(R.id.cl_nakshatra_settings).setOnClickListener {
            startActivityForResult(Intent(context, SignUpActivity::class.java),SIGN_UP_ACTIVITY_CODE_NAKSHATRA)
        }
    }
    /**
     * Maps each tab to a fixed page index (yesterday 0, today 1, tomorrow 2) with an animated
     * scroll; any other tab value does nothing.
     */
    private val bottomBarInterface = object : NakshatraBottomBarInterface{
        override fun onTabSelected(dailyNakshatraTabEnum: DailyNakshatraTabEnum) {
            when(dailyNakshatraTabEnum){
                DailyNakshatraTabEnum.YESTERDAY->{ myView.findViewById<WrapContentHeightViewPager>(R.id.view_pager_nakshatra).setCurrentItem(0,true) }
                DailyNakshatraTabEnum.TODAY->{ myView.findViewById<WrapContentHeightViewPager>(R.id.view_pager_nakshatra).setCurrentItem(1,true) }
                DailyNakshatraTabEnum.TOMORROW->{ myView.findViewById<WrapContentHeightViewPager>(R.id.view_pager_nakshatra).setCurrentItem(2,true) }
                else->{}
            }
        }
    }
    private val viewPagerPageChangeListener =  object :ViewPager.OnPageChangeListener{
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        // Reverse of bottomBarInterface: page index 0, 1 or 2 selects the matching tab, other
        // positions are ignored.
        override fun onPageSelected(position: Int) {
            when(position){
                0->{myView.findViewById<NakshatraTabBarComponent>(R.id.component_tab_bar).selectTab(DailyNakshatraTabEnum.YESTERDAY)}
                1->{
                    myView.findViewById<NakshatraTabBarComponent>(R.id.component_tab_bar).selectTab(DailyNakshatraTabEnum.TODAY)
                }
                2->{
                    myView.findViewById<NakshatraTabBarComponent>(R.id.component_tab_bar).selectTab(DailyNakshatraTabEnum.TOMORROW)
                }
                else->{}
            }
        }
    }
    private fun initObservers(){
        // true builds the pages and shows the scroll view; false hides the content and shows the
        // progress bar.
        dailyNakshatraPredictionViewModel.nakshatraReady.observe(viewLifecycleOwner, Observer { ready->
            if(ready){
                // Adding in order previous, today, next makes the page index match the tab index;
                // a null response is skipped, shifting later pages, e.g. with no previous response
                // today lands on page 0 and tomorrow on page 1.
                val list = arrayListOf<NakshatraPredictionResponse>()
                dailyNakshatraPredictionViewModel.previousNakshatraPredictionResponse.value?.let{
                    list.add(it)
                    // The header's moon sign and nakshatra come only from the previous-day
                    // response; if it is null the header keeps its old values.
                    initZodiac(ZodiacUtils.getZodiac(it.birthMoonSign))
                    myView.findViewById<TextView>(R.id.tv_nakshatra_sign).text = it.birthMoonNakshatra
                }
                dailyNakshatraPredictionViewModel.nakshatraPredictionResponse.value?.let{
                    list.add(it)
                }
                dailyNakshatraPredictionViewModel.nextNakshatraPredictionResponse.value?.let{
                    list.add(it)
                }




                dailyNakshatraViewPagerAdapter.updateNakshatras(list)
                // Jumps straight to today without animation once the pages are in place.
                myView.findViewById<WrapContentHeightViewPager>(R.id.view_pager_nakshatra).setCurrentItem(1,false)

                myView.findViewById<NestedScrollView>(R.id.scroll_view_nakshatra).visibility = View.VISIBLE
                myView.findViewById<ProgressBar>(R.id.progress_bar_nakshatra).visibility = View.GONE
            }else{
                myView.findViewById<NestedScrollView>(R.id.scroll_view_nakshatra).visibility = View.GONE
                myView.findViewById<ProgressBar>(R.id.progress_bar_nakshatra).visibility = View.VISIBLE
            }
        })
    }

    fun clean(){
        dailyNakshatraPredictionViewModel.clean()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs for any resultCode, including a cancelled sign-up: the view model is cleared and
        // the prediction fetched again.
        if (requestCode == SIGN_UP_ACTIVITY_CODE_NAKSHATRA) {
            clean()
            initData()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

}
