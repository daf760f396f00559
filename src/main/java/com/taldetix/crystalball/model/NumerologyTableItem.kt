/*
 * One display row: label resource, text content, optional info resource, and mutable expansion
 * state.
 */
package com.taldetix.crystalball.model

import androidx.annotation.StringRes

data class NumerologyTableItem(
    @StringRes val strIdName: Int,
    var content: String,
    val showParameter: Boolean,
    @StringRes val info: Int? = null,
    var isExpand: Boolean? = null
)
