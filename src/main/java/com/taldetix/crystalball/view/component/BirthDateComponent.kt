package com.taldetix.crystalball.view.component

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.taldetix.crystalball.R
import com.taldetix.crystalball.utils.DateUtils
import java.util.Calendar
import java.util.Date

class BirthDateComponent : ConstraintLayout {
    lateinit var myView: View
    lateinit var birthDateET: EditText
    /**
     * Must be set through setListener before any date is selected, since reading this lateinit
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var componentBirthDateListener: ComponentBirthDateListener

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, style: Int) : super(context, attributeSet, style) {
        init()
    }

    interface ComponentBirthDateListener {
        fun onDateSelected(date: Date)
    }

    fun setListener(componentBirthDateListener: ComponentBirthDateListener) {
        this.componentBirthDateListener = componentBirthDateListener
    }

    private fun init() {
        myView = LayoutInflater
            .from(context)
            .inflate(R.layout.component_birth_date, this, true)

        birthDateET = myView.findViewById(R.id.et_date)
        Glide
            .with(context)
            .load(R.drawable.ic_date)
            .into(myView.findViewById<ImageView>(R.id.iv_date))

        initListeners()
    }

    private fun initListeners() {
        myView.findViewById<EditText>(R.id.et_date).setOnClickListener {
            showDatePicker()
        }
    }

    /**
     * Writes the field in the device's date format before notifying the listener.
     */
    internal fun selectDate(date: Date) {
        myView.findViewById<EditText>(R.id.et_date).setText(DateUtils.formatDate(context, date))
        componentBirthDateListener.onDateSelected(date)
    }

    private val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month, dayOfMonth)
        selectDate(calendar.time)
    }

    /**
     * The dialog opens on January 1st, 1990 each time; an earlier choice is not preselected.
     */
    private fun showDatePicker() {
        val datePickerDialog = DatePickerDialog(context, dateSetListener, 1990, Calendar.JANUARY, 1)
        datePickerDialog.show()
    }

    /**
     * Null leaves the field and listener untouched; a non-null date also fires the listener, so
     * setListener must come first.
     */
    fun setBirthDate(date: Date?) {
        if (date != null)
            selectDate(date)
    }
}
