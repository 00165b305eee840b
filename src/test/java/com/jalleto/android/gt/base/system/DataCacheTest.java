/*
 * Checks the sqlite-backed DataCache from DataCacheUtils.getSqliteCache, a shared cache that is
 * emptied with clearAllKey before each test. A write replaces the earlier value under the same
 * key, and a read of a missing key returns the given default. In history lists a string written
 * twice is kept once and comes first; the lists can also be filtered by a substring and cut to a
 * limit. Rows older than the outdated duration are removed only by clearOutdatedKey. setFolder
 * moves the cache to a cache.db under a given folder until it is reset with nulls.
 */
package com.jalleto.android.gt.base.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.gt.base.system.data.DataCache;
import com.jalleto.android.gt.base.system.data.DataCacheInfo;
import com.jalleto.android.gt.base.system.data.DataCacheSqliteDaoImpl;
import com.jalleto.android.gt.base.system.data.DataCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The data cache (cache.db): values by key, history lists ordered by use, filtering and limits,
 * removal of outdated rows and a cache kept in a given folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCacheTest {
    private DataCache cache;

    @Before
    public void setUp() {
        // AppData gets the application context before the cache is opened.
        AppData.setContext(RuntimeEnvironment.getApplication());
        cache = DataCacheUtils.getSqliteCache();
        // Clearing the shared cache keeps values from earlier tests out of these checks.
        cache.clearAllKey();
    }

    @Test
    public void valuesAndHistoryLists() {
        cache.writeStr("token", "a1");
        cache.writeStr("token", "b2");
        assertEquals("b2", cache.readStr("token", null));
        cache.writeBoolean("remember", true);
        assertTrue(cache.readBoolean("remember", false));
        // The key was never written, so the default passed in, 7, comes back.
        assertEquals(7, cache.readInt("missing", 7));
        cache.removeKey("token");
        assertNull(cache.readStr("token", null));

        cache.writeStrList("history", "国土 巡查");
        cache.writeStrList("history", "界桩");
        // Four writes of three distinct strings: the repeated 界桩 is stored once and is read first.
        cache.writeStrList("history", "界桩");
        cache.writeStrList("history", "耕地 巡查");
        List<String> all = cache.readStrList("history", null, Integer.MAX_VALUE);
        assertEquals(3, all.size());
        assertEquals("界桩", all.get(0));
        // A limit of 1 returns only the first entry.
        assertEquals(Arrays.asList("界桩"), cache.readStrList("history", null, 1));
        // The filter "巡查" matches the two entries that contain it.
        assertEquals(2, cache.readStrList("history", "巡查", Integer.MAX_VALUE).size());
        // An unknown list key gives an empty list, not null.
        assertTrue(cache.readStrList("other", null, Integer.MAX_VALUE).isEmpty());
    }

    @Test
    public void outdatedRowsAreCleared() {
        cache.writeStr("fresh", "1");
        // A row dated 60 000 ms beyond the outdated duration is written straight through the dao,
        // so it is already outdated.
        new DataCacheSqliteDaoImpl(null).writeData(new DataCacheInfo("old-1", "old", "2",
                new Date(System.currentTimeMillis() - DataCacheUtils.INSTANCE.getOutdatedDuration() - 60_000), 1));
        // The read still returns the outdated row, so reading does not check a row's age.
        assertEquals("2", cache.readStr("old", null));
        // Only rows past the duration are removed; "fresh", written just before, stays.
        cache.clearOutdatedKey();
        assertNull(cache.readStr("old", null));
        assertEquals("1", cache.readStr("fresh", null));
    }

    @Test
    public void cacheInAGivenFolder() {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "users");
        try {
            // With a folder and "u1", the cache writes to folder/u1/cache.db, as the file check
            // below shows.
            cache.setFolder(folder, "u1");
            cache.writeStr("k", "in folder");
            assertTrue(new File(folder, "u1/cache.db").isFile());
            cache.setFolder(null, null);
            // Nulls switch back to the default cache, which does not hold the value written in the
            // folder.
            assertFalse("in folder".equals(cache.readStr("k", null)));
        } finally {
            // The reset runs even if an assertion fails, because the cache object is shared with
            // the other tests.
            cache.setFolder(null, null);
        }
    }
}
