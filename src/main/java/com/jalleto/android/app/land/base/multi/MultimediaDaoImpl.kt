/*
 * Stores attachment rows in the t_multimedia table of the database opened by OpenHelper.
 * BuilderMaker builds the statements for single rows and BaseSqliteDao runs them. Rows are written
 * one at a time or as a batch, and are deleted or read back by their FOR_ID column.
 */
package com.jalleto.android.app.land.base.multi

import android.content.Context
import com.jalleto.android.core.sqlite.builder.impl.BuilderMaker
import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao

/**
 * <br></br>类描述:    附件管理的Dao实现
 */
class MultimediaDaoImpl(context: Context) : BaseSqliteDao(OpenHelper(context)), MultimediaDao {
    override fun replace(info: MultimediaAnnexInfo) {
        executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(info))
    }

    override fun replaceList(infoList: List<MultimediaInfo>) {
        // One executeTransaction call wraps the loop, so every row of the list is written inside a
        // single transaction; an empty list writes nothing.
        executeTransaction {
            infoList.forEach {
                executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(it))
            }
        }
    }

    override fun delete(info: MultimediaAnnexInfo) {
        executeDeleteBuilder(BuilderMaker.createDeleteBuilder(info))
    }

    override fun deleteByForId(forId: String) {
        // Removes every row whose FOR_ID matches, with the id bound as a parameter rather than
        // joined into the SQL text.
        executeDelete("t_multimedia", "FOR_ID = ?", arrayOf(forId))
    }

    override fun queryByForId(forId: String): MutableList<MultimediaAnnexInfo> {
        return executeQuery(MultimediaAnnexInfo::class.java, "select * from t_multimedia where FOR_ID = ?", *arrayOf(forId))
    }
}
