/*
 * Declares the storage operations for daily and year survey reports. Each kind has the same five:
 * a list by IDs, a single lookup that may return null, a count by ID, a delete by ID, and
 * create-or-update.
 */
package com.jalleto.android.app.survey

import com.jalleto.android.app.survey.daily.DailyReportInfo
import com.jalleto.android.app.survey.year.YearReportInfo

/**
 * 查勘记录数据库操作
 */
interface SurveyRecordSqliteDao {

    fun queryDailyRecordList(idList: List<String>): List<DailyReportInfo>
    fun queryDailyRecord(id: String): DailyReportInfo?
    fun queryDailyRecordCount(id: String): Int
    fun deleteDailyRecord(id: String)
    fun createOrUpdateDailyRecord(info: DailyReportInfo)

    fun queryYearRecordList(idList: List<String>): List<YearReportInfo>
    fun queryYearRecord(id: String): YearReportInfo?
    fun queryYearRecordCount(id: String): Int
    fun deleteYearRecord(id: String)
    fun createOrUpdateYearRecord(info: YearReportInfo)
}
