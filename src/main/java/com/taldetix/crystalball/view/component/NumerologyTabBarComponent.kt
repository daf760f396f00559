/*
 * Builds a two-tab bar by inflating its layout into itself. Taps on either tab are passed on to a
 * NumerologyBottomBarInterface, and selectTab highlights whichever tab the caller names. A tap
 * restyles nothing by itself: the receiver of onTabSelected has to call selectTab for the
 * highlight to move. setInterface must run before the first tap, because the click lambdas read
 * the lateinit field when the tap happens.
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
import com.taldetix.crystalball.utils.NumerologyTabEnum
import com.taldetix.crystalball.utils.scrollToView

class NumerologyTabBarComponent : ConstraintLayout {

    /**
     * Root of the inflated layout. Because the layout is attached to this component, every
     * findViewById here finds children of the tab bar.
     */
    lateinit var view: View
    /**
     * Reading this before setInterface throws UninitializedPropertyAccessException, and a tap on
     * either tab would do that read.
     */
    lateinit var numerologyBottomBarInterface: NumerologyBottomBarInterface

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet,
        defStyle: Int
    ) : super(context, attributeSet, defStyle) {
        init()
    }

    /**
     * All three constructors call this, so the layout and tab listeners exist whether the view is
     * created in code or from XML.
     */
    private fun init() {
        view = LayoutInflater.from(context)
            .inflate(R.layout.component_numerology_tab_bar, this, true)
        initListeners()
    }

    private fun scrollTo(numerologyTabEnum: NumerologyTabEnum) {
        when (numerologyTabEnum) {
            NumerologyTabEnum.YOUR_TABLE -> {
                val scrollView = view.findViewById<HorizontalScrollView>(R.id.scrollview_tab_bar)
                val container = view.findViewById<ConstraintLayout>(R.id.cl_tab_your_table)

                // left is an offset within the container's parent, and it is 0 until layout has
                // run, so this only reaches the tab after the bar is laid out.
                scrollView.smoothScrollTo(container.left, 0)
            }
            NumerologyTabEnum.PERSONAL_REPORT -> {
                val scrollView = view.findViewById<HorizontalScrollView>(R.id.scrollview_tab_bar)
                val container = view.findViewById<ConstraintLayout>(R.id.cl_tab_personal_report)

                scrollView.scrollToView(container)
            }

        }
    }

    private fun initListeners() {
        view.findViewById<ConstraintLayout>(R.id.cl_tab_your_table)
            .setOnClickListener { numerologyBottomBarInterface.onTabSelected(NumerologyTabEnum.YOUR_TABLE) }

        view.findViewById<ConstraintLayout>(R.id.cl_tab_personal_report)
            .setOnClickListener { numerologyBottomBarInterface.onTabSelected(NumerologyTabEnum.PERSONAL_REPORT) }

    }

    fun selectTab(numerologyTabEnum: NumerologyTabEnum) {
        // Clearing both tabs first leaves exactly one tab highlighted, whichever one was selected
        // before.
        resetBottomBar()
        when (numerologyTabEnum) {
            NumerologyTabEnum.YOUR_TABLE -> {
                val tv = view.findViewById<TextView>(R.id.tv_your_table)
                val bar = view.findViewById<View>(R.id.v_your_table)
                selectView(tv, bar)
            }

            NumerologyTabEnum.PERSONAL_REPORT -> {
                val tv = view.findViewById<TextView>(R.id.tv_personal_report)
                val bar = view.findViewById<View>(R.id.v_personal_report)
                selectView(tv, bar)
            }
        }
    }

    private fun selectView(textView: TextView, bar: View) {

        TextViewCompat.setTextAppearance(textView, R.style.SelectedTabTextViewStyle)
        bar.visibility = View.VISIBLE
    }

    private fun resetBottomBar() {
        TextViewCompat.setTextAppearance(
            view.findViewById(R.id.tv_your_table),
            R.style.UnSelectedTabTextViewStyle
        )
        TextViewCompat.setTextAppearance(
            view.findViewById(R.id.tv_personal_report),
            R.style.UnSelectedTabTextViewStyle
        )
        // INVISIBLE rather than GONE keeps the space of the indicator bars, so switching tabs does
        // not shift the layout.
        view.findViewById<View>(R.id.v_your_table).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.v_personal_report).visibility = View.INVISIBLE

    }

    fun setInterface(numerologyBottomBarInterface: NumerologyBottomBarInterface) {
        this.numerologyBottomBarInterface = numerologyBottomBarInterface
    }
}
