/*
 * Stand-in for org.spatialite.database.SQLiteOpenHelper of android-spatialite (not on Maven
 * Central; its native library loads only on Android), with the protected getPath() that this
 * project's SdSpatialiteOpenHelper overrides to keep its database in a folder of its own (upstream
 * lacks it). Opens the database through the SQLiteDatabase stand-in, runs onCreate/onUpgrade in a
 * transaction when the schema version differs, and hands out one connection until close().
 * Only the members this project calls.
 */
package org.spatialite.database;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.sql.SQLException;

import org.spatialite.DatabaseErrorHandler;

public abstract class SQLiteOpenHelper {
    private static final int SQLITE_CORRUPT = 11;
    private static final int SQLITE_NOTADB = 26;

    private final Context mContext;
    private final String mName;
    private final int mNewVersion;
    private final DatabaseErrorHandler mErrorHandler;
    private SQLiteDatabase mDatabase;
    private boolean mIsInitializing;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
    }

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                            DatabaseErrorHandler errorHandler) {
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }
        mContext = context;
        mName = name;
        mNewVersion = version;
        mErrorHandler = errorHandler;
    }

    public String getDatabaseName() {
        return mName;
    }

    /**
     * @return the database file: the app's database folder, or null (in memory) without a name
     */
    protected String getPath() {
        return mName == null ? null : mContext.getDatabasePath(mName).getPath();
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        return getDatabaseLocked();
    }

    /**
     * The same connection as getWritableDatabase: SQLite here opens every file read-write.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        return getDatabaseLocked();
    }

    public synchronized void close() {
        if (mIsInitializing) {
            throw new IllegalStateException("Closed during initialization");
        }
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    private SQLiteDatabase getDatabaseLocked() {
        if (mDatabase != null && mDatabase.isOpen()) {
            return mDatabase;
        }
        if (mIsInitializing) {
            throw new IllegalStateException("getDatabase called recursively");
        }
        mIsInitializing = true;
        try {
            String path = getPath();
            SQLiteDatabase db = SQLiteDatabase.openOrCreate(path);
            int version;
            try {
                version = db.getVersion();
            } catch (SQLException e) {
                if (path == null || (e.getErrorCode() != SQLITE_CORRUPT && e.getErrorCode() != SQLITE_NOTADB)) {
                    db.close();
                    throw new SQLiteException(e.getMessage(), e);
                }
                // a corrupt file: the handler (by default: delete the file) and one new try
                db.close();
                if (mErrorHandler != null) {
                    mErrorHandler.onCorruption(db);
                } else {
                    // Without a handler, only the database file itself is deleted, whereas
                    // Android's DefaultDatabaseErrorHandler also removes the file's -journal, -wal
                    // and -shm companions.
                    new File(path).delete();
                }
                db = SQLiteDatabase.openOrCreate(path);
                try {
                    version = db.getVersion();
                } catch (SQLException again) {
                    db.close();
                    throw new SQLiteException(again.getMessage(), again);
                }
            }
            if (version != mNewVersion) {
                if (version > mNewVersion) {
                    db.close();
                    throw new SQLiteException("Can't downgrade database from version " + version
                            + " to " + mNewVersion);
                }
                final SQLiteDatabase target = db;
                final int oldVersion = version;
                db.migrate(mNewVersion, () -> {
                    if (oldVersion == 0) {
                        onCreate(target);
                    } else {
                        onUpgrade(target, oldVersion, mNewVersion);
                    }
                });
            }
            mDatabase = db;
            return db;
        } finally {
            mIsInitializing = false;
        }
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
