/*
 * Tests that run TestGeoDatabase and TestGeoDatabase2 as separate Java processes with the temp
 * folder as working directory. They check the printed output and the database files left under
 * data/. The first sample runs twice, to show that a second start reopens the stored file instead
 * of seeding it again. That file is then opened in this JVM and queried by envelope and by
 * distance from a point.
 */
package com.jalleto.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalleto.android.data.MapDataSet;
import com.jalleto.android.filter.SpatialFilter;
import com.jalleto.android.geoDatabase.GeoDatabase;
import com.jalleto.android.geometry.Envelope;
import com.jalleto.android.geometry.Point;
import com.jalleto.android.geometry.Polyline;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Runs the geo-database sample programs, which write to .//data//, in a JVM started in a temp folder.
 */
public class GeoDatabaseSamplesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Starts a child JVM from the current java.home with this test's classpath, so the samples
     * load the same classes; data/ is created first because the samples write into it. stderr is
     * merged into stdout and read to the end before waitFor, so the child cannot stall on a full
     * pipe. A nonzero exit shows the whole output as the failure message.
     */
    private static String runSample(Class<?> main, File dir) throws Exception {
        new File(dir, "data").mkdirs();
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), main.getName())
                .directory(dir).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    @Test
    public void featureDatabaseSampleStoresQueriesAndReopens() throws Exception {
        File dir = tmp.getRoot();
        String first = runSample(TestGeoDatabase.class, dir);
        assertTrue(first, first.contains("Database created!"));
        // NAME "Marlo" is features 2 and 3; HEIGHT 1.71 is feature 1 (Alden)
        assertTrue(first, first.contains("ID: 2\nName: Marlo") && first.contains("ID: 3\nName: Marlo"));
        assertTrue(first, first.contains("Search feature by height: \nID: 1") && first.contains("Name: Alden"));

        // second run reopens the file: no new seeding, same answers
        String second = runSample(TestGeoDatabase.class, dir);
        assertFalse(second, second.contains("Database created!"));
        // Apart from the creation line, the second run must print exactly what the first did.
        assertEquals(first.replace("Database created!\n", ""), second);

        // Opens the file the sample wrote, in this JVM, after both child processes have exited.
        GeoDatabase gdb = new GeoDatabase(new File(dir, "data/polyline.dbs").getPath(), 1024);
        gdb.open();
        try {
            assertEquals(3, gdb.getFeatureSize());
            MapDataSet dataSet = new MapDataSet();
            dataSet.connectGDB(gdb);
            // The first box catches all three stored features. A box whose first and third values
            // are 100 higher catches none.
            assertEquals(3, dataSet.fetch(new Envelope(200, 70, 300, 80)).size());
            assertEquals(0, dataSet.fetch(new Envelope(300, 70, 400, 80)).size());
            SpatialFilter filter = new SpatialFilter();
            // At search distance 5 all three features are found from (118, 113) and at 4 none are,
            // so each lies between 4 and 5 units away by the filter's measure.
            filter.setGeometry(new Point(118, 113));
            filter.setSearchDistance(5);
            ArrayList<?> near = dataSet.search(filter);
            assertEquals(3, near.size());
            // Results are the stored Polyline geometries rather than Feature wrappers.
            assertTrue(near.get(0) instanceof Polyline);
            filter.setSearchDistance(4);
            assertEquals(0, dataSet.search(filter).size());
        } finally {
            gdb.close();
        }
    }

    @Test
    public void typedDatabaseSampleAnswersEveryQuery() throws Exception {
        String out = runSample(TestGeoDatabase2.class, tmp.getRoot());
        // Each query label must be followed by a result starting with "Poly", so an empty answer
        // to any one query fails.
        for (String query : new String[]{"polyline by id", "polyline by tag", "polyline by envelope",
                "polyline by point filter", "polyline by polygon filter", "polygon by point filter"}) {
            assertTrue(out, out.contains("Search " + query + ": Poly"));
        }
        // The second sample must also leave a non-empty polygon database.
        assertTrue(new File(tmp.getRoot(), "data/polygon.dbs").length() > 0);
    }
}
