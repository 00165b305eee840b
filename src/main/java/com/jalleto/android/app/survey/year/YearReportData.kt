package com.jalleto.android.app.survey.year

import com.jalleto.android.app.survey.MultimediaSurveyInfo

/**
 * Pairs an optional report with its multimedia survey attachments.
 */
class YearReportData(val info: YearReportInfo?, val multimedia: List<MultimediaSurveyInfo>)
