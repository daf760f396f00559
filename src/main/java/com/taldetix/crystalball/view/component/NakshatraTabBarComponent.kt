/*
 * Custom tab bar with yesterday, today and tomorrow tabs, built by inflating a layout into itself.
 * A tap on a tab is only reported through the registered NakshatraBottomBarInterface and restyles
 * nothing, so the host decides what happens and then calls selectTab to show the choice. selectTab
 * clears all three tabs before styling one, so exactly one stays highlighted. setInterface must
 * run before the first tap, because the click handlers read a lateinit field.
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
import com.taldetix.crystalball.utils.DailyNakshatraTabEnum
import com.taldetix.crystalball.utils.scrollToView

class NakshatraTabBarComponent: ConstraintLayout {
    /**
     * Every constructor ends in init, so the layout is inflated and the listeners are wired
     * whether the view is created from code or from XML.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet
    ) :super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int): super(context, attributeSet, defStyle) {
        init()
    }

    private fun init() {
        // With attachToRoot true, inflate returns the root passed in, so view is this component
        // and later lookups search its inflated children.
        view = LayoutInflater.from(context).inflate(R.layout.component_nakshatra_tab_bar, this, true)
        initListeners()
    }

    private fun scrollTo(dailyNakshatraTabEnum: DailyNakshatraTabEnum){
        when (dailyNakshatraTabEnum){
            DailyNakshatraTabEnum.TODAY ->{
                val parent = view.findViewById<HorizontalScrollView>(R.id.scrollview_tab_bar)
                val child = view.findViewById<ConstraintLayout>(R.id.cl_tab_today)
                parent.scrollToView(child)
            }
            DailyNakshatraTabEnum.TOMORROW -> {
                val parent = view.findViewById<HorizontalScrollView>(R.id.scrollview_tab_bar)
                val child = view.findViewById<ConstraintLayout>(R.id.cl_tab_tomorrow)
                parent.scrollToView(child)
            }
            DailyNakshatraTabEnum.YESTERDAY -> {
                val parent = view.findViewById<HorizontalScrollView>(R.id.scrollview_tab_bar)
                parent.smoothScrollTo(view.findViewById<ConstraintLayout>(R.id.cl_tab_yesterday).left, 0)
            }
            else -> {}
        }
    }

    lateinit var view: View
    /**
     * Every tab click reads this field, and it stays uninitialised until setInterface runs, so a
     * tap before that throws.
     */
    lateinit var nakshatraBottomBarInterface: NakshatraBottomBarInterface
    private fun initListeners() {
        // Each handler passes the enum of the tab that was tapped; for example, a tap on
        // cl_tab_tomorrow reports TOMORROW.
        view.findViewById<ConstraintLayout>(R.id.cl_tab_yesterday).setOnClickListener {
            nakshatraBottomBarInterface.onTabSelected(DailyNakshatraTabEnum.YESTERDAY)
        }
        view.findViewById<ConstraintLayout>(R.id.cl_tab_today).setOnClickListener {
            nakshatraBottomBarInterface.onTabSelected(DailyNakshatraTabEnum.TODAY)
        }
        view.findViewById<ConstraintLayout>(R.id.cl_tab_tomorrow).setOnClickListener {
            nakshatraBottomBarInterface.onTabSelected(DailyNakshatraTabEnum.TOMORROW)
        }
    }

    /**
     * For example, selectTab(TODAY) gives tv_today the selected style and shows v_today, while
     * yesterday and tomorrow get the unselected style and hidden indicators.
     */
    fun selectTab(dailyNakshatraTabEnum: DailyNakshatraTabEnum){
        // Resetting first clears whichever tab was selected before, so repeated calls never leave
        // two tabs highlighted.
        resetBottomBar()
        when(dailyNakshatraTabEnum){
            DailyNakshatraTabEnum.YESTERDAY -> {
                selectView(
                    view.findViewById(R.id.tv_yesterday),
                    view.findViewById(R.id.v_yesterday)
                )
            }
            DailyNakshatraTabEnum.TOMORROW -> {
                selectView(
                    view.findViewById(R.id.tv_tomorrow),
                    view.findViewById(R.id.v_tomorrow)
                )
            }
            DailyNakshatraTabEnum.TODAY -> {
                selectView(
                    view.findViewById(R.id.tv_today),
                    view.findViewById(R.id.v_today)
                )
            }
        }
    }

    private fun selectView(textView: TextView, bar: View){
        // TextViewCompat applies the style's text attributes the same way across API levels.
        TextViewCompat.setTextAppearance(textView, R.style.SelectedTabTextViewStyle)
        bar.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE rather than GONE keeps each indicator's space, so the tabs do not shift when the
     * selection moves.
     */
    private fun resetBottomBar(){
        TextViewCompat.setTextAppearance(view.findViewById<TextView>(R.id.tv_yesterday), R.style.UnSelectedTabTextViewStyle)
        TextViewCompat.setTextAppearance(view.findViewById<TextView>(R.id.tv_today), R.style.UnSelectedTabTextViewStyle)
        TextViewCompat.setTextAppearance(view.findViewById<TextView>(R.id.tv_tomorrow), R.style.UnSelectedTabTextViewStyle)
        view.findViewById<View>(R.id.v_yesterday).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.v_today).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.v_tomorrow).visibility = View.INVISIBLE
    }

    fun setInterface(nakshatraBottomBarInterface: NakshatraBottomBarInterface) {
        this.nakshatraBottomBarInterface = nakshatraBottomBarInterface
    }
}
