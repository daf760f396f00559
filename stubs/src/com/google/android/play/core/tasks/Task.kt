// Stand-in for the tasks of the old Play Core library, which no registry here serves: a task
// that is already complete, whose listeners run on the main thread.
package com.google.android.play.core.tasks

import android.os.Handler
import android.os.Looper

class Task<T> internal constructor(private val value: T) {

    val isSuccessful: Boolean get() = true

    val result: T get() = value

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
        return this
    }

    companion object {
        fun <T> complete(value: T): Task<T> = Task(value)
    }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
