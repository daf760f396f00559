/*
 * Callback through which the city suggestion list reports the chosen Place.
 */
package com.taldetix.crystalball.view.adapter

import com.taldetix.crystalball.model.response.Place

interface CitySuggestionInterface {
    fun onPlaceClick(place: Place)
}
