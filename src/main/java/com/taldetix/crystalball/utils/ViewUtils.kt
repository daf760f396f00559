/*
 * Smooth-scrolls so focus is centred; left 300, right 500, width 400 gives x 200.
 */
package com.taldetix.crystalball.utils

import android.view.View
import android.widget.HorizontalScrollView

fun HorizontalScrollView.scrollToView(focus: View) {
    this.smoothScrollTo((focus.left + focus.right - this.width) / 2, 0)
}
