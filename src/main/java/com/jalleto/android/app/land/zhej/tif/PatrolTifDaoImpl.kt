/*
 * Stores and reads TifInfo rows in the t_tif_info table through a BaseSqliteDao built on
 * PatrolTifOpenHelper.
 */
package com.jalleto.android.app.land.zhej.tif

import android.content.Context
import com.jalleto.android.core.sqlite.builder.impl.BuilderMaker
import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao

/**
 * 巡查图Dao实现类
 */
class PatrolTifDaoImpl(context: Context) : BaseSqliteDao(PatrolTifOpenHelper(context)),
    PatrolTifDao {

    override fun createOrUpdateTif(dataList: List<TifInfo>) {
        // One transaction wraps the whole loop rather than one per row.
        executeTransaction {
            for (data in dataList) {
                executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(data))
            }
        }
    }

    override fun queryTifByRecordId(recordId: String): List<TifInfo> {
        // Binds recordId as a query parameter, and a single record can return several rows.
        return executeQuery(
            TifInfo::class.java,
            "select * from t_tif_info where record_id = ?",
            *arrayOf(recordId)
        )
    }
}
