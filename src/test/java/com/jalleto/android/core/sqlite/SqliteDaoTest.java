package com.jalleto.android.core.sqlite;

import android.content.Context;


import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;
import com.jalleto.android.core.sqlite.annotation.DataType;
import com.jalleto.android.core.sqlite.builder.IInsertBuilder;
import com.jalleto.android.core.sqlite.builder.impl.BuilderMaker;
import com.jalleto.android.core.sqlite.core.CallTransaction;
import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao;
import com.jalleto.android.core.sqlite.exception.CoreSqliteException;
import com.jalleto.android.core.sqlite.utils.TableUtils;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SdSQLiteOpenHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The table ORM: @ATable/@AField beans through TableUtils, the builders and BaseSqliteDao on a
 * database file in a folder (SdSQLiteOpenHelper).
 */
@RunWith(RobolectricTestRunner.class)
public class SqliteDaoTest {
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private File mFolder;
    private BaseSqliteDao mDao;

    /** Bean without a no-arg constructor, as most of the app's beans. */
    @ATable(tableName = "T_NOTE")
    public static class NoteInfo {
        @AField(fieldName = "ID", id = true)
        private String id;
        @AField(fieldName = "TITLE", canBeNull = false)
        private String title;
        @AField(fieldName = "COUNT")
        private int count;
        @AField(fieldName = "PRICE")
        private Double price;
        @AField(fieldName = "DONE")
        private boolean done;
        @AField(fieldName = "TIME", dataType = DataType.DATE_STRING, form = "yyyy-MM-dd HH:mm:ss")
        private Date time;

        public NoteInfo(String id, String title, int count, Double price, boolean done, Date time) {
            this.id = id;
            this.title = title;
            this.count = count;
            this.price = price;
            this.done = done;
            this.time = time;
        }
    }

    @ATable(tableName = "T_LOG")
    public static class LogInfo {
        @AField(fieldName = "TEXT")
        private String text;

        public LogInfo(String text) {
            this.text = text;
        }
    }

    @ATable(tableName = "T_MARK")
    public static class MarkInfo {
        @AField(fieldName = "GRADE")
        private char grade;
        @AField(fieldName = "LEVEL")
        private Byte level;

        public MarkInfo(char grade, Byte level) {
            this.grade = grade;
            this.level = level;
        }
    }

    static class NoteOpenHelper extends SdSQLiteOpenHelper {
        NoteOpenHelper(Context context, File folder, int version) {
            super(context, folder, "note.db", null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            TableUtils.createTableIfNotExists(db, NoteInfo.class);
            TableUtils.createTableIfNotExists(db, LogInfo.class);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            TableUtils.dropTable(db, NoteInfo.class);
            onCreate(db);
        }
    }

    @Before
    public void setUp() throws Exception {
        mFolder = new File(mTemp.getRoot(), "sqlite");
        mDao = openDao(1);
    }

    private BaseSqliteDao openDao(int version) {
        return new BaseSqliteDao(new NoteOpenHelper(RuntimeEnvironment.getApplication(), mFolder, version), false);
    }

    private static Date time(long seconds) {
        return new Date(seconds * 1000L);
    }

    private NoteInfo queryNote(String id) {
        List<NoteInfo> list = mDao.executeQuery(NoteInfo.class, "select * from T_NOTE where ID = ?", id);
        return list.isEmpty() ? null : list.get(0);
    }

    @Test
    public void insertAndQueryBackIntoBean() {
        mDao.executeInsertBuilder(BuilderMaker.createInsertBuilder(new NoteInfo("1", "first", 3, 2.5, true, time(1700000000))));

        assertTrue(new File(mFolder, "note.db").isFile());
        NoteInfo note = queryNote("1");
        assertEquals("first", note.title);
        assertEquals(3, note.count);
        assertEquals(2.5, note.price, 0);
        assertTrue(note.done);
        assertEquals(time(1700000000), note.time);
        Map<String, Object> row = mDao.executeQuery("select * from T_NOTE").get(0);
        assertEquals(3L, row.get("COUNT"));
        assertEquals(1, mDao.executeQueryCount("T_NOTE", "count(*)", "ID = ?", new String[]{"1"}));
    }

    @Test
    public void updateAndCreateOrUpdateByPrimaryKey() {
        mDao.executeInsertBuilder(BuilderMaker.createInsertBuilder(new NoteInfo("1", "first", 3, null, false, null)));

        assertEquals(1, mDao.executeUpdateBuilder(BuilderMaker.createUpdateBuilder(new NoteInfo("1", "changed", 4, null, false, null))));
        assertEquals("changed", queryNote("1").title);
        assertNull(queryNote("1").price);

        mDao.executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(new NoteInfo("2", "new", 0, null, false, null)));
        mDao.executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(new NoteInfo("2", "again", 0, null, false, null)));
        assertEquals(2, mDao.executeQueryCount("select count(*) from T_NOTE"));
        assertEquals("again", queryNote("2").title);
    }

    @Test
    public void deleteByPrimaryKey() {
        mDao.executeInsertBuilder(BuilderMaker.createInsertBuilder(new NoteInfo("1", "a", 0, null, false, null)));
        mDao.executeInsertBuilder(BuilderMaker.createInsertBuilder(new NoteInfo("2", "b", 0, null, false, null)));

        assertEquals(1, mDao.executeDeleteBuilder(BuilderMaker.createDeleteBuilder(new NoteInfo("1", "x", 0, null, false, null))));
        assertNull(queryNote("1"));
        assertEquals("b", queryNote("2").title);
    }

    @Test
    public void buildersToAndFromJson() {
        NoteInfo note = new NoteInfo("1", "json", 7, 1.5, true, time(1600000000));
        String insertJson = BuilderMaker.createInsertBuilder(note).toJson();
        mDao.executeSqliteBuilder(BuilderMaker.createBuilderFromJson(insertJson));
        NoteInfo back = queryNote("1");
        assertEquals(7, back.count);
        assertEquals(time(1600000000), back.time);

        IInsertBuilder fromJson = BuilderMaker.createInsertBuilderFromJson(insertJson);
        assertEquals("json", fromJson.getValues().getAsString("TITLE"));

        String deleteJson = BuilderMaker.createDeleteBuilder(note).toJson();
        mDao.executeSqliteBuilder(BuilderMaker.createBuilderFromJson(deleteJson));
        assertNull(queryNote("1"));

        String execJson = BuilderMaker.createSqlExecuteBuilder("insert into T_LOG (TEXT) values (?)", "hi").toJson();
        mDao.executeSqlExecuteBuilder(BuilderMaker.createSqlExecuteBuilderFromJson(execJson));
        String queryJson = BuilderMaker.createSqlQueryBuilder("select * from T_LOG where TEXT = ?", "hi").toJson();
        assertEquals("hi", mDao.executeQueryBuilder(LogInfo.class, BuilderMaker.createSqlQueryBuilderFromJson(queryJson)).get(0).text);
    }

    @Test
    public void charAndByteFieldsComeBackFromJson() {
        String json = BuilderMaker.createInsertBuilder(new MarkInfo('B', (byte) 3)).toJson();
        MarkInfo back = (MarkInfo) BuilderMaker.createInsertBuilderFromJson(json).getObject();
        assertEquals('B', back.grade);
        assertEquals(Byte.valueOf((byte) 3), back.level);
    }

    @Test
    public void updateBuilderFromJsonUpdatesTheRow() {
        mDao.executeInsertBuilder(BuilderMaker.createInsertBuilder(new NoteInfo("1", "first", 0, null, false, null)));
        String updateJson = BuilderMaker.createUpdateBuilder(new NoteInfo("1", "changed", 0, null, false, null)).toJson();
        mDao.executeSqliteBuilder(BuilderMaker.createBuilderFromJson(updateJson));
        assertEquals(1, mDao.executeQueryCount("select count(*) from T_NOTE"));
        assertEquals("changed", queryNote("1").title);
    }

    @Test
    public void transactionRollsBackOnErrorAndCommitsOtherwise() {
        try {
            mDao.executeTransaction(new CallTransaction<Object>() {
                @Override
                public Object call() {
                    mDao.executeInsertBuilder(BuilderMaker.createInsertBuilder(new LogInfo("lost")));
                    throw new IllegalStateException("boom");
                }
            });
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("boom", expected.getMessage());
        }
        assertEquals(0, mDao.executeQueryCount("select count(*) from T_LOG"));

        Boolean result = mDao.executeTransaction(new CallTransaction<Boolean>() {
            @Override
            public Boolean call() {
                mDao.executeInsertBuilder(BuilderMaker.createInsertBuilder(new LogInfo("kept")));
                return true;
            }
        });
        assertTrue(result);
        assertEquals("kept", mDao.executeQueryFirstValue("select TEXT from T_LOG"));
    }

    @Test
    public void upgradeRebuildsTheTable() {
        mDao.executeInsertBuilder(BuilderMaker.createInsertBuilder(new NoteInfo("1", "old", 0, null, false, null)));

        mDao = openDao(2);

        assertEquals(2, mDao.getVersion());
        assertNull(queryNote("1"));
    }

    @Test
    public void buildersRefuseBadObjects() {
        // Update and delete without an id field would touch every row.
        assertRefused(new Runnable() {
            public void run() {
                BuilderMaker.createUpdateBuilder(new LogInfo("x"));
            }
        }, "Have no id field!");
        assertRefused(new Runnable() {
            public void run() {
                BuilderMaker.createDeleteBuilder(new LogInfo("x"));
            }
        }, "Have no id field!");
        assertRefused(new Runnable() {
            public void run() {
                BuilderMaker.createInsertBuilder(new NoteInfo("1", null, 0, null, false, null));
            }
        }, "TITLE can not be null! ");
        assertRefused(new Runnable() {
            public void run() {
                BuilderMaker.createInsertBuilder("no table annotation");
            }
        }, "Has no ATable annotation! ");
        final String deleteJson = BuilderMaker.createDeleteBuilder(new NoteInfo("1", "a", 0, null, false, null)).toJson();
        assertRefused(new Runnable() {
            public void run() {
                BuilderMaker.createInsertBuilderFromJson(deleteJson);
            }
        }, "Builder type is not insert!");
        final String queryJson = BuilderMaker.createSqlQueryBuilder("select 1").toJson();
        assertRefused(new Runnable() {
            public void run() {
                mDao.executeSqliteBuilder(BuilderMaker.createSqlQueryBuilderFromJson(queryJson));
            }
        }, null);
    }

    @Test
    public void insertOfDuplicateKeyThrowsAndLeavesRow() {
        mDao.executeInsertBuilder(BuilderMaker.createInsertBuilder(new NoteInfo("1", "a", 0, null, false, null)));
        try {
            mDao.executeInsertBuilder(BuilderMaker.createInsertBuilder(new NoteInfo("1", "b", 0, null, false, null)));
            fail();
        } catch (android.database.SQLException expected) {
            // GMobileSqliteDao falls back to create-or-update on this.
        }
        assertEquals("a", queryNote("1").title);
    }

    private static void assertRefused(Runnable runnable, String message) {
        try {
            runnable.run();
            fail("no CoreSqliteException");
        } catch (CoreSqliteException e) {
            if (message != null) {
                assertEquals(message, e.getMessage());
            }
        }
    }
}
