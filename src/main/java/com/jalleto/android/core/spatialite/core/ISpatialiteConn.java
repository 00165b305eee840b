package com.jalleto.android.core.spatialite.core;

import org.spatialite.database.SQLiteDatabase;

/**
 * @ClassName ISpatialiteConn
 * @Description 空间数据库连接接口类
 */
public interface ISpatialiteConn {
    /**
     * 以只读的方式打开数据库连接
     *
     * @return SQLiteDatabase
     */
    SQLiteDatabase openReadSQLiteDatabase();

    /**
     * 关闭只读的数据库连接
     */
    void closeReadSQLiteDatabase();

    /**
     * 以读写的方式打开数据库连接
     *
     * @return SQLiteDatabase
     */
    SQLiteDatabase openWriteSQLiteDatabase();

    /**
     * 关闭写入的数据库连接
     */
    void closeWriteSQLiteDatabase();
}
