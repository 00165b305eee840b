package com.jalleto.android.lib.web.gweb.sqlite

import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao

/**
 * 数据库连接
 */
class GWebHandlerDao(var handler: SqliteHandler,var fileName : String, newVersion: Int) : BaseSqliteDao(GWebHandlerOpenHelper(handler,fileName, newVersion), false), IGWebHandlerDao {


}
