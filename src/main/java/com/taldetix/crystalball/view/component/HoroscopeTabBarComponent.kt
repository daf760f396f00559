/*
 * Inflates a three-tab bar (yesterday, today, tomorrow) into itself and shows which tab is chosen
 * through its styling. Tapping a tab container does not restyle anything. It only forwards the
 * matching HoroscopeTabEnum to bottomBarInterface.onTabSelected, so the host decides what to do
 * and then calls selectTab. selectTab first sets every tab to the unselected text style with its
 * indicator bar hidden, then applies the selected style and shows the bar for the one requested
 * tab. The host must set the interface before the first tap, because the click handlers read the
 * lateinit field when they fire.
 */
package com.taldetix.crystalball.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat

import com.taldetix.crystalball.R
import com.taldetix.crystalball.utils.HoroscopeTabEnum
import com.taldetix.crystalball.utils.scrollToView

class HoroscopeTabBarComponent : ConstraintLayout {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        init()
    }

    /**
     * Reading this lateinit field before setInterface or a direct assignment throws
     * UninitializedPropertyAccessException, which is what a tab tap would trigger.
     */
    lateinit var bottomBarInterface: BottomBarInterface
    /**
     * With attachToRoot set to true, inflate returns this component itself, so every findViewById
     * on view searches the inflated children.
     */
    lateinit var view: View

    /**
     * Runs from each constructor. Inflation has to come before initListeners, whose id lookups
     * need the inflated tab containers to exist.
     */
    private fun init() {
        view = LayoutInflater.from(context)
            .inflate(R.layout.component_horoscope_tab_bar, this, true)
        initListeners()
    }

    private fun scrollTo(horoscopeTabEnum: HoroscopeTabEnum) {
        when (horoscopeTabEnum) {
            HoroscopeTabEnum.YESTERDAY -> {
                val scrollView = view.findViewById<HorizontalScrollView>(R.id.scrollview_tab_bar)
                val clYesterday = view.findViewById<ConstraintLayout>(R.id.cl_tab_yesterday)
                scrollView.smoothScrollTo(clYesterday.left, 0)
            }
            HoroscopeTabEnum.TODAY -> {
                val scrollView = view.findViewById<HorizontalScrollView>(R.id.scrollview_tab_bar)
                val clToday = view.findViewById<ConstraintLayout>(R.id.cl_tab_today)
                scrollView.scrollToView(clToday)
            }
            HoroscopeTabEnum.TOMORROW -> {
                val scrollView = view.findViewById<HorizontalScrollView>(R.id.scrollview_tab_bar)
                val clTomorrow = view.findViewById<ConstraintLayout>(R.id.cl_tab_tomorrow)
                scrollView.scrollToView(clTomorrow)
            }
            else -> {}
        }
    }

    private fun initListeners() {
        view.findViewById<ConstraintLayout>(R.id.cl_tab_yesterday).setOnClickListener {
            bottomBarInterface.onTabSelected(HoroscopeTabEnum.YESTERDAY)
        }
        view.findViewById<ConstraintLayout>(R.id.cl_tab_today).setOnClickListener {
            bottomBarInterface.onTabSelected(HoroscopeTabEnum.TODAY)
        }
        view.findViewById<ConstraintLayout>(R.id.cl_tab_tomorrow).setOnClickListener {
            bottomBarInterface.onTabSelected(HoroscopeTabEnum.TOMORROW)
        }
    }

    /**
     * Example: selectTab(TODAY) leaves tv_yesterday and tv_tomorrow in UnSelectedTabTextViewStyle
     * with v_yesterday and v_tomorrow invisible, while tv_today gets SelectedTabTextViewStyle and
     * v_today becomes visible. A value not matched below ends with no tab highlighted, because the
     * reset has already run.
     */
    fun selectTab(horoscopeTabEnum: HoroscopeTabEnum) {
        resetBottomBar()
        when (horoscopeTabEnum) {
            HoroscopeTabEnum.YESTERDAY -> {
                selectView(
                    view.findViewById<TextView>(R.id.tv_yesterday),
                    view.findViewById<View>(R.id.v_yesterday)
                )
            }
            HoroscopeTabEnum.TODAY -> {
                selectView(
                    view.findViewById<TextView>(R.id.tv_today),
                    view.findViewById<View>(R.id.v_today)
                )
            }
            HoroscopeTabEnum.TOMORROW -> {
                selectView(
                    view.findViewById<TextView>(R.id.tv_tomorrow),
                    view.findViewById<View>(R.id.v_tomorrow)
                )
            }
            else -> {}
        }
    }

    private fun selectView(textView: TextView, bar: View) {
        TextViewCompat.setTextAppearance(textView, R.style.SelectedTabTextViewStyle)
        bar.visibility = View.VISIBLE
    }

    private fun resetBottomBar() {
        TextViewCompat.setTextAppearance(
            view.findViewById<TextView>(R.id.tv_yesterday),
            R.style.UnSelectedTabTextViewStyle
        )
        TextViewCompat.setTextAppearance(
            view.findViewById<TextView>(R.id.tv_today),
            R.style.UnSelectedTabTextViewStyle
        )
        TextViewCompat.setTextAppearance(
            view.findViewById<TextView>(R.id.tv_tomorrow),
            R.style.UnSelectedTabTextViewStyle
        )
        // INVISIBLE rather than GONE keeps each hidden bar's space in the layout.
        view.findViewById<View>(R.id.v_yesterday).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.v_today).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.v_tomorrow).visibility = View.INVISIBLE
    }

    /**
     * Has the same effect as assigning bottomBarInterface directly, and either one satisfies the
     * lateinit before taps.
     */
    fun setInterface(bottomBarInterface: BottomBarInterface) {
        this.bottomBarInterface = bottomBarInterface
    }
}
