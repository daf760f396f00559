package com.taldetix.crystalball.view.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView whose text starts hidden; show() reveals it and hide() hides it again, each fading
 * over the duration set with setDuration.
 */
class SecretTextView : AppCompatTextView {

    private var duration = 0L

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
        alpha = 0f
    }

    fun setDuration(duration: Int) {
        this.duration = duration.toLong()
    }

    fun show() {
        animate().cancel()
        animate().alpha(1f).setDuration(duration).start()
    }

    fun hide() {
        animate().cancel()
        animate().alpha(0f).setDuration(duration).start()
    }
}
