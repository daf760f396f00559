/*
 * Shows a comment box with send and cancel controls and forwards those taps to a
 * CommentComponentListener. On construction it inflates the layout, looks up the containers and
 * the text field, and attaches click handlers once. Both handlers clear the text field's focus
 * before notifying the listener.
 */
package com.taldetix.crystalball.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.taldetix.crystalball.R

class CommentComponent : ConstraintLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The setters below only replace these references. The click handlers stay on the views found
     * during init, so a container passed in later gets no handler.
     */
    private var view: View? = null
    private var mainContainer: ConstraintLayout? = null
    private var sendContainer: ConstraintLayout? = null
    private var cancelContainer: ConstraintLayout? = null
    private var editText: EditText? = null
    private lateinit var commentComponentListener: CommentComponentListener

    fun getView(): View? {
        return view
    }

    fun setView(view: View?) {
        this.view = view
    }

    fun getMainContainer(): ConstraintLayout? {
        return mainContainer
    }

    fun setMainContainer(mainContainer: ConstraintLayout?) {
        this.mainContainer = mainContainer
    }

    fun getSendContainer(): ConstraintLayout? {
        return sendContainer
    }

    fun setSendContainer(sendContainer: ConstraintLayout?) {
        this.sendContainer = sendContainer
    }

    fun getCancelContainer(): ConstraintLayout? {
        return cancelContainer
    }

    fun setCancelContainer(cancelContainer: ConstraintLayout?) {
        this.cancelContainer = cancelContainer
    }

    fun getEditText(): EditText? {
        return editText
    }

    fun setEditText(editText: EditText?) {
        this.editText = editText
    }

    /**
     * Must be called before the user taps send or cancel, because both handlers read this lateinit
     * listener.
     */
    fun setListener(commentComponentListener: CommentComponentListener) {
        this.commentComponentListener = commentComponentListener
    }

    private fun init() {
        val inflater = LayoutInflater.from(context)
        view = inflater.inflate(R.layout.component_comment, this, true)

        // These lookups run on the component itself after inflation has attached the layout to it,
        // so they search the inflated children.
        mainContainer = findViewById<ConstraintLayout>(R.id.main_container)
        sendContainer = findViewById<ConstraintLayout>(R.id.cl_send_review)
        cancelContainer = findViewById<ConstraintLayout>(R.id.cl_cancel)
        editText = findViewById<EditText>(R.id.et_comment)

        initListeners()

    }

    private fun initListeners() {
        sendContainer?.setOnClickListener {
            editText?.clearFocus()
            commentComponentListener.onSendClick()
        }
        cancelContainer?.setOnClickListener {
            editText?.clearFocus()
            commentComponentListener.onCancelClick()
        }
        mainContainer?.setOnClickListener { // empty handler: the container swallows clicks
        }
    }

    interface CommentComponentListener {
        fun onSendClick()
        fun onCancelClick()
    }

    /**
     * This block must stay after the view fields. Kotlin runs initializers in declaration order,
     * so a later "= null" initializer would wipe out the references that init() found.
     */
    init {
        init()
    }
}
