/*
 * A five-star rating widget: it inflates its layout into itself, loads the same star image into
 * each of five star views and gives each star a click handler. Tapping star n hides all stars,
 * tints stars 1 through n orange with staggered animations, and schedules a Timer task. That task
 * calls the listener on the UI thread, then clears the tints and replays the show animation on
 * every star. Ratings of 4 or 5 go to onLaunchPlayStore and lower ones to onComment. setListener
 * has to be called before any star is tapped, because the listener is lateinit.
 */
package com.taldetix.crystalball.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.taldetix.crystalball.R
import com.taldetix.crystalball.utils.activateStarAnimation
import com.taldetix.crystalball.utils.hideStarAnimation
import com.taldetix.crystalball.utils.showStarAnimation
import java.util.Timer
import kotlin.concurrent.schedule
import org.jetbrains.anko.runOnUiThread

class RateComponent : ConstraintLayout {

    /**
     * Both callbacks are invoked on the UI thread, from the timer task scheduled in starClick.
     */
    interface RateComponentListener {
        fun onLaunchPlayStore()
        fun onComment()
    }

    /**
     * Read only inside the timer task; if it is still unset when the task fires, Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rateComponentListener: RateComponentListener

    fun setListener(rateComponentListener: RateComponentListener) {
        this.rateComponentListener = rateComponentListener
    }

    /**
     * Filled by init from the inflated layout and null if an id is missing; every use goes through
     * a safe call, so a missing star is simply skipped.
     */
    var view: View? = null
    var star1: ImageView? = null
    var star2: ImageView? = null
    var star3: ImageView? = null
    var star4: ImageView? = null
    var star5: ImageView? = null
    var mainContainer: ConstraintLayout? = null

    /**
     * Each constructor runs init, so the widget is wired up the same way whether it is built in
     * code or inflated from XML.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }


    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        // Inflating with this as parent and attachToRoot true adds the layout's views as children,
        // which lets the findViewById calls below find them.
        view = LayoutInflater.from(context).inflate(R.layout.component_rate, this, true)

        star1 = findViewById(R.id.iv_star_1)
        star2 = findViewById(R.id.iv_star_2)
        star3 = findViewById(R.id.iv_star_3)
        star4 = findViewById(R.id.iv_star_4)
        star5 = findViewById(R.id.iv_star_5)
        mainContainer = findViewById(R.id.main_container)
        loadBaseImages()

        initListeners()
    }

    private fun initListeners() {
        // Consumes clicks on the container without doing anything
        mainContainer?.setOnClickListener {

        }
        star1?.let {
            it.setOnClickListener {
                starClick(1)
            }
        }
        star2?.let {
            it.setOnClickListener {
                starClick(2)
            }
        }
        star3?.let {
            it.setOnClickListener {
                starClick(3)
            }
        }
        star4?.let {
            it.setOnClickListener {
                starClick(4)
            }
        }
        star5?.let {
            it.setOnClickListener {
                starClick(5)
            }
        }
    }

    /**
     * Every star starts with the same ic_star drawable; the color filters set later in starClick
     * tint this image.
     */
    private fun loadBaseImages() {
        star1?.let { Glide.with(context).load(R.drawable.ic_star).into(it) }
        star2?.let { Glide.with(context).load(R.drawable.ic_star).into(it) }
        star3?.let { Glide.with(context).load(R.drawable.ic_star).into(it) }
        star4?.let { Glide.with(context).load(R.drawable.ic_star).into(it) }
        star5?.let { Glide.with(context).load(R.drawable.ic_star).into(it) }
    }

    /**
     * Tints stars 1..starNumber orange, each animation starting 200 ms after the previous one,
     * then reacts after the last one ends. For example, starNumber 3 gives delays 200, 400 and 600
     * ms and a reaction delay of 3*200 + 200 = 800 ms. A value below 1 tints nothing and fires
     * onComment after 200 ms.
     */
    private fun starClick(starNumber: Int) {
        // All five stars are hidden first, including those above starNumber, which the timer task
        // later shows again.
        hideAllStars()
        var reactionDelay = 0L
        // Set only once starNumber reaches 4: a 4 takes the else branch and a 5 the innermost
        // branch, so both go to the Play Store while 1 to 3 go to onComment.
        var runOnPlayStore = false

        if (starNumber >= 1) {
            star1?.setColorFilter(ContextCompat.getColor(context, R.color.orange))
            activateAnimation(star1, 200)
            reactionDelay += 200
            if (starNumber >= 2) {
                star2?.setColorFilter(ContextCompat.getColor(context, R.color.orange))
                activateAnimation(star2, 400)
                reactionDelay += 200
                if (starNumber >= 3) {
                    star3?.setColorFilter(ContextCompat.getColor(context, R.color.orange))
                    activateAnimation(star3, 600)
                    reactionDelay += 200
                    if (starNumber >= 4) {
                        star4?.setColorFilter(ContextCompat.getColor(context, R.color.orange))
                        activateAnimation(star4, 800)
                        reactionDelay += 200
                        if (starNumber >= 5) {
                            star5?.setColorFilter(ContextCompat.getColor(context, R.color.orange))
                            activateAnimation(star5, 1000)
                            reactionDelay += 200
                            runOnPlayStore = true
                        } else {
                            runOnPlayStore = true
                        }
                    }
                }
            }
        }
        // Wait for the last star animation to finish before reacting
        reactionDelay += 200

        // The Timer task runs on a background thread, so the listener and view updates are posted
        // back to the UI thread. The timer's thread ends with its one task.
        val timer = Timer("Rate component timer", false)
        timer.schedule(reactionDelay) {
            timer.cancel()
            context.runOnUiThread {
                if (runOnPlayStore) rateComponentListener.onLaunchPlayStore() else rateComponentListener.onComment()
                // Resetting the flag touches only this click's captured variable, since each call
                // to starClick creates a fresh one.
                runOnPlayStore = false
                // Tints are cleared before the stars are shown again, so the widget is back in its
                // untinted state for the next rating.
                resetFilter()
                showAnimation(star1)
                showAnimation(star2)
                showAnimation(star3)
                showAnimation(star4)
                showAnimation(star5)
            }
        }
    }

    /**
     * Setting the filter to the transparent color undoes the orange tint applied in starClick.
     */
    private fun resetFilter() {
        star1?.setColorFilter(ContextCompat.getColor(context, R.color.transparent))
        star2?.setColorFilter(ContextCompat.getColor(context, R.color.transparent))
        star3?.setColorFilter(ContextCompat.getColor(context, R.color.transparent))
        star4?.setColorFilter(ContextCompat.getColor(context, R.color.transparent))
        star5?.setColorFilter(ContextCompat.getColor(context, R.color.transparent))
    }

    private fun hideAllStars() {
        hideAnimation(star1)
        hideAnimation(star2)
        hideAnimation(star3)
        hideAnimation(star4)
        hideAnimation(star5)
    }

    /**
     * These wrappers skip null views; the delay, in milliseconds, is passed straight through to
     * activateStarAnimation.
     */
    private fun activateAnimation(iv: ImageView?, delay: Long) {
        iv?.activateStarAnimation(delay)
    }

    private fun showAnimation(iv: ImageView?) {
        iv?.showStarAnimation()
    }

    private fun hideAnimation(iv: ImageView?) {
        iv?.hideStarAnimation()
    }
}
