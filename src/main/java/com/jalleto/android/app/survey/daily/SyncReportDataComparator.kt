/*
 * Sorts multimedia entries by shoot time; every element must be a MultimediaSurveyInfo.
 */
package com.jalleto.android.app.survey.daily

import com.jalleto.android.app.survey.MultimediaSurveyInfo
import java.util.Comparator

class SyncReportDataComparator<T> : Comparator<Any> {
    // 按照拍摄时间升序排
    override fun compare(o1: Any?, o2: Any?): Int =
        compareValues((o1 as MultimediaSurveyInfo).shootTime, (o2 as MultimediaSurveyInfo).shootTime)
}
