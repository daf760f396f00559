/*
 * Holds a numerology report as a mutable title and description.
 */
package com.taldetix.crystalball.model.response

data class NumerologyReportResponse(
    var title: String,
    var description: String
)
