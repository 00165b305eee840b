/*
 * Pairs an optional, replaceable report info with its fixed multimedia list.
 */
package com.jalleto.android.app.survey.daily

import com.jalleto.android.app.survey.MultimediaSurveyInfo

class DailyReportData (var info: DailyReportInfo?, val multimedia: List<MultimediaSurveyInfo>)
