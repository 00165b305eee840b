/*
 * Sets up what the daily survey tests share and drives their screens under Robolectric. start has
 * to run before openList: it starts the LandServer in the test's temporary folder, logs in u1,
 * sets the app-wide GPS fix, copies the map config database under the name the screens open, and
 * fills that copy's region dictionary. It then reads the survey server config once. The remaining
 * helpers read rows and texts from the opened list and tap through the latest dialog, idling the
 * main looper so the dialog's click work has run before anything is checked.
 */
package com.jalleto.android.app.survey.daily;

import static org.junit.Assert.assertFalse;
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
import com.jalleto.android.app.survey.BaseSurveyRequest;
import com.jalleto.android.app.survey.R;
import com.jalleto.android.app.survey.SurveyTestSupport;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.gps.GpsLocation;
import com.jalleto.android.gt.base.view.map.GtMapFixture;
import com.jalleto.android.lib.esri.GMapTestConfig;
import com.jalleto.android.lib.esri.bean.GMapDict;
import com.jalleto.android.lib.esri.sqlite.GMobileSqliteDao;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import landserver.LandServer;

/** For the daily survey tests: GPS fix, the screens' map config, the list opened by its deep link, rows, dialogs. */
final class DailyTestSupport {
    /**
     * Deep link of the daily change record list; openList sends it as the data of an ACTION_VIEW
     * intent, so the screen receives the intent that the link itself would produce.
     */
    static final String LINK = "jalleto://land.com/daily_change/record";

    /**
     * Holds only static helpers, so the private constructor keeps the class from being
     * instantiated.
     */
    private DailyTestSupport() {
    }

    /** the stand-in with user u1 logged in, a GPS fix near task DR002 and the map config */
    static LandServer start(TemporaryFolder folder) throws Exception {
        LandServer server = SurveyTestSupport.startServer(folder);
        SurveyTestSupport.login(server, "u1");
        // Longitude 120.1295, latitude 30.2560; any non-zero longitude gives a real fix.
        gps(120.1295, 30.2560);
        // mapConfig has to come before dicts, because dicts writes into the base_map_config copy
        // that mapConfig creates.
        mapConfig();
        dicts();
        // read once before the screens' two request threads race on the fresh server config
        BaseSurveyRequest.Companion.getServerConfig("survey");
        return server;
    }

    /** a GPS fix (none for x = 0) */
    static void gps(double x, double y) {
        Location l = null;
        // Only the longitude is tested: exactly 0 means no fix, the latitude is then ignored, and
        // setTest receives null.
        if (x != 0) {
            l = new Location("gps");
            l.setLongitude(x);
            l.setLatitude(y);
        }
        GpsLocation gps = GpsLocation.getInstance(RuntimeEnvironment.getApplication());
        gps.setTest(l);
        if (l == null) {
            // the app-wide GpsLocation keeps its last fix until stopped
            gps.stop();
        }
    }

    /** the gt tests' map config under the name the survey screens read (base_map_config) */
    static void mapConfig() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // buildConfig writes the gt tests' database into the app's SQLite folder. The copy gives
        // the survey screens their own file, and REPLACE_EXISTING lets a second call in the same
        // run overwrite the earlier copy instead of failing because the file exists.
        GtMapFixture.buildConfig(context);
        File folder = AppPath.getAppSqliteFolder(context);
        Files.copy(new File(folder, GMapTestConfig.dbName).toPath(),
                new File(folder, context.getString(R.string.base_map_config)).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** dictionaries of the map config: regions 浙江省 > 杭州市 > 西湖区 (the tasks' 330106), 滨江区 */
    static void dicts() {
        Context context = RuntimeEnvironment.getApplication();
        // Writes through a DAO opened on the base_map_config copy, so the rows land in the
        // database the survey screens read, and only after mapConfig has made it.
        new GMobileSqliteDao(context, context.getString(R.string.base_map_config)).createOrUpdateDict(List.of(
                new GMapDict("r0", "浙江省", "330000", null, 1, 1, 0, null, 0, "dict_type_region", null),
                new GMapDict("r1", "杭州市", "330100", null, 1, 1, 0, "330000", 1, "dict_type_region", null),
                new GMapDict("r2", "西湖区", "330106", null, 2, 1, 1, "330100", 2, "dict_type_region", null),
                new GMapDict("r3", "滨江区", "330108", null, 2, 2, 1, "330100", 3, "dict_type_region", null)));
    }

    static DailyChangeListActivity openList() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        // setup runs the activity through create, start and resume before returning it; the decor
        // view is then passed to GtMapFixture.layout so the tests find the screen laid out.
        DailyChangeListActivity a = Robolectric.buildActivity(DailyChangeListActivity.class, intent).setup().get();
        GtMapFixture.layout(a.getWindow().getDecorView());
        return a;
    }

    /** the rows of a RecyclerView, by adapter position */
    static List<View> rows(View root, int id) {
        return UiTestSupport.rows(root.findViewById(id));
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the row has no view with that id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** the texts of the TextViews inside a group, in order */
    static List<String> texts(ViewGroup group) {
        return UiTestSupport.texts(group);
    }

    /** taps confirm on the showing CustomDialogUtils message, which then closes */
    static void confirm() {
        // getLatestDialog is the most recently created dialog, so this must be called right after
        // the action that shows the message; the assertTrue stops it from tapping a dialog that
        // has already closed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(com.jalleto.android.app.land.base.R.id.tvConfirm).performClick();
        // Idling runs the click's queued main-looper work before the dialog's closed state is
        // checked.
        SurveyTestSupport.idle();
        assertFalse("confirm dialog left open", d.isShowing());
    }
}
