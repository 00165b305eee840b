/*
 * Writes three points into a Perst file with PointGeoDatabase and closes it. It then reads the
 * same file back through BasePerstDao over an SdPerstOpenHelper for the same folder and name,
 * checking lookup by feature id and queries by radius, envelope and polygon. The second test names
 * a file that does not exist and expects empty results without the file being created.
 */
package com.jalleto.android.core.perst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalleto.android.core.perst.core.impl.BasePerstDao;
import com.jalleto.android.geoDatabase.PointGeoDatabase;
import com.jalleto.android.geometry.Envelope;
import com.jalleto.android.geometry.Geometry;
import com.jalleto.android.geometry.Point;
import com.jalleto.android.geometry.Polygon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SdPerstOpenHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Collects point ids into a sorted set so results compare regardless of order; any geometry
     * that is not a Point would fail the cast.
     */
    private static TreeSet<String> ids(List<Geometry> geometries) {
        TreeSet<String> ids = new TreeSet<>();
        for (Geometry g : geometries) {
            ids.add(((Point) g).getId());
        }
        return ids;
    }

    @Test
    public void daoQueriesPointsStoredInPerstFile() throws Exception {
        File dir = tmp.getRoot();
        PointGeoDatabase gdb = new PointGeoDatabase(new File(dir, "wells.dbs").getPath(), 1024);
        gdb.open();
        gdb.insertFeature(new Point(10, 10), "p1", "well");
        gdb.insertFeature(new Point(12, 10), "p2", "well");
        gdb.insertFeature(new Point(50, 50), "p3", "tower");
        // Closing first lets the data reach the file before the helper opens it as a second
        // reader.
        gdb.close();

        Context context = RuntimeEnvironment.getApplication();
        BasePerstDao dao = new BasePerstDao(new SdPerstOpenHelper(context, dir, "wells.dbs", SdPerstOpenHelper.Type.POINT));
        Point p2 = (Point) dao.queryGeometryByFeatid("p2");
        assertEquals(12f, p2.x, 0f);
        assertEquals("well", p2.getTag());
        assertNull(dao.queryGeometryByFeatid("p9"));

        // Around (10, 11), p1 lies 1 away and p2 lies sqrt(5) ≈ 2.24 away, so radius 2.5 takes
        // both and 1.5 takes only p1; p3 at (50, 50) is far outside.
        assertEquals(new TreeSet<>(Arrays.asList("p1", "p2")), ids(dao.spatialQuery(new Point(10, 11), 2.5)));
        assertEquals(new TreeSet<>(Arrays.asList("p1")), ids(dao.spatialQuery(new Point(10, 11), 1.5)));
        assertEquals(new TreeSet<>(Arrays.asList("p1", "p2")), ids(dao.spatialQuery(new Envelope(0, 0, 20, 20))));
        // The ring repeats its first point to close the square from (40, 40) to (60, 60), which
        // holds only p3.
        ArrayList<Point> square = new ArrayList<>(Arrays.asList(new Point(40, 40), new Point(60, 40),
                new Point(60, 60), new Point(40, 60), new Point(40, 40)));
        assertEquals(new TreeSet<>(Arrays.asList("p3")), ids(dao.spatialQuery(new Polygon(square))));
    }

    @Test
    public void missingDatabaseFileGivesNoResults() {
        Context context = RuntimeEnvironment.getApplication();
        BasePerstDao dao = new BasePerstDao(new SdPerstOpenHelper(context, tmp.getRoot(), "none.dbs", SdPerstOpenHelper.Type.POINT));
        assertNull(dao.queryGeometryByFeatid("p1"));
        assertTrue(dao.spatialQuery(new Envelope(0, 0, 20, 20)).isEmpty());
        // The failed lookups must not leave an empty database file behind.
        assertTrue(!new File(tmp.getRoot(), "none.dbs").exists());
    }
}
