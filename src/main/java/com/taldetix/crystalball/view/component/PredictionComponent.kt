/*
 * Shows a prediction as an overlay that fades in and reveals its text. After that, a tap on the
 * overlay asks the listener to close it, and hide fades everything back out. canBeTouch gates that
 * tap: show clears it and a timer thread sets it again, while hide clears it until its fade-out
 * ends. setListener must run before show, because both the end of the fade-in and the tap call the
 * lateinit listener.
 */
package com.taldetix.crystalball.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.taldetix.crystalball.R
import com.taldetix.crystalball.utils.shareApp

import java.util.Timer
import java.util.TimerTask

import org.jetbrains.anko.runOnUiThread

class PredictionComponent : ConstraintLayout {

    var view: View? = null
    var secretTextView: SecretTextView? = null
    var okTextView: SecretTextView? = null
    var shareContainer: ConstraintLayout? = null
    @Volatile
    var canBeTouch = true
    private lateinit var predictionComponentListener: PredictionComponentListener

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        init()
    }

    fun setListener(predictionComponentListener: PredictionComponentListener) {
        this.predictionComponentListener = predictionComponentListener
    }

    private fun init() {
        view = LayoutInflater.from(context).inflate(R.layout.component_prediction, this, true)
        Glide.with(context).load(R.drawable.ic_share).into(findViewById<ImageView>(R.id.iv_share))
        secretTextView = findViewById(R.id.secret_text_view)
        okTextView = findViewById(R.id.secret_text_view_ok)
        shareContainer = findViewById(R.id.cl_share)
        secretTextView?.setDuration(3000)
        okTextView?.setDuration(3000)

        // Shares whatever text secretTextView holds at tap time, formatted through the
        // prediction_for string.
        shareContainer?.setOnClickListener {
            shareApp(
                context,
                context.getString(R.string.prediction_for, secretTextView?.text.toString())
            )
        }

    }

    fun setPrediction(prediction: String) {
        secretTextView?.text = prediction
    }

    fun show() {
        // Replaces the empty listener that hide installs. Taps during the reveal do nothing until
        // canBeTouch turns true.
        setOnClickListener {
            if (canBeTouch)
                predictionComponentListener.onClose()
        }
        // hide shortens these to 2000 ms, so they are set back to 3000 before each reveal.
        secretTextView?.setDuration(3000)
        okTextView?.setDuration(3000)
        canBeTouch = false
        visibility = View.VISIBLE
        // Worked timing: the fade-in takes 1500 ms and the timer adds 3000 ms, so the overlay can
        // be closed about 4500 ms after show is called.
        val animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = 1500
        animation.fillAfter = true

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {}

            override fun onAnimationEnd(p0: Animation?) {
                predictionComponentListener.onStartShowingText()
                secretTextView?.show()
                okTextView?.show()
                context.runOnUiThread {
                    // Allow closing again once the text reveal has had time to finish; the timer's
                    // thread ends with its one task.
                    val timer = Timer("Hide new achievement", false)
                    timer.schedule(
                        object : TimerTask() {
                            override fun run() {
                                canBeTouch = true
                                timer.cancel()
                            }
                        },
                        3000
                    )
                }
                val anims = AlphaAnimation(0.0f, 1.0f)
                anims.duration = 3000
                anims.fillAfter = true
                // With fillAfter here and in hide, the share button stays at its last alpha. After
                // a hide it remains transparent until the next show fades it in from 0.
                shareContainer?.startAnimation(anims)
            }

            override fun onAnimationRepeat(p0: Animation?) {}
        })

        this.startAnimation(animation)

    }

    fun hide() {

        // An empty listener keeps the view clickable, so the overlay takes taps during fade-out
        // instead of letting them reach views beneath, and none of those taps call onClose.
        setOnClickListener {

        }

        canBeTouch = false
        secretTextView?.setDuration(2000)
        secretTextView?.hide()
        okTextView?.setDuration(2000)
        okTextView?.hide()
        val animation = AlphaAnimation(1.0f, 0.0f)
        animation.duration = 2000
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {}

            override fun onAnimationEnd(p0: Animation?) {
                // GONE takes the view out of layout as the fade ends. canBeTouch is true again,
                // but no close action exists until show sets its listener.
                visibility = View.GONE
                canBeTouch = true
            }

            override fun onAnimationRepeat(p0: Animation?) {}
        })
        this.startAnimation(animation)

        val anims = AlphaAnimation(1.0f, 0.0f)
        anims.duration = 2000
        anims.fillAfter = true
        shareContainer?.startAnimation(anims)
    }

    interface PredictionComponentListener {
        fun onStartShowingText()
        fun onClose()
    }
}
