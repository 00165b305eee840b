/*
 * Stand-in for org.spatialite.DatabaseErrorHandler of android-spatialite (not on Maven Central; its
 * native library loads only on Android). Called when the database file turns out to be corrupt.
 * Only the members this project uses.
 */
package org.spatialite;

import org.spatialite.database.SQLiteDatabase;

public interface DatabaseErrorHandler {
    /**
     * The database file is corrupt; the handler decides what becomes of it (for example deletes it,
     * so that the open helper creates it anew).
     *
     * @param dbObj the database, already closed
     */
    void onCorruption(SQLiteDatabase dbObj);
}
