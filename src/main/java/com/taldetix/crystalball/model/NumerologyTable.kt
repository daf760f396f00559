/*
 * Numerology result: name, date, three numeric values, and its displayable detail rows.
 */
package com.taldetix.crystalball.model

data class NumerologyTable(
    val name: String,
    val date: String,
    val destinyNumber: Long,
    val radicalNumber: Long,
    val nameNumber: Long,
    val items: ArrayList<NumerologyTableItem>
)
