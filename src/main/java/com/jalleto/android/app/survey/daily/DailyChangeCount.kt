/*
 * Holds four task tallies: agenda, mine, done and total.
 */
package com.jalleto.android.app.survey.daily

class DailyChangeCount(
    var agendaCount: Int,
    var myCount: Int,
    var doneCount: Int,
    var totalCount: Int
)
