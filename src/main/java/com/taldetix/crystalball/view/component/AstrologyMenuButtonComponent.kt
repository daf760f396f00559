/*
 * Inflates a menu-button layout into itself and lets callers show or hide a lock overlay on it.
 * Every constructor runs the same inflation, so myView is set before any other method can use it.
 */
package com.taldetix.crystalball.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.taldetix.crystalball.R

class AstrologyMenuButtonComponent : ConstraintLayout {
    /**
     * Root returned by inflating with attachToRoot true, which is this layout itself, so lookups
     * by id search the inflated children.
     */
    lateinit var myView: View

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, style: Int) : super(
        context,
        attributeSet,
        style
    ) {
        init()
    }

    private fun init() {
        myView = LayoutInflater
            .from(context)
            .inflate(R.layout.component_astrology_menu_button, this, true)
    }

    private fun initListeners() {
    }

    /**
     * True hides both the lock icon and its background view, and false shows both, so the two
     * views always change together.
     */
    fun setIsUnLock(isUnLock: Boolean){
        if (isUnLock){
            myView.findViewById<ImageView>(R.id.iv_astrology_menu_item_lock).visibility = GONE
            myView.findViewById<View>(R.id.v_astrology_menu_item_lock_background).visibility = GONE
        }else{
            myView.findViewById<ImageView>(R.id.iv_astrology_menu_item_lock).visibility = VISIBLE
            myView.findViewById<View>(R.id.v_astrology_menu_item_lock_background).visibility = VISIBLE
        }
    }
}
