/*
 * Name entry field that inflates its own layout and reports every text change to a
 * ComponentNameListener as the full current string. The listener must be registered with
 * setListener before any edit, including one made through setName, because the watcher reads a
 * lateinit field.
 */
package com.taldetix.crystalball.view.component

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout

import com.taldetix.crystalball.R

class NameComponent: ConstraintLayout {

    fun setListener(componentNameListener: ComponentNameListener){
        this.componentNameListener = componentNameListener
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        // With attachToRoot true, inflate returns this component, so myView is the component
        // itself.
        myView =  LayoutInflater.from(context).inflate(R.layout.component_name,this,true)
        nameET = myView.findViewById(R.id.et_name)
        initListeners()
    }

    private fun initListeners() {
        // onTextChanged fires on programmatic setText as well as on typing, so setName also
        // notifies the listener.
        myView.findViewById<EditText>(R.id.et_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Null text is skipped rather than reported as an empty name.
                if(s!= null){
                    componentNameListener.onNameEdited(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Editor actions are not consumed
        myView.findViewById<EditText>(R.id.et_name).setOnEditorActionListener { _, _, _ ->
            false
        }
    }

    private lateinit var componentNameListener: ComponentNameListener
    lateinit var nameET: EditText
    lateinit var myView: View

    interface ComponentNameListener {
        fun onNameEdited(name: String)
    }

    /**
     * Replaces the whole text, and the listener then receives the new name.
     */
    fun setName(name: String) {
        nameET.setText(name)
    }
}
