/*
 * Mutable holder of four integer counts, each reassignable after construction.
 */
package com.jalleto.android.app.survey.year

class YearChangeCount(
    var agendaCount: Int,
    var myCount: Int,
    var doneCount: Int,
    var totalCount: Int
)
