/*
 * Shared setup and view helpers for the yearly survey tests. start() must run before openList():
 * it logs in u1, sets a GPS fix and writes the map config database that the screen reads.
 * openList() then launches the activity from LINK and lays out its window. The row, text and click
 * helpers work on the live view tree, confirm() drives the most recent dialog, and gps(0, 0)
 * undoes start's fix at teardown.
 */
package com.jalleto.android.app.survey.year;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.survey.R;
import com.jalleto.android.app.survey.BaseSurveyRequest;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.gps.GpsLocation;
import com.jalleto.android.gt.base.view.map.GtMapFixture;
import com.jalleto.android.lib.esri.bean.GMapDict;
import com.jalleto.android.lib.esri.sqlite.GMobileSqliteDao;
import com.jalleto.android.lib.esri.GMapTestConfig;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import landserver.LandServer;

/** For the yearly survey tests: GPS fix, the screens' map config, the list opened by its deep link, rows, dialogs. */
final class YearTestSupport {
    /**
     * Deep link set as the data of the ACTION_VIEW intent that openList builds.
     */
    static final String LINK = "jalleto://land.com/year_change/record";

    private YearTestSupport() {
    }

    /**
     * The stand-in with user u1 logged in, a GPS fix next to task YR002, the screens' map config. The survey server
     * config is read once first: its XML context is read lazily and the JVM's DOM is not safe for two threads at once.
     */
    static LandServer start(TemporaryFolder folder) throws Exception {
        LandServer server = SurveyTestSupport.startServer(folder);
        SurveyTestSupport.login(server, "u1");
        BaseSurveyRequest.Companion.getServerConfig("survey");
        gps(120.1295, 30.2660);
        mapConfig();
        return server;
    }

    /** a GPS fix at (x, y); none for x 0 (the fix is kept by the app-wide GpsLocation until stopped) */
    static void gps(double x, double y) {
        GpsLocation gps = GpsLocation.getInstance(RuntimeEnvironment.getApplication());
        // Only x decides, so this helper cannot set a fix at longitude 0.
        if (x == 0) {
            // Clears the test location before stopping, so the next test never sees a leftover
            // fix.
            gps.setTest((Location) null);
            gps.stop();
            return;
        }
        Location l = new Location("gps");
        l.setLongitude(x);
        l.setLatitude(y);
        gps.setTest(l);
    }

    /** the gt tests' map config, with the region dictionary 杭州市 > 西湖区 > 北山街道, 西溪街道, under the screens' name */
    static void mapConfig() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String db = GtMapFixture.buildConfig(context);
        // Each row names its parent code: 330106001 and 330106002 sit under 330106, which sits
        // under 330100. The regionCode in task() is the leaf 330106001.
        new GMobileSqliteDao(context, db).createOrUpdateDict(List.of(
                new GMapDict("330100", "杭州市", "330100", null, 1, 1, 0, null, 1, "dict_type_region", null),
                new GMapDict("330106", "西湖区", "330106", null, 1, 1, 0, "330100", 1, "dict_type_region", null),
                new GMapDict("330106001", "北山街道", "330106001", null, 2, 1, 1, "330106", 1, "dict_type_region", null),
                new GMapDict("330106002", "西溪街道", "330106002", null, 2, 2, 1, "330106", 2, "dict_type_region", null)));
        // The copy replaces any file left by an earlier test in the same sqlite folder; without
        // REPLACE_EXISTING, Files.copy would throw FileAlreadyExistsException.
        File folder = AppPath.getAppSqliteFolder(context);
        Files.copy(new File(folder, GMapTestConfig.dbName).toPath(),
                new File(folder, context.getString(R.string.base_map_config)).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    static YearChangeListActivity openList() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        // setup() carries the activity through create, start and resume before it is returned.
        YearChangeListActivity a = Robolectric.buildActivity(YearChangeListActivity.class, intent).setup().get();
        GtMapFixture.layout(a.getWindow().getDecorView());
        return a;
    }

    /** the rows of the task list, by adapter position */
    static List<View> rows(View root) {
        return UiTestSupport.rows(root.findViewById(R.id.recyclerView));
    }

    /** the texts shown under a view, depth first */
    static List<String> texts(View v) {
        return UiTestSupport.texts(v);
    }

    /** clicks the (first clickable ancestor of the) view showing text under root, laying it out first */
    static void clickText(View root, String text) {
        // Measures and lays out at a fixed 480×1600 so the views are sized before the search.
        // find() walks the tree regardless of bounds, so views outside that area are still found.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError(text + " not in " + texts(root));
        }
        // Climbs to the first ancestor that has a listener; if none has one, the top view is
        // clicked anyway.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Lets work posted by the click run before the caller checks the result.
        SurveyTestSupport.idle();
    }

    private static View find(View v, String text) {
        // contentEquals compares characters, so styled or spanned text still matches. The search
        // is depth first, and the first match in child order wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static String text(View row, int id) {
        // The id must belong to a TextView in the row, or the cast fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** taps confirm on the showing CustomDialogUtils message and checks it closed */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The confirm button id comes from the land base R, because the dialog is built there and
        // not in the survey module.
        d.findViewById(com.jalleto.android.app.land.base.R.id.tvConfirm).performClick();
        SurveyTestSupport.idle();
        // Checking that the dialog has closed makes sure the next getLatestDialog call cannot
        // return this same dialog again.
        assertTrue("confirm dialog left open", !d.isShowing());
    }
}
