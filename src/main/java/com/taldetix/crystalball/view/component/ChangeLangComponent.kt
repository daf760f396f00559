/*
 * Inflates a language picker that lists every LangEnum value in a vertical RecyclerView and
 * forwards each click to the interface set through setInterface. The adapter gets an anonymous
 * ChangeLangAdapterInterface that only relays the clicked LangEnum, so the component keeps no
 * selection state of its own. The outer interface is lateinit and is read only when a click
 * arrives, so setInterface must run before the list can be tapped.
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
import com.taldetix.crystalball.utils.LangEnum
import com.taldetix.crystalball.view.adapter.ChangeLangAdapter
import com.taldetix.crystalball.view.adapter.ChangeLangAdapterInterface

class ChangeLangComponent : ConstraintLayout {
    lateinit var view : View
    lateinit var changeLangComponentInterface : ChangeLangComponentInterface
    lateinit var changeLangAdapter : ChangeLangAdapter

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, style: Int) : super(context, attributeSet, style) {
        init()
    }

    private fun init(){
        view = LayoutInflater.from(context)
            .inflate(R.layout.component_change_lang, this, true)

        // values() returns the constants in declaration order, so rows appear in the order
        // LangEnum declares them.
        changeLangAdapter = ChangeLangAdapter(context,LangEnum.values().toCollection(ArrayList()))
        changeLangAdapter.setInterface(object: ChangeLangAdapterInterface{
            override fun onLangClicked(langEnum: LangEnum) {
                changeLangComponentInterface.onLangClicked(langEnum)
            }

        })
        view.findViewById<RecyclerView>(R.id.rv_change_lang).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rv_change_lang).adapter = changeLangAdapter

        initListeners()
    }

    fun setInterface(changeLangComponentInterface: ChangeLangComponentInterface){
        this.changeLangComponentInterface = changeLangComponentInterface
    }

    private fun initListeners(){}
}
