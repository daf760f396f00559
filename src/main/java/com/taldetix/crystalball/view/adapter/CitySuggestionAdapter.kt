/*
 * Shows Place suggestions as single-text rows, and updateData can swap in a new list. Each row
 * shows the place name and country code, and a tap hands that Place to the listener given to
 * setListener. The listener is lateinit, so setListener must run before any row is tapped, or the
 * click throws UninitializedPropertyAccessException.
 */
package com.taldetix.crystalball.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.taldetix.crystalball.R
import com.taldetix.crystalball.model.response.Place

import java.util.ArrayList

class CitySuggestionAdapter(private var places: ArrayList<Place>) : RecyclerView.Adapter<CitySuggestionAdapter.CitySuggestionViewHolder>() {

    /**
     * Has no default value, so reading it before setListener fails instead of skipping the call.
     */
    lateinit var citySuggestionInterface: CitySuggestionInterface

    fun setListener(citySuggestionInterface: CitySuggestionInterface) {
        this.citySuggestionInterface = citySuggestionInterface
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CitySuggestionViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.row_city_suggestion, viewGroup, false)
        return CitySuggestionViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: CitySuggestionViewHolder, position: Int) {
        val place = places[position]
        // Joins the two fields with one space, so a place named Paris with code FR shows "Paris
        // FR".
        viewHolder.textView.text = place.placeName + " " + place.countryCode
        viewHolder.container.setOnClickListener {
            citySuggestionInterface.onPlaceClick(place)
        }
    }

    /**
     * Swaps the list reference, then has RecyclerView rebind every row, because no per-item change
     * is known.
     */
    fun updateData(places: ArrayList<Place>) {
        this.places = places
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int = this.places.size

    class CitySuggestionViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val textView: TextView = v.findViewById(R.id.tv_city)
        val container: ConstraintLayout = v.findViewById(R.id.cl_city_suggestion)
    }

}
