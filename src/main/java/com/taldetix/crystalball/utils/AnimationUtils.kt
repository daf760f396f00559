/*
 * View extension functions that start animations on the receiver: an endless rotation, an endless
 * pulse in size, and fades in and out. Each call builds its own Animation objects. Only the pulse
 * chains several animations together, and only the fades change visibility.
 */
package com.taldetix.crystalball.utils

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation

/**
 * Rotates the view about its centre from 0 to 360 degrees over 5000 ms. The rotation repeats
 * forever and reverses direction on each repeat.
 */
fun View.startRateButtonAnimation() {
    val rotateAnimate: Animation = RotateAnimation(
        0f, 360f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )
    rotateAnimate.duration = 5000
    rotateAnimate.repeatCount = Animation.INFINITE
    rotateAnimate.repeatMode = Animation.REVERSE
    this.setAnimation(rotateAnimate)
    this.animate()
}

fun View.scaleViewAnimation() {
    // Draws the view from a hardware layer while the scale loop runs.
    this.setLayerType(View.LAYER_TYPE_HARDWARE, null)

    // The first step shrinks the view from 100% to 90% over 2.5 s. The listeners then pass control
    // from grow (0.9 to 1.2) to small (1.2 to 0.9) and back, each over 5 s, so the view pulses
    // between 90% and 120% with no end.
    val start = ScaleAnimation(
        1f, 0.9f,
        1f, 0.9f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )
    start.duration = 2500

    val small = ScaleAnimation(
        1.2f, 0.9f,
        1.2f, 0.9f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )
    small.duration = 5000

    val grow = ScaleAnimation(
        0.9f, 1.2f,
        0.9f, 1.2f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )
    grow.duration = 5000

    start.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation?) {
            // The start step runs once and then hands over to grow; it is never started again.
            this@scaleViewAnimation.startAnimation(grow)
        }
        override fun onAnimationRepeat(animation: Animation?) {}
    })

    small.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            this@scaleViewAnimation.startAnimation(grow)
        }
        override fun onAnimationRepeat(animation: Animation?) {}
    })

    grow.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            this@scaleViewAnimation.startAnimation(small)
        }
        override fun onAnimationRepeat(animation: Animation?) {}
    })

    this.startAnimation(start)
}

fun View.showOpacityAnimation(duration: Long) {
    // The view fades up to 0.7 alpha, not to full opacity, and fillAfter keeps it at 0.7
    // afterwards. The view is made VISIBLE first so that a GONE view can appear.
    val animation = AlphaAnimation(0f, 0.7f)
    animation.duration = duration
    animation.fillAfter = true
    this.visibility = View.VISIBLE
    this.startAnimation(animation)
}

fun View.hideOpacityAnimation(duration: Long) {
    // Mirrors showOpacityAnimation from 0.7 down to 0. When the fade ends, the listener sets the
    // view to GONE so it no longer takes layout space.
    val animation = AlphaAnimation(0.7f, 0f)
    animation.duration = duration
    animation.fillAfter = false

    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation?) {
            this@hideOpacityAnimation.visibility = View.GONE
        }
        override fun onAnimationRepeat(animation: Animation?) {}
    })

    this.startAnimation(animation)
}

fun View.showStarAnimation() {
    val animation = AlphaAnimation(0f, 1f)
    // With a duration of 0 the star appears at once, and fillAfter holds it at full opacity.
    animation.duration = 0
    animation.fillAfter = true
    this.startAnimation(animation)
}

fun View.hideStarAnimation() {
    val animation = AlphaAnimation(1f, 0f)
    // Fades out over 200 ms and stays at zero alpha. Visibility is left unchanged, so the view
    // still takes its space.
    animation.duration = 200
    animation.fillAfter = true
    this.startAnimation(animation)
}

fun View.activateStarAnimation(delay: Long) {
    val animation = AlphaAnimation(0f, 1f)
    animation.duration = 200
    animation.fillAfter = true
    // startOffset delays the 200 ms fade-in. For example, a delay of 300 makes the view fade in
    // from 300 to 500 ms, so views given growing delays light up one after another.
    animation.startOffset = delay
    this.startAnimation(animation)
}
