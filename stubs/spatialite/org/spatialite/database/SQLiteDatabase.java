/*
 * Stand-in for org.spatialite.database.SQLiteDatabase of android-spatialite (not on Maven Central;
 * its native library loads only on Android). It hands on to real SQLite through sqlite-jdbc
 * (org.xerial:sqlite-jdbc) with Debian's SpatiaLite module (libsqlite3-mod-spatialite, loaded as
 * load_extension('mod_spatialite')), so spatial SQL (GeomFromText, AsText, MbrIntersects,
 * spatial indexes ...) really runs. Queries come back as android.database.Cursor (a MatrixCursor
 * holding the rows). SpatiaLite 5 dropped the RTreeIntersects() function of SpatiaLite 4 that
 * android-spatialite ships; "col MATCH RTreeIntersects(minx,miny,maxx,maxy)" on a spatial index
 * table is therefore run as the same box test on the index's xmin/xmax/ymin/ymax columns.
 * Only the members this project calls.
 */
package org.spatialite.database;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sqlite.SQLiteConfig;

public final class SQLiteDatabase {
    private static final String SPATIALITE_MODULE = "mod_spatialite";
    private static final Pattern RTREE_INTERSECTS = Pattern.compile(
            "(\\[?\\w+\\]?)\\s+MATCH\\s+RTreeIntersects\\s*\\(([^,()]+),([^,()]+),([^,()]+),([^,()]+)\\)",
            Pattern.CASE_INSENSITIVE);

    /**
     * Factory for query cursors. No caller in this project supplies one (they pass null); queries
     * always return the stand-in's own cursor.
     */
    public interface CursorFactory {
    }

    private final String mPath;
    private final Connection mConnection;

    private SQLiteDatabase(String path, Connection connection) {
        mPath = path;
        mConnection = connection;
    }

    /**
     * Opens (creating it if needed) the database file and loads SpatiaLite into the connection.
     *
     * @param path file path, or null for an in-memory database
     */
    static SQLiteDatabase openOrCreate(String path) {
        SQLiteConfig config = new SQLiteConfig();
        config.enableLoadExtension(true);
        Connection connection;
        try {
            connection = config.createConnection("jdbc:sqlite:" + (path == null ? ":memory:" : path));
        } catch (SQLException e) {
            throw new SQLiteException("unable to open database file " + path, e);
        }
        SQLiteDatabase db = new SQLiteDatabase(path, connection);
        try (Statement statement = connection.createStatement()) {
            statement.execute("SELECT load_extension('" + SPATIALITE_MODULE + "')");
        } catch (SQLException e) {
            db.close();
            throw new SQLiteException("unable to load " + SPATIALITE_MODULE
                    + " (Debian package libsqlite3-mod-spatialite)", e);
        }
        return db;
    }

    /**
     * Runs a query; the selection arguments are bound as text to the ? in the SQL.
     *
     * @return all result rows, positioned before the first
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try (PreparedStatement statement = mConnection.prepareStatement(rewrite(sql))) {
            if (selectionArgs != null) {
                for (int i = 0; i < selectionArgs.length; i++) {
                    // Android's SQLiteDatabase rejects a null selection argument with
                    // IllegalArgumentException; here every element, null included, goes to
                    // setString unchecked.
                    statement.setString(i + 1, selectionArgs[i]);
                }
            }
            if (!statement.execute()) {
                return new MatrixCursor(new String[0]);
            }
            try (ResultSet rs = statement.getResultSet()) {
                ResultSetMetaData meta = rs.getMetaData();
                String[] columns = new String[meta.getColumnCount()];
                for (int i = 0; i < columns.length; i++) {
                    columns[i] = meta.getColumnLabel(i + 1);
                }
                MatrixCursor cursor = new MatrixCursor(columns);
                while (rs.next()) {
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        // Integer/Long, Double, String, byte[] or null: the cursor's getType follows it
                        row[i] = rs.getObject(i + 1);
                    }
                    cursor.addRow(row);
                }
                return cursor;
            }
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage() + ", while compiling: " + sql, e);
        }
    }

    public void execSQL(String sql) {
        execSQL(sql, new Object[0]);
    }

    /**
     * Runs one statement that returns no rows, with the arguments bound to its ?.
     */
    public void execSQL(String sql, Object[] bindArgs) {
        try (PreparedStatement statement = mConnection.prepareStatement(rewrite(sql))) {
            // Android's execSQL(String, Object[]) throws IllegalArgumentException when bindArgs is
            // null; here null bindArgs is taken as no arguments.
            for (int i = 0; bindArgs != null && i < bindArgs.length; i++) {
                statement.setObject(i + 1, bindArgs[i]);
            }
            statement.execute();
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage() + ", while compiling: " + sql, e);
        }
    }

    private static String rewrite(String sql) {
        Matcher matcher = RTREE_INTERSECTS.matcher(sql);
        if (!matcher.find()) {
            return sql;
        }
        StringBuffer sb = new StringBuffer();
        do {
            matcher.appendReplacement(sb, Matcher.quoteReplacement("(xmax >= " + matcher.group(2).trim()
                    + " AND xmin <= " + matcher.group(4).trim() + " AND ymax >= " + matcher.group(3).trim()
                    + " AND ymin <= " + matcher.group(5).trim() + ")"));
        } while (matcher.find());
        matcher.appendTail(sb);
        return sb.toString();
    }

    /* ---------- for the open helper ---------- */

    String getPath() {
        return mPath;
    }

    boolean isOpen() {
        try {
            return !mConnection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    void close() {
        try {
            mConnection.close();
        } catch (SQLException e) {
            // already closed
        }
    }

    int getVersion() throws SQLException {
        try (Statement statement = mConnection.createStatement();
             ResultSet rs = statement.executeQuery("PRAGMA user_version")) {
            return rs.next() ? rs.getInt(1) : 0;
        }
    }

    /**
     * Runs the create/upgrade step in one transaction and stores the new version with it.
     */
    void migrate(int version, Runnable step) {
        try {
            mConnection.setAutoCommit(false);
            try {
                step.run();
                try (Statement statement = mConnection.createStatement()) {
                    statement.execute("PRAGMA user_version = " + version);
                }
                mConnection.commit();
            } catch (RuntimeException | SQLException e) {
                mConnection.rollback();
                throw e;
            } finally {
                mConnection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }
}
