package com.jalleto.android.core.spatialite;

import android.content.Context;

import com.jalleto.android.core.spatialite.exception.CoreSpatialiteException;

import java.io.File;

import org.spatialite.DatabaseErrorHandler;
import org.spatialite.database.SQLiteDatabase;

/**
 * @ClassName SdSpatialiteOpenHelper
 * @Description SD卡空间数据库操作类
 */
public abstract class SdSpatialiteOpenHelper extends SpatialiteOpenHelper {
    /**
     * 父级数据库文件夹
     */
    private File parentFolder;

    /**
     * SD卡空间数据库操作类
     *
     * @param context      上下文
     * @param parentFolder 数据库所在的父文件夹
     * @param name         数据库名称，需要带后缀
     */
    public SdSpatialiteOpenHelper(Context context, File parentFolder, String name) {
        // Defaults to no cursor factory and schema version 1.
        this(context, parentFolder, name, null, 1);
    }

    /**
     * SD卡空间数据库操作类
     *
     * @param context      上下文
     * @param parentFolder 数据库所在的父文件夹
     * @param name         数据库名称，需要带后缀
     * @param factory      查询的工厂
     * @param version      版本
     */
    public SdSpatialiteOpenHelper(Context context, File parentFolder, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The helper's own name keeps only the file name; the folder is held here and joined in
        // getPath.
        super(context, name, factory, version);
        this.parentFolder = parentFolder;
    }

    /**
     * SD卡空间数据库操作类
     *
     * @param context      上下文
     * @param parentFolder 数据库所在的父文件夹
     * @param name         数据库名称，需要带后缀
     * @param factory      查询的工厂
     * @param version      版本
     * @param errorHandler 错误监测
     */
    public SdSpatialiteOpenHelper(Context context, File parentFolder, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        this.parentFolder = parentFolder;
    }

    /**
     * Overrides the path so the file sits under parentFolder instead of the app's private database
     * directory.
     */
    @Override
    protected String getPath() {
        String databaseName = getDatabaseName();
        if (databaseName == null) {
            // Without a name there is no file to open, so this fails early.
            throw new CoreSpatialiteException("Database name is null!");
        }
        // A null parentFolder makes File resolve the name as a plain relative path.
        File file = new File(parentFolder, databaseName);
        return file.getPath();
    }
}
