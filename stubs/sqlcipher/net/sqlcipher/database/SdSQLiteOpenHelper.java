/*
 * Not part of SQLCipher: this project's open helper whose database file lives in a given folder
 * (e.g. AppPath.getAppSqliteFolder), beside the SQLCipher stand-in it extends. Written from its
 * callers; the sibling of com.jalleto.android.core.spatialite.SdSpatialiteOpenHelper.
 */
package net.sqlcipher.database;

import android.content.Context;

import java.io.File;

/**
 * SD卡数据库操作类：数据库文件位于指定的父文件夹
 */
public abstract class SdSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * SD卡数据库操作类
     *
     * @param context      上下文
     * @param parentFolder 数据库所在的父文件夹
     * @param name         数据库名称，需要带后缀
     * @param factory      查询的工厂
     * @param version      版本
     */
    public SdSQLiteOpenHelper(Context context, File parentFolder, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        // The full file path is the database name, so helpers of the same file name in different
        // folders stay apart (BaseSqliteDao caches by it).
        super(context, getDatabasePath(parentFolder, name), factory, version);
    }

    private static String getDatabasePath(File parentFolder, String name) {
        if (!parentFolder.exists()) {
            parentFolder.mkdirs();
        }
        return new File(parentFolder, name).getAbsolutePath();
    }
}
