/*
 * Reads, writes and deletes farmland monitoring tasks in the T_FARMLANDMONITOR_TASK table, always
 * scoped to one user's username. createOrUpdateRecord stamps each incoming task with that username
 * before saving it. queryCarchTaskList then reads those rows back one page at a time, filtered by
 * username and a tbbh substring, optionally limited to a region list, and sorted by area or by
 * tbbh. deleteTaskByUser clears one user's rows.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import android.content.Context

import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.core.sqlite.builder.impl.BuilderMaker
import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao

/**
 * 耕地监测数据SQLite DAO 实现
 */
class FarmlandMonitorSqliteDaoImpl(context: Context) :
    BaseSqliteDao(FarmlandMonitorOpenHelper(context)), FarmlandMonitorSqliteDao {

    /**
     * Page size is pageCount * 20 and the offset is (page - 1) times that size. For example, page
     * 3 with pageCount 1 binds offset 40 and limit 20, and page 1 always starts at offset 0.
     */
    override fun queryCarchTaskList(
        user: UserInfo?,
        searchContent: String?,
        orderType: OrderType,
        orderStatus: OrderStatus?,
        customMap: Map<String, String>,
        page: Int,
        pageCount: Int
    ): List<FarmlandMonitorTask> {
        // 每页数据条数为 pageCount * 20
        val pageNo = (page - 1) * pageCount * 20
        // Only a "region" key changes the query. Any other key in customMap is ignored, and the
        // region branch returns from inside the loop.
        for ((key, value) in customMap) {
            if ("region" == key) {
                // The comma-separated region text becomes one bound value per code. Empty pieces
                // and surrounding quotes are dropped first.
                val regions = splitInValues(value)
                // One "?" is emitted per region, so the IN list length always matches the region
                // values bound below.
                val placeholders = regions.joinToString(",") { "?" }
                // orderType AREA sorts by SJMJ and any other type sorts by TBBH. Only
                // OrderStatus.DESC gives descending order, so a null or other status sorts
                // ascending.
                val sql: String = if (orderType == OrderType.AREA) {
                    "select * from $TABLE_NAME WHERE $FIELD_NAME_USERNAME = ? AND $FIELD_NAME_TBBH like ? and $FIELD_NAME_XDM in (" + placeholders + ") order by $FIELD_NAME_SJMJ " + if (orderStatus == OrderStatus.DESC) {
                        "DESC"
                    } else {
                        "ASC"
                    } + " limit ?,?"
                } else {
                    "select * from $TABLE_NAME WHERE $FIELD_NAME_USERNAME = ? AND $FIELD_NAME_TBBH like ? and $FIELD_NAME_XDM in (" + placeholders + ") order by $FIELD_NAME_TBBH " + if (orderStatus == OrderStatus.DESC) {
                        "DESC"
                    } else {
                        "ASC"
                    } + " limit ?,?"
                }
                // Bound values must follow placeholder order: username, the %searchContent%
                // pattern, each region, then offset and limit.
                return executeQuery(
                    FarmlandMonitorTask::class.java,
                    sql,
                    *(listOf(
                        (user?.username).toString(),
                        "%$searchContent%"
                    ) + regions + listOf(
                        pageNo.toString(),
                        (pageCount * 20).toString()
                    )).toTypedArray()
                )
            }
        }
        // Reached when customMap has no "region" key. This is the same query without the XDM IN
        // filter.
        val sql: String = if (orderType == OrderType.AREA) {
            "select * from $TABLE_NAME WHERE $FIELD_NAME_USERNAME = ? AND $FIELD_NAME_TBBH like ? order by $FIELD_NAME_SJMJ " + if (orderStatus == OrderStatus.DESC) {
                "DESC"
            } else {
                "ASC"
            } + " limit ?,?"
        } else {
            "select * from $TABLE_NAME WHERE $FIELD_NAME_USERNAME = ? AND $FIELD_NAME_TBBH like ? order by $FIELD_NAME_TBBH " + if (orderStatus == OrderStatus.DESC) {
                "DESC"
            } else {
                "ASC"
            } + " limit ?,?"
        }
        return executeQuery(
            FarmlandMonitorTask::class.java,
            sql,
            *arrayOf(
                (user?.username).toString(),
                "%$searchContent%",
                pageNo.toString(),
                (pageCount * 20).toString()
            )
        )
    }

    /**
     * Rows are keyed by TBBH together with USERNAME. Overwriting username on each passed-in task
     * therefore decides which user's row is created or updated, and the caller's objects are
     * modified.
     */
    override fun createOrUpdateRecord(user: UserInfo?, infoList: List<FarmlandMonitorTask>) {
        // The whole list is saved inside one executeTransaction block rather than record by
        // record.
        executeTransaction {
            for (recordInfo in infoList) {
                recordInfo.username = user?.username
                executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(recordInfo))
            }
        }
    }

    /**
     * Example: "'a', \"b\" ,," becomes ["a", "b"]. Each piece is trimmed, empty pieces are
     * filtered out, and one matching pair of single quotes, then of double quotes, is stripped.
     */
    private fun splitInValues(value: String): List<String> {
        return value.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .map { it.removeSurrounding("'").removeSurrounding("\"") }
    }

    override fun deleteTaskByUser(user: UserInfo?) {
        // A null user becomes an empty username, so only rows stored with an empty USERNAME match
        // and other users' rows are left untouched.
        val username: String = user?.username ?: ""
        executeDelete(TABLE_NAME, "$FIELD_NAME_USERNAME = ?", arrayOf<String>(username))
    }

    companion object {
        private const val TABLE_NAME = "T_FARMLANDMONITOR_TASK"
        private const val FIELD_NAME_USERNAME = "USERNAME"
        private const val FIELD_NAME_TBBH = "TBBH"
        private const val FIELD_NAME_XDM = "XDM"
        private const val FIELD_NAME_SJMJ = "SJMJ"
    }
}
