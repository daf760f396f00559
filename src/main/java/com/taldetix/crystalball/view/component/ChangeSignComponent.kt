/*
 * Inflates a zodiac-sign picker that lists every ZodiacEnum value in a vertical RecyclerView and
 * passes each tapped sign on to the interface set through setInterface. The adapter's click
 * callback only relays the ZodiacEnum, so the component holds no selected sign itself. Because
 * changeSignComponentInterface is lateinit and read on each click, setInterface must be called
 * before the list is touched, or the first tap throws UninitializedPropertyAccessException.
 */
package com.taldetix.crystalball.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldetix.crystalball.R
import com.taldetix.crystalball.utils.ZodiacEnum
import com.taldetix.crystalball.view.adapter.ChangeSignAdapter
import com.taldetix.crystalball.view.adapter.ChangeSignAdapterInterface

class ChangeSignComponent : ConstraintLayout {
    lateinit var changeSignComponentInterface: ChangeSignComponentInterface
    lateinit var view : View
    lateinit var changeSignAdapter : ChangeSignAdapter

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, style: Int) : super(context, attributeSet, style) {
        init()
    }

    private fun init() {
        view = LayoutInflater.from(context)
            .inflate(R.layout.component_change_zodiac_sign, this, true)
        // The list is built once per component, and its order follows ZodiacEnum's declaration
        // order. The same adapter instance stays reachable through the public changeSignAdapter
        // field.
        changeSignAdapter = ChangeSignAdapter(context,ZodiacEnum.values().toCollection(ArrayList()))
        changeSignAdapter.setInterface( object: ChangeSignAdapterInterface{
            override fun onZodiacClicked(zodiacEnum: ZodiacEnum) {
                changeSignComponentInterface.onZodiacClicked(zodiacEnum)
            }

        })
        view.findViewById<RecyclerView>(R.id.rv_change_sign).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rv_change_sign).adapter = changeSignAdapter

        initListeners()
    }

    fun setInterface(changeSignComponentInterface: ChangeSignComponentInterface){
        this.changeSignComponentInterface = changeSignComponentInterface
    }

    private fun initListeners(){}
}
