/*
 * Sorts items by MultimediaSurveyInfo.shootTime using compareValues, which puts any null time
 * first. Items of other types throw ClassCastException.
 */
package com.jalleto.android.app.survey.year

import com.jalleto.android.app.survey.MultimediaSurveyInfo
import kotlin.comparisons.compareValues

class ShootTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as MultimediaSurveyInfo).shootTime, (o2 as MultimediaSurveyInfo).shootTime)
}
