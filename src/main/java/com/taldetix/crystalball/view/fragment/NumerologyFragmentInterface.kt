/*
 * Declares an empty interface that NumerologyFragment stores through setInterface.
 */
package com.taldetix.crystalball.view.fragment

interface NumerologyFragmentInterface{
}
