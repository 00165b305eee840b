/*
 * Answers administrative-area lookups with a query on the admin_code.db database, run through the
 * base DAO's executeQuery helper.
 */
package com.jalleto.android.gt.gmap.esri.search

import android.content.Context

import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao

/**
 * 行政区数据
 */
class AdminCodeDaoImpl(context: Context) : BaseSqliteDao(AdminCodeSqliteOpenHelper(context)), AdminCodeDao {
    override fun queryAdminCode(name: String): AdminCode? {
        // This is a substring match, so searching "X" matches any NAME containing X. With several
        // hits only the first returned row is used, and no hits gives null.
        return executeQuery(AdminCode::class.java, "select * from ADMIN_CODE where NAME like ?", "%$name%").let {
            if (it.isEmpty()) null
            else it[0]
        }
    }
}
