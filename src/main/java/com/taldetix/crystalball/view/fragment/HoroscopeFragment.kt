/*
 * Shows the horoscope screen for the zodiac sign saved in shared preferences: a header with the
 * sign's texts and icons, and a three-page pager of predictions. onCreateView inflates the layout,
 * wires the tab bar, sign picker and pager, registers observers, then calls initZodiac, which
 * fills the header and asks HoroscopeViewModel to load predictions. When the view model's
 * horoscopesReady becomes true, the observer builds the page list and reveals it; while it is
 * false a progress bar shows instead. The tab bar and pager mirror each other through two
 * listeners mapping YESTERDAY, TODAY and TOMORROW to indices 0, 1 and 2.
 */
package com.taldetix.crystalball.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.taldetix.crystalball.R
import com.taldetix.crystalball.model.response.HoroscopePredictionResponse
import com.taldetix.crystalball.utils.FirebaseAnalyticsUtils
import com.taldetix.crystalball.utils.HoroscopeTabEnum
import com.taldetix.crystalball.utils.SharedPreferencesUtils
import com.taldetix.crystalball.utils.ZodiacEnum
import com.taldetix.crystalball.utils.shareApp
import com.taldetix.crystalball.view.activity.MainActivity
import com.taldetix.crystalball.view.adapter.HoroscopeViewPagerAdapter
import com.taldetix.crystalball.view.component.BottomBarInterface
import com.taldetix.crystalball.view.component.ChangeSignComponentInterface
import com.taldetix.crystalball.viewmodel.HoroscopeViewModel
import kotlinx.android.synthetic.main.fragment_horoscope.view.*
import java.util.ArrayList
import java.util.Locale

class HoroscopeFragment : Fragment() {

    // view
    lateinit var myView: View

    // activity
    lateinit var activity: MainActivity

    private lateinit var horoscopeFragmentInterface: HoroscopeFragmentInterface
    private lateinit var horoscopeViewModel: HoroscopeViewModel
    private lateinit var horoscopeViewPagerAdapter: HoroscopeViewPagerAdapter

    /**
     * Turns a tab tap into a smooth scroll to the matching pager index; any other tab value leaves
     * the pager where it is.
     */
    private val bottomBarInterface = object : BottomBarInterface {
        override fun onTabSelected(horoscopeTabEnum: HoroscopeTabEnum) {
            when (horoscopeTabEnum) {
                HoroscopeTabEnum.YESTERDAY -> myView.view_pager_horoscope.setCurrentItem(0, true)
                HoroscopeTabEnum.TODAY -> myView.view_pager_horoscope.setCurrentItem(1, true)
                HoroscopeTabEnum.TOMORROW -> myView.view_pager_horoscope.setCurrentItem(2, true)
                else -> Unit
            }
        }
    }

    /**
     * Keeps the tab bar in step with swipes; only positions 0 to 2 select a tab, and the scroll
     * callbacks do nothing.
     */
    private val viewPagerPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            when (position) {
                0 -> myView.component_tab_bar.selectTab(HoroscopeTabEnum.YESTERDAY)
                1 -> myView.component_tab_bar.selectTab(HoroscopeTabEnum.TODAY)
                2 -> myView.component_tab_bar.selectTab(HoroscopeTabEnum.TOMORROW)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * Hides the picker, saves the chosen sign when the fragment still has a context, and clears
     * the view model before initZodiac requests predictions for the new sign.
     */
    private val changeSignComponentInterface = object : ChangeSignComponentInterface {
        override fun onZodiacClicked(zodiacEnum: ZodiacEnum) {
            myView.component_change_sign.visibility = View.GONE
            context?.let {
                SharedPreferencesUtils.setZodiac(it, zodiacEnum)
            }

            horoscopeViewModel.clean()
            initZodiac(zodiacEnum)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        myView = inflater.inflate(R.layout.fragment_horoscope, container, false)
        // The host must be MainActivity; any other host makes this cast throw.
        activity = context as MainActivity

        FirebaseAnalyticsUtils.logEvent(activity, FirebaseAnalyticsUtils.EVENT_FRAGMENT_HOROSCOPE)

        // Scoped to this fragment, so the same view model instance is returned while the fragment
        // lives.
        horoscopeViewModel = ViewModelProvider(this).get(HoroscopeViewModel::class.java)
        // Starts with no pages; the horoscopesReady observer fills it through updateHoroscopes.
        horoscopeViewPagerAdapter = HoroscopeViewPagerAdapter(activity, ArrayList())

        myView.component_tab_bar.setInterface(bottomBarInterface)
        myView.component_change_sign.setInterface(changeSignComponentInterface)

        myView.view_pager_horoscope.adapter = horoscopeViewPagerAdapter
        // A limit of 3 covers every page, so none of the three is torn down while swiping.
        myView.view_pager_horoscope.offscreenPageLimit = 3

        val zodiac = SharedPreferencesUtils.getZodiac(activity)

        // Listeners and the observer are attached before initZodiac starts the load, so the
        // readiness change is seen.
        initListener()
        initObservers()
        initZodiac(zodiac)

        // init icons
        context?.let {
            Glide.with(it).load(R.drawable.ic_round_arrow_back_ios).into(myView.iv_horoscope_back)
            Glide.with(it).load(R.drawable.ic_settings).into(myView.iv_horoscope_settings)
            Glide.with(it).load(R.drawable.ic_share).into(myView.iv_horoscope_share)
        }

        return myView
    }

    /**
     * Needs zodiac.personality to hold at least three entries; indices 0, 1 and 2 are read
     * directly.
     */
    private fun initZodiac(zodiac: ZodiacEnum) {
        myView.tv_horoscope_sign.text = activity.getString(zodiac.strIdName)

        myView.tv_horoscope_planet.text = activity.getString(
            zodiac.planetEnum.strIdName
        )
        myView.tv_horoscope_element.text = activity.getString(
            zodiac.elementEnum.strIdName
        )
        myView.tv_horoscope_personality_1.text = activity.getString(
            zodiac.personality[0]
        )
        myView.tv_horoscope_personality_2.text = activity.getString(
            zodiac.personality[1]
        )
        myView.tv_horoscope_personality_3.text = activity.getString(
            zodiac.personality[2]
        )

        context?.let {
            Glide.with(it).load(zodiac.icon).into(myView.iv_horoscope_sign)
            Glide.with(it).load(zodiac.symbol).into(myView.iv_horoscope_symbol)
            Glide.with(it).load(zodiac.planetEnum.icon).into(myView.iv_horoscope_planet)
            Glide.with(it).load(zodiac.elementEnum.icon).into(myView.iv_horoscope_element)
        }

        // Locale.ROOT keeps the lowercased sign name the same whatever the device language.
        horoscopeViewModel.getHoroscope(zodiac.toString().toLowerCase(Locale.ROOT), activity)
    }

    private fun initListener() {
        myView.view_pager_horoscope.addOnPageChangeListener(viewPagerPageChangeListener)

        myView.cl_horoscope_settings.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                myView.component_change_sign.visibility = View.VISIBLE
            }
        })

        myView.cl_horoscope_share.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Both the sign and the current prediction are read at click time, so a sign
                // changed earlier is used.
                val zodiacEnum = SharedPreferencesUtils.getZodiac(activity)
                val todayHoroscope = horoscopeViewModel.horoscopePredictionResponse.value

                // True only when the response, its prediction and personalLife are all present and
                // personalLife is not empty; otherwise an empty text is shared.
                val gotHoroscope = todayHoroscope?.prediction?.personalLife.isNullOrEmpty().not()
                val text = when {
                    // The `!!` relies on gotHoroscope: it can only be true when todayHoroscope is
                    // non-null.
                    gotHoroscope -> getString(R.string.horoscope_for, getString(zodiacEnum.strIdName), todayHoroscope!!.prediction.personalLife)
                    else -> ""
                }

                shareApp(activity, text)
            }
        })

        myView.cl_horoscope_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                activity.onBackPressed()
            }
        })
    }

    private fun initObservers() {
        // Bound to viewLifecycleOwner, so updates stop once this view is destroyed.
        horoscopeViewModel.horoscopesReady.observe(viewLifecycleOwner, object: Observer<Boolean> {
            override fun onChanged(horoscopeReady: Boolean) {
                if (horoscopeReady) {
                    // Pages are ordered previous, current, next; null responses are skipped, so
                    // positions shift, e.g. with no previous response the list is [current, next]
                    // and index 1 holds next.
                    val list = arrayListOf<HoroscopePredictionResponse>()

                    horoscopeViewModel.previousHoroscopePredictionResponse.value?.let {
                        list.add(it)
                    }

                    horoscopeViewModel.horoscopePredictionResponse.value?.let {
                        list.add(it)
                    }

                    horoscopeViewModel.nextHoroscopePredictionResponse.value?.let {
                        list.add(it)
                    }

                    horoscopeViewPagerAdapter.updateHoroscopes(list)
                    // Jumps to the middle page without animation; if the page changes,
                    // viewPagerPageChangeListener selects the TODAY tab.
                    myView.view_pager_horoscope.setCurrentItem(1, false)

                    // Data and progress bar are always toggled together, so exactly one of them is
                    // visible.
                    myView.cl_horoscope_data.visibility = View.VISIBLE
                    myView.progress_bar_horoscope.visibility = View.GONE
                } else {
                    myView.cl_horoscope_data.visibility = View.GONE
                    myView.progress_bar_horoscope.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Lets the owner reset the view model; onCreateView must have run first, since
     * horoscopeViewModel is lateinit.
     */
    fun clean() {
        horoscopeViewModel.clean()
    }

    fun setInterface(horoscopeFragmentInterface: HoroscopeFragmentInterface) {
        this.horoscopeFragmentInterface = horoscopeFragmentInterface
    }

    companion object {
        /**
         * Takes no arguments; the sign comes from shared preferences when the view is created.
         */
        fun newInstance() = HoroscopeFragment()
    }
}
