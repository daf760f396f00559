/*
 * Inflates a side menu into itself and routes taps. The language and rate entries call the
 * MenuComponentListener, and a third entry calls launchYanoki with the hosting activity. show and
 * hide pass left-edge slide-in and slide-out animations to the showWithAnimation and
 * hideWithAnimation helpers.
 */
package com.taldetix.crystalball.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.taldetix.crystalball.R
import com.taldetix.crystalball.utils.launchYanoki
import com.taldetix.crystalball.utils.showWithAnimation
import com.taldetix.crystalball.utils.hideWithAnimation
import com.taldetix.crystalball.view.activity.MainActivity

class MenuComponent : ConstraintLayout {
    private lateinit var menuComponentListener: MenuComponentListener
    fun setListener(menuComponentListener: MenuComponentListener) {
        this.menuComponentListener = menuComponentListener
    }


    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    /**
     * These fields are nullable and filled in init. If the layout lacks cl_language or cl_rate,
     * the safe calls in initListeners leave that entry without a handler instead of throwing.
     */
    var view: View? = null
    var languageContainer: ConstraintLayout? = null
    var rateContainer: ConstraintLayout? = null
    private fun init() {
        view = LayoutInflater.from(context).inflate(R.layout.component_menu, this, true)
        languageContainer = findViewById(R.id.cl_language)
        rateContainer = findViewById(R.id.cl_rate)
        initListeners()
    }

    private fun initListeners() {
        // The handlers read menuComponentListener when tapped, so setListener must run before the
        // language or rate entry is clicked.
        languageContainer?.setOnClickListener {
            menuComponentListener.OnLangClicked()
        }
        rateContainer?.setOnClickListener {
            menuComponentListener.onRateClicked()
        }
        // Because of the cast, this tap throws ClassCastException unless the component was
        // inflated with a MainActivity as its context.
        findViewById<ConstraintLayout>(R.id.cl_yanoki)?.setOnClickListener {
            launchYanoki(context as MainActivity)
        }
    }

    fun show() {
        showWithAnimation(R.anim.slide_in_from_left)
    }

    fun hide() {
        hideWithAnimation(R.anim.slide_out_to_left)
    }


    /**
     * OnLangClicked and onRateClicked are invoked only by the two click handlers above.
     */
    interface MenuComponentListener {
        fun OnLangClicked()
        fun onRateClicked()
    }

}
