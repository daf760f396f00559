/*
 * Shows a city text field with a list of place suggestions beneath it, and reports typing and
 * picks to a ComponentCityListener. On construction it inflates the layout and wires up an adapter
 * that starts empty. Typed text is debounced by a Timer and passed to onCityEdited on the main
 * thread. The listener sends results back through updateCitySuggestion, and a tapped suggestion
 * flows through selectPlace to onCityClicked. Call setListener before any typing or selection,
 * because every callback path reads that lateinit listener.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldetix.crystalball.R
import com.taldetix.crystalball.model.response.Place
import com.taldetix.crystalball.view.adapter.CitySuggestionAdapter
import com.taldetix.crystalball.view.adapter.CitySuggestionInterface
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CityComponent : ConstraintLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    lateinit var myView: View
    private lateinit var citySuggestionAdapter: CitySuggestionAdapter
    internal lateinit var componentCityListener: ComponentCityListener
    /**
     * Holds the pending debounce timer. Each edit creates a new one, and onTextChanged cancels the
     * previous one, so only the timer from the last edit fires.
     */
    internal var timer: Timer? = null
    /**
     * Holds the last place chosen by a suggestion tap or by setCity. cleanSuggestions does not set
     * it.
     */
    var place: Place? = null

    fun setListener(componentCityListener: ComponentCityListener) {
        this.componentCityListener = componentCityListener
    }

    private fun init() {
        val inflater = LayoutInflater.from(context)
        myView = inflater.inflate(R.layout.component_city, this, true)

        val suggestions: ArrayList<Place> = ArrayList<Place>()

        citySuggestionAdapter = CitySuggestionAdapter(suggestions)

        initListeners()

        myView.findViewById<RecyclerView>(R.id.rv_city_suggestion).layoutManager =
            LinearLayoutManager(context)
        myView.findViewById<RecyclerView>(R.id.rv_city_suggestion).adapter = citySuggestionAdapter
        myView.findViewById<RecyclerView>(R.id.rv_city_suggestion).isNestedScrollingEnabled = false

    }

    fun updateCitySuggestion(places: ArrayList<Place>) {
        citySuggestionAdapter.updateData(places)
    }

    /**
     * Stores the place before notifying the listener, so the listener can already read place. The
     * text field is not changed here.
     */
    private fun selectPlace(place: Place) {
        this.place = place
        componentCityListener.onCityClicked(place)
    }

    private fun initListeners() {
        citySuggestionAdapter.setListener(object : CitySuggestionInterface {
            override fun onPlaceClick(place: Place) {
                selectPlace(place)
            }
        })
        setTextChangedListener()
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        // Cancelling here drops superseded timers: typing "Lon" with keystrokes 200 ms apart
        // discards the timers for "L" and "Lo", so onCityEdited runs once, with "Lon", 600 ms
        // after the last key.
        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            if (timer != null) {
                timer!!.cancel()
            }
        }

        override fun afterTextChanged(editable: Editable?) {
            // The task runs on the Timer's own background thread, so it moves to the main
            // dispatcher before calling the listener. Because editable is read only when the task
            // runs, the listener gets the text as it is at that moment.
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    CoroutineScope(Dispatchers.Main).launch {
                        if (editable != null)
                            componentCityListener.onCityEdited(editable.toString())
                    }
                }
            }, 600L) // delay between the last keystroke and the onCityEdited call
        }
    }

    private fun setTextChangedListener() {
        myView.findViewById<EditText>(R.id.et_city).addTextChangedListener(textWatcher)
    }


    fun cleanSuggestions(place: Place) {
        // The watcher is detached while the text is set in code, and a pending search is
        // cancelled, so this change never triggers onCityEdited; for example "Paris" and "FR"
        // give "Paris FR".
        timer?.cancel()
        myView.findViewById<EditText>(R.id.et_city).removeTextChangedListener(textWatcher)
        myView.findViewById<EditText>(R.id.et_city).setText(place.placeName + " " + place.countryCode)
        updateCitySuggestion(ArrayList())
        myView.findViewById<EditText>(R.id.et_city).addTextChangedListener(textWatcher)

    }

    /**
     * A null place is ignored. A non-null place takes the same path as a tap, so setListener must
     * already have been called.
     */
    fun setCity(place: Place?) {
        if (place != null) {
            selectPlace(place)
        }

    }

    interface ComponentCityListener {
        fun onCityEdited(city: String)
        fun onCityClicked(place: Place)
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below textWatcher. If it were placed above it, setTextChangedListener would run before
     * textWatcher is initialized.
     */
    init {
        init()
    }
}
