/*
 * Wraps an inflated layout whose main container forwards each click to a single listener callback,
 * so the caller decides what a click does. Every constructor runs init, which inflates into this
 * view, looks up the container and wires its click.
 */
package com.taldetix.crystalball.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.taldetix.crystalball.R

class GoToPlayStoreComponent : ConstraintLayout {

    var view: View? = null
    var mainContainer: ConstraintLayout? = null

    /**
     * Must be set through setListener before the first click, because the click handler reads it
     * without a check.
     */
    private lateinit var goToPlayStoreComponentListener: GoToPlayStoreComponentListener

    fun setListener(goToPlayStoreComponentListener: GoToPlayStoreComponentListener) {
        this.goToPlayStoreComponentListener = goToPlayStoreComponentListener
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

    private fun init() {
        view = LayoutInflater.from(context).inflate(R.layout.component_go_to_playstore, this, true)

        mainContainer = findViewById(R.id.main_container)

        initListeners()
    }

    private fun initListeners() {
        this.mainContainer?.setOnClickListener {
            goToPlayStoreComponentListener.onClick()
        }
    }

    interface GoToPlayStoreComponentListener {
        fun onClick()
    }

}
