/*
 * Checks that logging in and syncing regions fills the region table with the user's region and its
 * county-level children, hands an in-memory tree to a callback, and caches the region outline's
 * envelope. It also checks that a sync with the server stopped leaves all three as they were. Each
 * test logs in through sync, which runs the region-info sync and then the dictionary sync, and
 * collects every tree the callback delivers into trees. The syncs finish in the background, so the
 * tests poll with GtMapFixture.waitFor before asserting. tearDown clears the user so the next test
 * starts logged out.
 */
package com.jalleto.android.app.land.base.task;

import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.AppBaseServerRule;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.base.request.GeneralRequest;
import com.jalleto.android.app.land.base.request.UserRequest;
import com.jalleto.android.core.base.coord.geometry.Envelope;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.gt.base.system.data.DataCacheUtils;
import com.jalleto.android.gt.base.view.map.GtMapFixture;
import com.jalleto.android.lib.base.adapter.tree.TreeNode;
import com.jalleto.android.lib.base.adapter.tree.TreeNodeHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Region sync against the server stand-in: the user's region tree (down to counties, six-digit codes) into
 * T_REGION_INFO and the in-memory tree, and the user's region outline as an envelope into the data cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class RegionSyncTest {
    /**
     * Runs the server the requests talk to for each test; the second test stops it through its
     * server field.
     */
    @Rule
    public final AppBaseServerRule server = new AppBaseServerRule();
    private AppApplication app;
    /**
     * Filled by the sync callback, which may run off the test thread. The tests only read it after
     * waitFor sees it non-empty, and the failure test clears it so that an empty list proves no
     * tree came.
     */
    private final List<TreeNodeHelper<RegionInfo>> trees = new ArrayList<>();

    @Before
    public void setUp() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        app.setUserInfo(null);
    }

    /**
     * Logs in with the fixed password and stores the returned user on the app, so both syncs run
     * as that user; the phone number chooses which region the server answers with.
     */
    private void sync(String phone) throws Exception {
        app.setUserInfo(app.getModelObject(UserRequest.class).login(phone, "123456"));
        AppApplication.Companion.syncRegionInfo(app.getModelObject(UserRequest.class));
        AppApplication.Companion.syncDictRegionData(app.getModelObject(GeneralRequest.class),
                app.getModelObject(TaskSqliteDao.class), helper -> {
                    trees.add(helper);
                    // The callback is a Kotlin function type, so the Java lambda has to return
                    // Unit.
                    return kotlin.Unit.INSTANCE;
                });
    }

    /**
     * Renders each table row as "code name parentId" in the order queryRegionList returns, so one
     * list comparison checks content, order and parent links together.
     */
    private List<String> tableCodes() {
        List<String> codes = new ArrayList<>();
        for (RegionInfo r : app.getModelObject(TaskSqliteDao.class).queryRegionList()) {
            codes.add(r.getCode() + " " + r.getName() + " " + r.getParentId());
        }
        return codes;
    }

    /**
     * Compares the four bounds within 1e-9 so that rounding from JSON or geometry parsing does not
     * fail the test.
     */
    private static void assertEnvelope(Geometry g, double minx, double miny, double maxx, double maxy) {
        Envelope e = g.getEnvelope();
        assertEquals(minx, e.getMinx(), 1e-9);
        assertEquals(miny, e.getMiny(), 1e-9);
        assertEquals(maxx, e.getMaxx(), 1e-9);
        assertEquals(maxy, e.getMaxy(), 1e-9);
    }

    @Test
    public void userRegionIntoTableTreeAndCache() throws Exception {
        sync("13800000002"); // 杭州市
        GtMapFixture.waitFor(() -> !trees.isEmpty());
        // towns (nine-digit codes) are left out
        assertEquals(Arrays.asList("330100 杭州市 330000", "330106 西湖区 330100", "330110 余杭区 330100"), tableCodes());
        // The first delivered tree has the city as its only root, with the two districts as
        // children; the first child is 330106.
        List<TreeNode<RegionInfo>> roots = trees.get(0).getTreeNodeList();
        assertEquals(1, roots.size());
        assertEquals("杭州市", roots.get(0).getObject().getName());
        assertEquals(2, roots.get(0).getChildList().size());
        assertEquals("330106", roots.get(0).getChildList().get(0).getObject().getCode());

        // the outline's envelope is cached as JSON and read back as the map's region
        GtMapFixture.waitFor(() -> DataCacheUtils.getSqliteCache().readStr("cache_key_region_info", null) != null);
        // Checks one bound of the raw cached JSON; getRegionGeometry then has to yield the whole
        // envelope, 118.3 to 120.7 by 29.2 to 30.6.
        JSONObject cached = new JSONObject(DataCacheUtils.getSqliteCache().readStr("cache_key_region_info", null));
        assertEquals(118.3, cached.getDouble("minx"), 1e-9);
        assertEnvelope(AppApplication.Companion.getRegionGeometry(), 118.3, 29.2, 120.7, 30.6);
    }

    @Test
    public void aFailedSyncKeepsTheLastRegions() throws Exception {
        sync("13800000001"); // 西湖区
        GtMapFixture.waitFor(() -> !trees.isEmpty()
                && DataCacheUtils.getSqliteCache().readStr("cache_key_region_info", null) != null);
        // The geometry is polled on its own until its envelope starts at 120.0, this district's
        // minx, before the row and the envelope are compared after the failed sync.
        GtMapFixture.waitFor(() -> AppApplication.Companion.getRegionGeometry().getEnvelope().getMinx() == 120.0);
        assertEquals(Arrays.asList("330106 西湖区 330100"), tableCodes());

        // the server goes away: the next sync fails and changes nothing
        app.setUserInfo(null);
        trees.clear();
        // With the server stopped, both requests below fail.
        server.server.stop();
        AppApplication.Companion.syncRegionInfo(app.getModelObject(UserRequest.class));
        AppApplication.Companion.syncDictRegionData(app.getModelObject(GeneralRequest.class),
                app.getModelObject(TaskSqliteDao.class), helper -> {
                    trees.add(helper);
                    return kotlin.Unit.INSTANCE;
                });
        // settle lets the background work end before checking that nothing changed: no tree, the
        // same single row, and the same envelope from 120.0, 30.12 to 120.18, 30.32.
        UiTestSupport.settle();
        assertTrue(trees.isEmpty());
        assertEquals(Arrays.asList("330106 西湖区 330100"), tableCodes());
        assertEnvelope(AppApplication.Companion.getRegionGeometry(), 120.0, 30.12, 120.18, 30.32);
    }
}
