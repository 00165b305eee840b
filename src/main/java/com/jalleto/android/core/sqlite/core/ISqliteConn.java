package com.jalleto.android.core.sqlite.core;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 功能：连接管理接口
 * 详细：维护读写连接
 */
public interface ISqliteConn {
    /**
     * 获取读库连接
     *
     * @return sqlite
     */
    SQLiteDatabase openReadSQLiteDatabase();

    /**
     * 关闭读库连接
     */
    void closeReadSQLiteDatabase();

    /**
     * 获取写库连接
     *
     * @return sqlite
     */
    SQLiteDatabase openWriteSQLiteDatabase();

    /**
     * 关闭写库连接
     */
    void closeWriteSQLiteDatabase();

    /**
     * 判断是否正在某一个事务中
     *
     * @return 是否正在某个事务中
     */
    boolean isInTransaction();

    /**
     * 启动或结束一个事务
     */
    void setTransaction(boolean beginOrEnd);

    /**
     * 结束事务
     */
    void endTransaction();
}
