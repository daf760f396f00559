/*
 * Holds an hour and minute pair, with no range checking.
 */
package com.taldetix.crystalball.model

data class CustomTime(
    val hour: Int,
    val minute: Int
)
