/*
 * Shows a male/female picker. Inflating the layout binds two clickable containers and their icons.
 * A click or a setGender call runs the same select step: it highlights one side, greys the other,
 * records the choice and notifies the listener. The choice stays unset until the first selection,
 * which genderIsInitialized reports. setListener must run before any selection, because the
 * listener is read on every one.
 */
package com.taldetix.crystalball.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.taldetix.crystalball.R
import com.taldetix.crystalball.utils.GenderEnum

class GenderComponent : ConstraintLayout {

    var view: View? = null
    var maleContainer: ConstraintLayout? = null
    var femaleContainer: ConstraintLayout? = null
    var maleImage: ImageView? = null
    var femaleImage: ImageView? = null

    /**
     * Holds the latest choice. Reading it before any selection throws, so callers check
     * genderIsInitialized first.
     */
    lateinit var selectedGenderEnum: GenderEnum

    private lateinit var componentGenderListener: ComponentGenderListener

    fun setListener(componentGenderListener: ComponentGenderListener) {
        this.componentGenderListener = componentGenderListener
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    private fun init() {
        // Inflating with this view as parent must come before the lookups below, since
        // findViewById searches the inflated children.
        view = LayoutInflater.from(context).inflate(R.layout.component_gender, this, true)

        maleContainer = findViewById(R.id.cl_male)
        femaleContainer = findViewById(R.id.cl_female)

        maleImage = findViewById(R.id.iv_male)
        femaleImage = findViewById(R.id.iv_female)

        // Icons are loaded once here. Selection later only recolours them with a colour filter, so
        // the drawables are never reloaded.
        maleImage?.let {
            Glide.with(context).load(R.drawable.ic_male).into(it)
        }

        femaleImage?.let {
            Glide.with(context).load(R.drawable.ic_female).into(it)
        }

        initListeners()
    }

    private fun initListeners() {
        this.maleContainer?.setOnClickListener {
            selectMale()
        }

        this.femaleContainer?.setOnClickListener {
            selectFemale()
        }
    }

    private fun selectMale() {
        maleContainer?.setBackgroundResource(R.drawable.selected_gender_background)
        maleImage?.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))

        // Background resource 0 clears the other side's highlight, so only one container shows as
        // selected at a time.
        femaleContainer?.setBackgroundResource(0)
        femaleImage?.setColorFilter(ContextCompat.getColor(context, R.color.white_three))

        selectedGenderEnum = GenderEnum.MALE
        // This fires on every call, even when male was already selected, and also for a setGender
        // call, not just for clicks.
        componentGenderListener.onGenderClick(selectedGenderEnum)
    }

    private fun selectFemale() {
        maleContainer?.setBackgroundResource(0)
        maleImage?.setColorFilter(ContextCompat.getColor(context, R.color.white_three))

        femaleContainer?.setBackgroundResource(R.drawable.selected_gender_background)
        femaleImage?.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))

        selectedGenderEnum = GenderEnum.FEMALE
        componentGenderListener.onGenderClick(selectedGenderEnum)
    }

    fun genderIsInitialized(): Boolean {
        return this::selectedGenderEnum.isInitialized
    }

    /**
     * Lets callers restore a saved choice. Any value other than MALE or FEMALE returns without
     * touching the views, the field or the listener.
     */
    fun setGender(genderEnum: GenderEnum) {
        when(genderEnum) {
            GenderEnum.MALE -> {
                selectMale()
            }

            GenderEnum.FEMALE -> {
                selectFemale()
            }

            else -> {
                return
            }
        }
    }

    interface ComponentGenderListener {
        fun onGenderClick(genderEnum: GenderEnum)
    }

}
