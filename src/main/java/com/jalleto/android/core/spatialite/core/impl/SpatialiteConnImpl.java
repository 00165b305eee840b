/*
 * Reference-counts connections to one SpatialiteOpenHelper. Read and write opens share a single
 * counter, and the helper is closed only once every open has been matched by a close.
 */
package com.jalleto.android.core.spatialite.core.impl;

import android.text.TextUtils;

import com.jalleto.android.core.spatialite.SpatialiteOpenHelper;
import com.jalleto.android.core.spatialite.core.ISpatialiteConn;

import java.util.concurrent.atomic.AtomicInteger;

import org.spatialite.database.SQLiteDatabase;

/**
 * @ClassName SpatialiteConnImpl
 * @Description 空间数据库连接实现类
 */
class SpatialiteConnImpl implements ISpatialiteConn {
    /**
     * 打开连接的计数，归零时关闭数据库
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * SpatialiteConnImpl 数据库操作
     */
    private SpatialiteOpenHelper mOpenHelper;

    /**
     * 数据库操作的密码，为空时保存为null
     */
    private String password;

    SpatialiteConnImpl(SpatialiteOpenHelper spatialOpenHelper, String password) {
        this.mOpenHelper = spatialOpenHelper;
        // An empty password and a null password are both stored as null.
        this.password = TextUtils.isEmpty(password) ? null : password;
    }

    @Override
    public SQLiteDatabase openReadSQLiteDatabase() {
        return openDatabase(true);
    }

    @Override
    public void closeReadSQLiteDatabase() {
        closeDatabase();
    }

    @Override
    public SQLiteDatabase openWriteSQLiteDatabase() {
        return openDatabase(false);
    }

    @Override
    public void closeWriteSQLiteDatabase() {
        closeDatabase();
    }

    /**
     * Synchronized together with closeDatabase, so each change to the count happens together with
     * its open or close. Example: two opens then one close leave the count at 1 and the database
     * open; the second close drops it to 0 and closes the helper.
     */
    private synchronized SQLiteDatabase openDatabase(boolean isRead) {
        mOpenCounter.incrementAndGet();
        return isRead ? mOpenHelper.getReadableDatabase() : mOpenHelper.getWritableDatabase();
    }

    private synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            mOpenHelper.close();
        }
    }
}
