/*
 * Displays one promoted app as an image, name and description, with install and dismiss buttons.
 * setAppPromotion fills the views and stores the response. The install click later reads that
 * response for its package name. Both buttons hide the whole component first.
 */
package com.taldetix.crystalball.view.component

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.taldetix.crystalball.R
import com.taldetix.crystalball.model.response.AppPromotionResponse
import com.taldetix.crystalball.utils.launchPlayStore

class HighlightedAppPromotionComponent : ConstraintLayout {

    var view: View? = null
    var installButton: ConstraintLayout? = null
    var noButton: ConstraintLayout? = null

    var imageView: ImageView? = null
    var title: TextView? = null
    var desc: TextView? = null

    /**
     * Stays null until setAppPromotion runs, so an earlier install click only hides the view and
     * opens nothing.
     */
    var appPromotionResponse: AppPromotionResponse? = null

    private lateinit var highlightedAppPromotionListener: HighlightedAppPromotionListener

    fun setListener(highlightedAppPromotionListener: HighlightedAppPromotionListener) {
        this.highlightedAppPromotionListener = highlightedAppPromotionListener
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        init()
    }

    private fun init() {
        view = LayoutInflater.from(context).inflate(R.layout.component_highlighted_app_promotion, this, true)

        this.installButton = findViewById(R.id.cl_app_highlighted_install)
        this.noButton = findViewById(R.id.cl_app_highlighted_no)

        this.imageView = findViewById(R.id.iv_app_highlighted)
        this.title = findViewById(R.id.tv_app_highlighted_title)
        this.desc = findViewById(R.id.tv_app_highlighted_desc)

        this.installButton?.setOnClickListener {
            // GONE also removes the component from layout, so the surrounding views close the gap.
            this.visibility = View.GONE
            this.appPromotionResponse?.let {
                // Uses the package name from the promotion stored by the latest setAppPromotion
                // call.
                launchPlayStore(context as Activity, it.packageName)
            }
        }

        // Dismiss only hides the component. It calls no listener and keeps the stored promotion.
        this.noButton?.setOnClickListener {
            this.visibility = View.GONE
        }
    }

    /**
     * Calling this again replaces both the shown content and the stored response. Glide loads the
     * image asynchronously, scaled with fitCenter to fit inside the view.
     */
    fun setAppPromotion(appPromotion: AppPromotionResponse) {
        this.imageView?.let {
            Glide.with(context).load(appPromotion.image).fitCenter().into(it)
        }
        this.title?.text = appPromotion.name
        this.desc?.text = appPromotion.highlightedDesc
        appPromotionResponse = appPromotion
    }

    interface HighlightedAppPromotionListener {
        fun onInstallClick()
        fun onNoClick()
    }

}
