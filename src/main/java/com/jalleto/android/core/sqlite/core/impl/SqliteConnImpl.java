/*
 * Manages one reference-counted SQLCipher database handle per helper. Each open returns the shared
 * handle and raises a counter, each close lowers it, and the helper is closed once the count
 * reaches zero. A read open accepts a read-only or writable handle, while a write open upgrades a
 * read-only one. Open and close are synchronized; the transaction helpers act on whatever handle
 * is current.
 */
package com.jalleto.android.core.sqlite.core.impl;

import android.text.TextUtils;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.sqlite.core.ISqliteConn;

import java.util.concurrent.atomic.AtomicInteger;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 功能：数据库连接实现类
 */
class SqliteConnImpl implements ISqliteConn {

    private SQLiteOpenHelper mOpenHelper;
    private SQLiteDatabase database;
    /**
     * Counts opens not yet matched by a close; read and write opens share this one counter.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private String password;

    public SqliteConnImpl(SQLiteOpenHelper helper, String pwd) {
        // SQLCipher's native libraries must be loaded before any database is opened.
        SQLiteDatabase.loadLibs(AppData.getContext());
        mOpenHelper = helper;
        // Null and empty passwords both become null before reaching the helper.
        password = TextUtils.isEmpty(pwd)?null:pwd;
    }

    @Override
    public synchronized SQLiteDatabase openReadSQLiteDatabase() {
        return openDatabase(true);
    }

    @Override
    public synchronized void closeReadSQLiteDatabase() {
        closeDatabase();
    }

    @Override
    public synchronized SQLiteDatabase openWriteSQLiteDatabase() {
        return openDatabase(false);
    }

    @Override
    public synchronized void closeWriteSQLiteDatabase() {
        closeDatabase();
    }

    private SQLiteDatabase openDatabase(boolean isReadonly) {
        // A closed handle is dropped and reopened. An open one is reused when it can serve the
        // request; for example, a read open reuses a writable handle.
        if (database != null) {
            if (!database.isOpen()) {
                database = null;
            } else if (isReadonly || !database.isReadOnly()) {
                mOpenCounter.incrementAndGet();
                return database;
            }
        }

        if (database != null) {
            // Reaching here with a handle means it is read-only and a write was asked for, so it
            // is replaced by a writable one. For example, a read open sets the count to 1, then a
            // write open upgrades the handle and sets it to 2. Two closes bring it back to 0 and
            // close the helper.
            if (!isReadonly && database.isReadOnly()) {
                database = mOpenHelper.getWritableDatabase(password);
            }
        } else {
            if (isReadonly) {
                database = mOpenHelper.getReadableDatabase(password);
            } else {
                database = mOpenHelper.getWritableDatabase(password);
            }
        }

        mOpenCounter.incrementAndGet();
        return database;
    }

    private void closeDatabase() {
        if (database != null) {
            // Closing when there is no handle does nothing and leaves the counter as is.
            if (mOpenCounter.decrementAndGet() == 0) {
                mOpenHelper.close();
                database = null;
            }
        }
    }

    @Override
    public boolean isInTransaction() {
        if ((database != null) && database.isOpen()) {
            return database.inTransaction();
        } else {
            return false;
        }
    }

    @Override
    public void setTransaction(boolean beginOrEnd) {
        if ((database != null) && database.isOpen()) {
            if (beginOrEnd) {
                if (!database.inTransaction()) {
                    database.beginTransaction();
                }
            } else {
                if (database.inTransaction()) {
                    // Marking success before ending commits the work. endTransaction below ends
                    // without marking, which rolls the work back; with no open handle, neither
                    // method does anything.
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
            }
        }
    }

    @Override
    public void endTransaction() {
        if ((database != null) && database.isOpen() && database.inTransaction()) {
            database.endTransaction();
        }
    }
}
