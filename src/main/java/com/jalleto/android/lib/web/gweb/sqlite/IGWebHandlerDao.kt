package com.jalleto.android.lib.web.gweb.sqlite

import com.jalleto.android.core.sqlite.core.ISqliteDao

/**
 * 不同数据库连接
 */
interface IGWebHandlerDao : ISqliteDao {

}
