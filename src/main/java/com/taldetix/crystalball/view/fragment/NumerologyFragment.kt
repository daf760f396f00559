/*
 * Shows a numerology screen with a two-page pager and a tab bar that keep each other in step, plus
 * back, share and settings buttons. onCreateView inflates the layout, gets the view model and
 * wires the adapter, listeners and observers, then asks the view model to load data. When
 * numerologyReady becomes true, the table, report and favourite-time values are read from the view
 * model, shown in three text views and passed to the pager adapter. While it is false, only a
 * progress bar shows. Returning from the sign-up activity with this fragment's request code clears
 * the view model and loads again.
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
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.taldetix.crystalball.R
import com.taldetix.crystalball.utils.FirebaseAnalyticsUtils
import com.taldetix.crystalball.utils.NumerologyTabEnum
import com.taldetix.crystalball.utils.shareApp
import com.taldetix.crystalball.view.activity.MainActivity
import com.taldetix.crystalball.view.activity.SignUpActivity
import com.taldetix.crystalball.view.adapter.NumerologyViewPagerAdapter
import com.taldetix.crystalball.view.component.NumerologyBottomBarInterface
import com.taldetix.crystalball.view.component.NumerologyTabBarComponent
import com.taldetix.crystalball.view.component.WrapContentHeightViewPager
import com.taldetix.crystalball.viewmodel.NumerologyViewModel

class NumerologyFragment : Fragment() {
    companion object {
        /**
         * Request code that onActivityResult matches in order to reload data after the sign-up
         * screen closes.
         */
        const val SIGN_UP_ACTIVITY_CODE_NUMEROLOGY = 3
        fun newInstance(): NumerologyFragment = NumerologyFragment()
    }

    /**
     * Set in onCreateView from the context, so reading it before onCreateView runs throws.
     */
    lateinit var activity: MainActivity
    lateinit var myView: View
    private lateinit var numerologyFragmentInterface: NumerologyFragmentInterface
    private lateinit var numerologyViewModel: NumerologyViewModel
    private lateinit var numerologyViewPagerAdapter: NumerologyViewPagerAdapter

    fun setInterface(numerologyFragmentInterface: NumerologyFragmentInterface) {
        this.numerologyFragmentInterface = numerologyFragmentInterface
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        myView = inflater.inflate(R.layout.fragment_numerology, container, false)
        // The cast assumes the host is MainActivity; any other host throws ClassCastException
        // here.
        activity = context as MainActivity
        FirebaseAnalyticsUtils.logEvent(
            activity,
            FirebaseAnalyticsUtils.EVENT_FRAGMENT_NUMEROLOGY
        )

        // The view model is scoped to this fragment, so its state lives as long as the fragment,
        // not the activity.
        numerologyViewModel = ViewModelProvider(this).get(NumerologyViewModel::class.java)
        // The adapter starts with no data; the numerologyReady observer fills it once loading
        // completes.
        numerologyViewPagerAdapter = NumerologyViewPagerAdapter(activity, ArrayList())

        // Tab bar callbacks go through bottomBarInterface, which moves the pager to the matching
        // page.
        myView.findViewById<NumerologyTabBarComponent>(R.id.component_tab_bar)
            .setInterface(bottomBarInterface)

        // Starts on the first tab to match the pager's default page 0.
        myView.findViewById<NumerologyTabBarComponent>(R.id.component_tab_bar)
            .selectTab(NumerologyTabEnum.YOUR_TABLE)


        myView.findViewById<WrapContentHeightViewPager>(R.id.view_pager_numerology).adapter =
            numerologyViewPagerAdapter
        // With only two pages, a limit of 2 keeps both pages alive, so switching tabs does not
        // rebuild them.
        myView.findViewById<WrapContentHeightViewPager>(R.id.view_pager_numerology).offscreenPageLimit =
            2

        initListener()
        initObservers()

        context?.let {
            Glide.with(it).load(R.drawable.ic_round_arrow_back_ios).into(myView.findViewById<ImageView>(R.id.iv_numerology_back))
            Glide.with(it).load(R.drawable.ic_settings).into(myView.findViewById<ImageView>(R.id.iv_numerology_settings))
            Glide.with(it).load(R.drawable.ic_share).into(myView.findViewById<ImageView>(R.id.iv_numerology_share))
        }

        initData()
        return myView
    }

    /**
     * Maps tab selection to pager index: YOUR_TABLE goes to 0 and PERSONAL_REPORT to 1, with
     * animation. The page change then reaches viewPagerPageChangeListener, which reselects the
     * same tab.
     */
    private val bottomBarInterface: NumerologyBottomBarInterface = object :
        NumerologyBottomBarInterface {
        override fun onTabSelected(numerologyTabEnum: NumerologyTabEnum) {
            when (numerologyTabEnum) {
                NumerologyTabEnum.YOUR_TABLE -> myView.findViewById<WrapContentHeightViewPager>(R.id.view_pager_numerology)
                    .setCurrentItem(0, true)
                NumerologyTabEnum.PERSONAL_REPORT -> myView.findViewById<WrapContentHeightViewPager>(R.id.view_pager_numerology)
                    .setCurrentItem(1, true)
            }
        }
    }

    /**
     * Reverse direction of bottomBarInterface: page 0 selects YOUR_TABLE and page 1 selects
     * PERSONAL_REPORT; any other position is ignored.
     */
    private val viewPagerPageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> myView.findViewById<NumerologyTabBarComponent>(R.id.component_tab_bar)
                        .selectTab(NumerologyTabEnum.YOUR_TABLE)
                    1 -> myView.findViewById<NumerologyTabBarComponent>(R.id.component_tab_bar)
                        .selectTab(NumerologyTabEnum.PERSONAL_REPORT)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        }

    private fun initListener() {
        myView.findViewById<WrapContentHeightViewPager>(R.id.view_pager_numerology)
            .addOnPageChangeListener(viewPagerPageChangeListener)

        myView.findViewById<ConstraintLayout>(R.id.cl_numerology_back)
            .setOnClickListener {
                    activity.onBackPressed()
            }
        myView.findViewById<ConstraintLayout>(R.id.cl_numerology_share).setOnClickListener {
                    // Each value is null until the table has loaded.
                    val destinyNumber = numerologyViewModel.numerologyTable.value?.destinyNumber
                    val nameNumber = numerologyViewModel.numerologyTable.value?.nameNumber
                    val radicalNumber = numerologyViewModel.numerologyTable.value?.radicalNumber

                    // The text is filled only when all three numbers exist; for example, sharing
                    // before loading finishes passes an empty string to shareApp.
                    val shareText: String = if (destinyNumber != null && nameNumber != null && radicalNumber != null) {
                        getString(R.string.numerology_for, destinyNumber.toString(), nameNumber.toString(), radicalNumber.toString())
                    } else {
                        ""
                    }

                    context?.let { shareApp(it, shareText) }
        }
        myView.findViewById<ConstraintLayout>(R.id.cl_numerology_settings)
            .setOnClickListener {
                // The result comes back through onActivityResult with
                // SIGN_UP_ACTIVITY_CODE_NUMEROLOGY.
                startActivityForResult(
                    Intent(context, SignUpActivity::class.java),
                    SIGN_UP_ACTIVITY_CODE_NUMEROLOGY
                )
            }
    }

    private fun initObservers() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed.
        numerologyViewModel.numerologyReady.observe(viewLifecycleOwner, {
            if(it){
                // dataList becomes the adapter's data: the table first, then a nested list holding
                // the report and favourite time. If the table is null, the nested list ends up at
                // index 0 instead.
                val dataList: ArrayList<Any> = ArrayList()
                val reportList: ArrayList<Any> = ArrayList()

                numerologyViewModel.numerologyTable.value?.let {
                    myView.findViewById<TextView>(R.id.tv_destiny_number_value).text =
                        it.destinyNumber.toString()
                    myView.findViewById<TextView>(R.id.tv_radical_number_value).text =
                        it.radicalNumber.toString()

                    myView.findViewById<TextView>(R.id.tv_name_number_value).text =
                        it.nameNumber.toString()
                    dataList.add(it)
                }

                numerologyViewModel.numerologyReport.value?.let {
                    reportList.add(it)
                }

                numerologyViewModel.numerologyFavTime.value?.let {
                    reportList.add(it)
                }

                dataList.add(reportList)

                numerologyViewPagerAdapter.updateNumerologyData(dataList)

                // Content replaces the progress bar only after the adapter has been given the
                // data.
                myView.findViewById<NestedScrollView>(R.id.scroll_view_numerology).visibility =
                    View.VISIBLE
                myView.findViewById<ProgressBar>(R.id.progress_bar_numerology).visibility =
                    View.GONE
            }
            else{
                myView.findViewById<NestedScrollView>(R.id.scroll_view_numerology).visibility =
                    View.GONE
                myView.findViewById<ProgressBar>(R.id.progress_bar_numerology).visibility =
                    View.VISIBLE
            }
        })
    }

    /**
     * Clears view model state; onActivityResult calls it before initData so the reload starts
     * fresh.
     */
    fun clean() {
        numerologyViewModel.clean()
    }

    fun initData() {
        // Results arrive through numerologyReady and the other LiveData read in initObservers.
        numerologyViewModel.getNumerology(activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result code is not checked, so the reload runs even if sign-up returned without
        // success; other request codes only reach super.
        when (requestCode) {
            SIGN_UP_ACTIVITY_CODE_NUMEROLOGY -> {
                clean()
                initData()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
