/*
 * Stand-in for net.sqlcipher.Cursor of SQLCipher for Android (net.zetetic:android-database-sqlcipher),
 * whose AAR loads only on Android. Cursors come from android.database.sqlite; this type only names them.
 */
package net.sqlcipher;

/**
 * SQLCipher的游标类型，即android.database.Cursor
 */
public interface Cursor extends android.database.Cursor {
}
