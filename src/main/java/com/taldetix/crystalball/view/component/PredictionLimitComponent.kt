/*
 * Builds a compound view from one inflated layout that shows a countdown, a watch-ad button and a
 * list of promoted apps. Every constructor runs init, which inflates the layout, binds the child
 * views and installs a click handler that forwards to the listener only while buttonWatchAdEnable
 * is true. setAdIsLoad switches that flag along with the button's look and spinner, setTime
 * rewrites the countdown text, and setAppPromotionList fills the list. setListener must be called
 * before the button is enabled and clicked, because the listener field is lateinit.
 */
package com.taldetix.crystalball.view.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldetix.crystalball.R
import com.taldetix.crystalball.model.response.AppPromotionResponse
import com.taldetix.crystalball.view.adapter.AppPromotionAdapter

class PredictionLimitComponent : ConstraintLayout {

    /**
     * Starts false, so the button does nothing until setAdIsLoad(true) is called.
     */
    private var buttonWatchAdEnable = false
    /**
     * Only read inside the click handler while the flag is true; reading it before setListener
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var predictionLimitComponentListener: PredictionLimitComponentListener

    var view: View? = null
    lateinit var watchAdContainer: ConstraintLayout
    lateinit var timerTV: TextView
    lateinit var watchAdTV: TextView
    lateinit var progressBar: ProgressBar
    lateinit var rvAppPromotion: RecyclerView
    lateinit var checkOtherAppTV: TextView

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

    fun setListener(predictionLimitComponentListener: PredictionLimitComponentListener) {
        this.predictionLimitComponentListener = predictionLimitComponentListener
    }


    private fun init() {
        // With attachToRoot true the layout's views become children of this view, so the
        // findViewById calls below search them, and the returned root is this view itself.
        view = LayoutInflater.from(context)
            .inflate(R.layout.component_prediction_limit, this, true)

        watchAdContainer = findViewById(R.id.cl_prediction_limit_watch_ad)
        timerTV = findViewById(R.id.tv_prediction_timer)
        watchAdTV = findViewById(R.id.tv_prediction_limit_watch_ad)
        progressBar = findViewById(R.id.progress_bar_watch_ad)
        rvAppPromotion = findViewById(R.id.rv_app_promotion)
        checkOtherAppTV = findViewById(R.id.tv_check_other_app)

        // Clicks are ignored until an ad has finished loading
        watchAdContainer.setOnClickListener {
            if (buttonWatchAdEnable) predictionLimitComponentListener.onWatchAdClick()
        }
    }

    fun setAdIsLoad(adLoaded: Boolean) {
        if (adLoaded) {
            enableButton()
        } else {
            disableButton()
        }
    }

    /**
     * Hides the spinner and sets the flag together with the enabled background, so the look
     * matches whether clicks are forwarded.
     */
    private fun enableButton() {
        progressBar.visibility = View.GONE
        buttonWatchAdEnable = true
        watchAdContainer.setBackgroundResource(R.drawable.save_button_background_enable)
        watchAdTV.setTextColor(Color.BLACK)
    }


    private fun disableButton() {
        progressBar.visibility = View.VISIBLE
        buttonWatchAdEnable = false
        watchAdContainer.setBackgroundResource(R.drawable.save_button_background_disable)
        watchAdTV.setTextColor(ContextCompat.getColor(context, R.color.black_one))
    }

    fun setTime(hours: Int, minutes: Int, seconds: Int) {
        // Values are shown without padding, so setTime(1, 5, 9) displays "1 h 5 m 9 s".
        timerTV.text = "$hours h $minutes m $seconds s"
    }

    interface PredictionLimitComponentListener {
        fun onWatchAdClick()
    }

    fun setAppPromotionList(appsPromotionList: List<AppPromotionResponse>) {
        // A new adapter over a copied ArrayList replaces any earlier adapter and layout manager on
        // each call.
        val adapter = AppPromotionAdapter(ArrayList(appsPromotionList))
        rvAppPromotion.layoutManager = LinearLayoutManager(context)
        rvAppPromotion.adapter = adapter
        // Turning nested scrolling off keeps the list from handling scroll gestures on its own
        // inside a scrolling parent.
        rvAppPromotion.isNestedScrollingEnabled = false

        // An empty list leaves both views' visibility as it was, so views shown by an earlier call
        // stay visible.
        if (appsPromotionList.isNotEmpty()) {
            checkOtherAppTV.visibility = View.VISIBLE
            rvAppPromotion.visibility = View.VISIBLE
        }
    }
}
