/*
 * Empty interface; it declares no members, so implementers need nothing.
 */
package com.taldetix.crystalball.view.fragment

interface DailyNakshatraPredictionFragmentInterface{
}
