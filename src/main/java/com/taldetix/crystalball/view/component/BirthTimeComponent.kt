/*
 * Shows a birth-time field with a clock icon. Tapping the field opens a time picker, and either a
 * picked time or a time passed to setTime is written into the field as text and then handed to the
 * registered listener. Both paths meet in selectTime, which reads the lateinit listener without a
 * check. So setListener must be called before the user picks a time or setTime gets a non-null
 * value.
 */
package com.taldetix.crystalball.view.component

import android.app.TimePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.taldetix.crystalball.R
import com.taldetix.crystalball.model.CustomTime

class BirthTimeComponent : ConstraintLayout {
    lateinit var myView: View
    lateinit var birthTimeET: EditText
    private lateinit var componentBirthTimeListener: ComponentBirthTimeListener

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, style: Int) : super(context, attributeSet, style) {
        init()
    }

    interface ComponentBirthTimeListener {
        fun onTimeSelected(customTime: CustomTime)
    }

    fun setListener(componentBirthTimeListener: ComponentBirthTimeListener) {
        this.componentBirthTimeListener = componentBirthTimeListener
    }

    private fun init() {
        myView = LayoutInflater
            .from(context)
            .inflate(R.layout.component_birth_time, this, true)

        birthTimeET = myView.findViewById(R.id.et_time)
        Glide
            .with(context)
            .load(R.drawable.ic_clock)
            .into(myView.findViewById<ImageView>(R.id.iv_time))

        initListeners()
    }

    private fun initListeners() {
        myView.findViewById<EditText>(R.id.et_time).setOnClickListener {
            showTimePicker()
        }
    }

    /**
     * Writes the field before notifying the listener, e.g. hour 14 and minute 30 show "14:30", and
     * hour 9 and minute 5 show "9:05".
     */
    internal fun selectTime(time: CustomTime) {
        myView.findViewById<EditText>(R.id.et_time).setText("${time.hour}:${time.minute.toString().padStart(2, '0')}")
        componentBirthTimeListener.onTimeSelected(time)
    }

    /**
     * Receives the picker's hour of day (0 to 23) and minute, so 2:30 PM arrives as hour 14 and is
     * shown as "14:30".
     */
    private val timeSetListener = TimePickerDialog.OnTimeSetListener { timePicker, hour, minute ->
        selectTime(CustomTime(hour, minute))
    }

    private fun showTimePicker() {
        val timePickerDialog =
            TimePickerDialog(context, timeSetListener, 0, 0, false)
        timePickerDialog.show()
    }

    /**
     * Null leaves the field and listener untouched. A non-null value goes through selectTime, so
     * the listener also fires for a preset time.
     */
    fun setTime(customTime: CustomTime?) {
        if (customTime != null)
            selectTime(customTime)
    }
}
