/*
 * Checks MultimediaDaoImpl under Robolectric. replaceList writes rows keyed by attachment id,
 * executeQuery reads them back, and deleteByForId removes one record's rows. A second test first
 * writes an older, narrower table at version 1, then checks that a new DAO can still insert and
 * query. Each test creates its DAO only after AppData has the application context.
 */
package com.jalleto.android.app.land.base.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** multimedia.db: the attachment rows kept per record (t_multimedia, keyed by ATTACH_ID). */
@RunWith(RobolectricTestRunner.class)
public class MultimediaDaoTest {
    private MultimediaDaoImpl dao;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Set before the DAO is built, so anything that reads AppData while the DAO is being built
        // finds the test application.
        AppData.setContext(context);
        dao = new MultimediaDaoImpl(context);
    }

    /**
     * Builds one image attachment in which only the attachment id, record id and path vary; time,
     * size, type and the rest stay fixed, so rows differ only where the tests expect.
     */
    private static MultimediaInfo info(String attachId, String forId, String path) {
        return new MultimediaInfo(attachId, forId, "node1", "T_TASK", "a.jpg", null, path, null, null,
                new Date(1700000000000L), "image/jpeg", "u1", 12L, null, 1);
    }

    private List<Map<String, Object>> rows(String forId) {
        // Ordered by ATTACH_ID, so index 0 is a1 and index 1 is a2 in the first test.
        return dao.executeQuery("select ATTACH_ID, PATH, TIME from t_multimedia where FOR_ID = ? order by ATTACH_ID", forId);
    }

    @Test
    public void replaceListKeepsOneRowPerAttachIdAndDeleteByForIdClearsTheRecord() {
        dao.replaceList(Arrays.asList(info("a1", "task1", "/old/a1.jpg"), info("a2", "task1", "/a2.jpg"),
                info("b1", "task2", "/b1.jpg")));
        // the same attachment again (uploaded now): its row is replaced, not added
        dao.replaceList(Arrays.asList(info("a1", "task1", "http://127.0.0.1/files/a1.jpg")));

        List<Map<String, Object>> task1 = rows("task1");
        assertEquals(2, task1.size());
        assertEquals("a1", task1.get(0).get("ATTACH_ID"));
        assertEquals("http://127.0.0.1/files/a1.jpg", task1.get(0).get("PATH"));
        // TIME is kept as text in the form the annotation names
        assertTrue(String.valueOf(task1.get(0).get("TIME")).matches("2023-11-1\\d \\d{2}:\\d{2}:\\d{2}"));

        // Only task1's rows go; task2's single row stays, which shows the delete is scoped by
        // FOR_ID.
        dao.deleteByForId("task1");
        assertEquals(0, rows("task1").size());
        assertEquals(1, rows("task2").size());
    }

    @Test
    public void aVersionOneDatabaseIsRebuiltAndKeepsWorking() {
        // multimedia.db as an older install left it (version 1)
        Context context = RuntimeEnvironment.getApplication();
        // Same folder and file name that the class comment names, so the DAO built next meets this
        // old file rather than an empty one.
        File file = new File(AppPath.getAppSqliteFolder(context), "multimedia.db");
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        // The old table has only ATTACH_ID and FOR_ID, with no PATH or TIME, so a full row can
        // only be inserted after the table has been rebuilt.
        old.execSQL("create table if not exists t_multimedia (ATTACH_ID text primary key, FOR_ID text)");
        old.setVersion(1);
        old.close();

        MultimediaDaoImpl upgraded = new MultimediaDaoImpl(context);
        upgraded.replaceList(Arrays.asList(info("a1", "task1", "/a1.jpg")));
        assertEquals(1, upgraded.executeQuery("select ATTACH_ID from t_multimedia where FOR_ID = ?", "task1").size());
    }
}
