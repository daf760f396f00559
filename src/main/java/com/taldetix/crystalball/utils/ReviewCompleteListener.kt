package com.taldetix.crystalball.utils

import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task

//Nothing to do once the review flow has finished
internal object ReviewCompleteListener : OnCompleteListener<Void?> {
    /**
     * Runs whether or not a dialog was shown; nothing depends on it.
     */
    override fun onComplete(task: Task<Void?>) {
    }
}
