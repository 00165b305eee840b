/*
 * Saves, deletes and looks up daily and yearly survey reports by their CHANGING_POLYGON_ID in the
 * T_DAILY_REPORT and T_YEAR_REPORT tables. Each table has the same set of methods. Writes go
 * through a builder made from the report object. Reads map the returned rows into DailyReportInfo
 * or YearReportInfo through the inherited query helpers.
 */
package com.jalleto.android.app.survey

import android.content.Context
import android.text.TextUtils
import com.jalleto.android.app.survey.daily.DailyReportInfo
import com.jalleto.android.app.survey.year.YearReportInfo
import com.jalleto.android.core.sqlite.builder.impl.BuilderMaker
import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao

/**
 * The database is reached through a SurveyOpenHelper built from the given context.
 */
class SurveyRecordSqliteDaoImpl(context: Context) : BaseSqliteDao(SurveyOpenHelper(context)), SurveyRecordSqliteDao {
    override fun createOrUpdateDailyRecord(info: DailyReportInfo) {
        // No table name is passed here, so which table gets written depends only on the builder
        // made from info.
        executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(info))
    }

    override fun deleteDailyRecord(id: String) {
        // Removes every row whose CHANGING_POLYGON_ID equals id; the id is bound as an argument
        // rather than spliced into the SQL.
        executeDelete(
            "T_DAILY_REPORT",
            "CHANGING_POLYGON_ID = ?",
            arrayOf(id)
        )
    }

    override fun queryDailyRecord(id: String): DailyReportInfo? {
        val list = executeQuery(
            DailyReportInfo::class.java,
            "select * from T_DAILY_REPORT where CHANGING_POLYGON_ID = ?",
            id
        )
        // Only the first matching row is returned; if there are no matches the result is null.
        return if (list.isEmpty()) null else list[0]
    }

    override fun queryDailyRecordCount(id: String): Int {
        return try {
            executeQueryCount(
                "T_DAILY_REPORT",
                "count(*)",
                "CHANGING_POLYGON_ID = ?",
                arrayOf(id)
            ).toInt()
        } catch (e: Exception) {
            // Any exception from the count query becomes zero, so a failure looks the same as
            // having no rows.
            0
        }
    }

    override fun queryDailyRecordList(idList: List<String>): List<DailyReportInfo> {
        // Returns straight away, with no query, when there are no ids.
        if (idList.isEmpty()) return emptyList()
        var idWhereStr = ""
        // The ids themselves are not read here; one placeholder is added per id, so three ids give
        // "?, ?, ?".
        for (id in idList) {
            idWhereStr = if (TextUtils.isEmpty(idWhereStr)) {
                idWhereStr + "?"
            } else {
                "$idWhereStr, ?"
            }
        }
        // The ids are spread as bind arguments in list order, matching the placeholders one for
        // one.
        return executeQuery(
            DailyReportInfo::class.java,
            "select * from T_DAILY_REPORT where CHANGING_POLYGON_ID in ($idWhereStr)",
            *idList.toTypedArray()
        )
    }

    override fun createOrUpdateYearRecord(info: YearReportInfo) {
        // Like the daily write, the target table comes from the builder made from info.
        executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(info))
    }

    override fun deleteYearRecord(id: String) {
        executeDelete(
            "T_YEAR_REPORT",
            "CHANGING_POLYGON_ID = ?",
            arrayOf(id)
        )
    }

    override fun queryYearRecord(id: String): YearReportInfo? {
        val list = executeQuery(
            YearReportInfo::class.java,
            "select * from T_YEAR_REPORT where CHANGING_POLYGON_ID = ?",
            id
        )
        // Only the first matching yearly row is returned, or null.
        return if (list.isEmpty()) null else list[0]
    }

    override fun queryYearRecordCount(id: String): Int {
        return try {
            executeQueryCount(
                "T_YEAR_REPORT",
                "count(*)",
                "CHANGING_POLYGON_ID = ?",
                arrayOf(id)
            ).toInt()
        } catch (e: Exception) {
            // Failures are reported as a count of zero here too.
            0
        }
    }

    override fun queryYearRecordList(idList: List<String>): List<YearReportInfo> {
        // An empty id list skips the query and returns an empty list.
        if (idList.isEmpty()) return emptyList()
        var idWhereStr = ""
        for (id in idList) {
            idWhereStr = if (TextUtils.isEmpty(idWhereStr)) {
                idWhereStr + "?"
            } else {
                "$idWhereStr, ?"
            }
        }
        // Each id binds to one "?" in the IN list built above.
        return executeQuery(
            YearReportInfo::class.java,
            "select * from T_YEAR_REPORT where CHANGING_POLYGON_ID in ($idWhereStr)",
            *idList.toTypedArray()
        )
    }
}
