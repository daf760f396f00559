/*
 * Empty interface with no members; implementing it requires no methods.
 */
package com.taldetix.crystalball.view.fragment

interface HoroscopeFragmentInterface{
}
