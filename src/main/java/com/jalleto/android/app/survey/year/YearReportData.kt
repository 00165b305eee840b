package com.jalleto.android.app.survey.year

import com.jalleto.android.app.survey.MultimediaSurveyInfo

class YearReportData(var info: YearReportInfo?, val multimedia: List<MultimediaSurveyInfo>)
