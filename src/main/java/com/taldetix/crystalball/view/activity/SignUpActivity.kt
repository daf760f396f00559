/*
 * Collects a name, gender, birth date and birth time for sign-up through four custom input
 * components, copying each choice into SignUpViewModel. onCreate sets up the click listeners, then
 * the observer, then fills the form from SharedPreferences when a gender is stored. Each component
 * callback sends its value to the view model and reruns checkButtonSave. That method restyles the
 * save button and sets the buttonSaveEnable flag that clickSave checks. When the view model's
 * personalInfoSaved LiveData reports true, the activity logs the stored profile and closes.
 */
package com.taldetix.crystalball.view.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.taldetix.crystalball.R
import com.taldetix.crystalball.model.CustomTime
import com.taldetix.crystalball.utils.FirebaseAnalyticsUtils
import com.taldetix.crystalball.utils.GenderEnum
import com.taldetix.crystalball.utils.KeyBoardUtils
import com.taldetix.crystalball.utils.LogUtils
import com.taldetix.crystalball.utils.SharedPreferencesUtils
import com.taldetix.crystalball.utils.Utils
import com.taldetix.crystalball.view.component.BirthDateComponent
import com.taldetix.crystalball.view.component.BirthTimeComponent
import com.taldetix.crystalball.view.component.GenderComponent
import com.taldetix.crystalball.view.component.NameComponent
import com.taldetix.crystalball.viewmodel.SignUpViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SignUpActivity : AppCompatActivity() {
    /**
     * Changed only by enableNextButton and disableNextButton, so the flag and the button's look
     * stay in step; it starts false, so saving is blocked until checkButtonSave passes.
     */
    private var buttonSaveEnable = false
    private lateinit var signUpViewModel: SignUpViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        FirebaseAnalyticsUtils.logEvent(this,FirebaseAnalyticsUtils.EVENT_ACTIVITY_SIGN_UP)
        signUpViewModel = ViewModelProvider(this).get(SignUpViewModel::class.java)
        Glide.with(this)
            .load(R.drawable.ic_round_arrow_back_ios)
            .into(findViewById<ImageView>(R.id.iv_back_button))
        // initData runs last, so the view model exists and the save observer is registered before
        // stored values are pushed into the form and the view model.
        initListener()
        initObservers()
        initData()
    }

    /**
     * A non-empty stored gender is treated as the sign that a profile was saved before. The date
     * and time may be null: the components receive them as they are, but the view model gets them
     * only when present.
     */
    private fun initData() {
        val gender = SharedPreferencesUtils.getGender(this)
        if(gender.isNotEmpty()) {
            val birthDate = SharedPreferencesUtils.getBirthDate(this)
            val birthTime = SharedPreferencesUtils.getBirthTime(this)
            val name = SharedPreferencesUtils.getName(this)
            findViewById<BirthDateComponent>(R.id.component_birth_date).setBirthDate(birthDate)
            findViewById<BirthTimeComponent>(R.id.component_birth_time).setTime(birthTime)
            findViewById<NameComponent>(R.id.component_name).setName(name)
            findViewById<GenderComponent>(R.id.component_gender).setGender(Utils.getGenderEnum(gender))
            birthDate?.let{signUpViewModel.selectBirthDate(it)}
            birthTime?.let{signUpViewModel.selectBirthTime(it)}
            signUpViewModel.setName(name)
            signUpViewModel.selectGender(Utils.getGenderEnum(gender))
        }

    }

    private fun initObservers() {
        // Only a true value acts; a false emission leaves the screen open.
        signUpViewModel.personalInfoSaved.observe(this, Observer { saved ->
            if (saved) {
                val birthDateCal = SharedPreferencesUtils.getBirthDate(this)
                val cal2 = Calendar.getInstance()
                cal2.time = birthDateCal
                // With Locale.US this pattern turns, for example, 14:05 on 7 March 1990 into
                // "03/07/1990 14:05:00".
                val okDateFormat = SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US)
                LogUtils.debugLog(LogUtils.SIGN_UP_LOG_TAG, "Gender ${SharedPreferencesUtils.getGender(this)}")
                LogUtils.debugLog(LogUtils.SIGN_UP_LOG_TAG, "Name ${SharedPreferencesUtils.getName(this)}")
                LogUtils.debugLog(LogUtils.SIGN_UP_LOG_TAG, "ZODIAC ${SharedPreferencesUtils.getZodiac(this)}")
                LogUtils.debugLog(LogUtils.SIGN_UP_LOG_TAG, "Birth Time ${SharedPreferencesUtils.getBirthTime(this)}")
                // The birth date line is logged only when a stored date exists.
                birthDateCal?.let { LogUtils.debugLog(LogUtils.SIGN_UP_LOG_TAG, "BirthDate ${okDateFormat.format(it)}") }
                finish()
            }
        })
    }


    /**
     * Paired with disableNextButton: each sets the flag and swaps the background and text colour
     * of the save button together.
     */
    private fun enableNextButton() {
        buttonSaveEnable = true
        findViewById<ConstraintLayout>(R.id.cl_save).setBackgroundResource(R.drawable.save_button_background_enable)
        findViewById<TextView>(R.id.tv_save).setTextColor(Color.BLACK)
    }

    private fun disableNextButton() {
        buttonSaveEnable = false
        findViewById<ConstraintLayout>(R.id.cl_save).setBackgroundResource(R.drawable.save_button_background_disable)
        findViewById<TextView>(R.id.tv_save).setTextColor(ContextCompat.getColor(this, R.color.black_one))
    }

    /**
     * Starts from whether the name field has text. Each later check can only force false and never
     * restores true, so the result is true only when the name, date and time fields are non-empty
     * and a gender is set. Example: name "Ana", a date and a gender chosen but the time empty
     * gives false, so the button gets the disabled style. The result is also returned to the
     * caller.
     */
    fun checkButtonSave(): Boolean {
        var canEnableButton = !findViewById<NameComponent>(R.id.component_name).nameET.text.isNullOrEmpty()
        canEnableButton = if(findViewById<BirthDateComponent>(R.id.component_birth_date).birthDateET.text.isNullOrEmpty()) false else canEnableButton
        canEnableButton = if(findViewById<BirthTimeComponent>(R.id.component_birth_time).birthTimeET.text.isNullOrEmpty()) false else canEnableButton
        canEnableButton = if(!findViewById<GenderComponent>(R.id.component_gender).genderIsInitialized()) false else canEnableButton

        if (canEnableButton) {
            enableNextButton()
        } else {
            disableNextButton()
        }
        return canEnableButton
    }

    /**
     * The keyboard is hidden on every tap, even while saving is blocked. The view model saves only
     * when the last checkButtonSave call passed.
     */
    private fun clickSave(){
        KeyBoardUtils.hideKeyBoard(this)
        if (buttonSaveEnable) {
            signUpViewModel.save(this)
        }
    }

    private fun initListener() {

        findViewById<ConstraintLayout>(R.id.cl_save).setOnClickListener {
            clickSave()
        }

        findViewById<ConstraintLayout>(R.id.cl_back_button).setOnClickListener{
            // The view model is cleared before leaving, so the state entered on this screen is
            // dropped.
            signUpViewModel.clean()
            onBackPressed()
        }

        // Every component listener below follows one pattern: forward the new value to the view
        // model, then recheck whether saving is allowed.
        findViewById<GenderComponent>(R.id.component_gender).setListener(object : GenderComponent.ComponentGenderListener {
            override fun onGenderClick(genderSelected: GenderEnum) {
                signUpViewModel.selectGender(genderSelected)
                checkButtonSave()
            }
        })

        findViewById<BirthDateComponent>(R.id.component_birth_date).setListener(object : BirthDateComponent.ComponentBirthDateListener {
            override fun onDateSelected(date: Date) {
                signUpViewModel.selectBirthDate(date)
                checkButtonSave()
            }
        })

        findViewById<BirthTimeComponent>(R.id.component_birth_time).setListener(object : BirthTimeComponent.ComponentBirthTimeListener {
            override fun onTimeSelected(time: CustomTime) {
                signUpViewModel.selectBirthTime(time)
                checkButtonSave()
            }
        })

        findViewById<NameComponent>(R.id.component_name).setListener(object : NameComponent.ComponentNameListener {
            override fun onNameEdited(name: String) {
                signUpViewModel.setName(name)
                checkButtonSave()
            }
        })
    }

}
