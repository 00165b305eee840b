package com.jalleto.android.app.land.zhej.patrol;

import static com.jalleto.android.app.land.zhej.patrol.PatrolTestSupport.task;
import static com.jalleto.android.app.survey.SurveyTestSupport.idle;
import static com.jalleto.android.app.survey.SurveyTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.app.land.zhej.patrol.bean.TTask;
import com.jalleto.android.app.land.zhej.patrol.bean.TaskFeature;
import com.jalleto.android.app.land.zhej.patrol.history.History2Activity;
import com.jalleto.android.app.land.zhej.patrol.history.HistoryActivity;
import com.jalleto.android.app.land.zhej.patrol.history.ProvinceFragment;
import com.jalleto.android.gt.base.view.FieldView;
import com.jalleto.android.gt.base.view.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import landserver.LandServer;

/** The history of a reported task: the records of each level the user may see, with reply and photos. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class History2ActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LandServer server;
    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        server = PatrolTestSupport.start(folder, "u1");
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // a city review of the same business beside the county check T003
        ObjectNode city = task(server, "T003").deepCopy();
        city.put("id", "T003C").put("taskLevel", 1).put("directorId", "u2").put("directorName", "李四").put("taskReply", "市级复查通过");
        city.putArray("ttaskFiles");
        server.store().table("patrolTasks").add(city);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private History2Activity open() {
        History2Activity activity = Robolectric.buildActivity(History2Activity.class, new Intent(app, History2Activity.class)
                .putExtra("taskId", "T003")).setup().get();
        waitFor(() -> ((FieldView) activity.findViewById(R.id.fvReply)).getValueWithoutThrows() != null && ((FieldView) activity.findViewById(R.id.fvReply)).getValueWithoutThrows().length() > 0);
        return activity;
    }

    private static String value(History2Activity activity, int id) {
        return String.valueOf(((FieldView) activity.findViewById(id)).getValue());
    }

    @Test
    public void countyUserSeesTheCountyCheck() {
        History2Activity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.tvCity).getVisibility());
        assertEquals("张三", value(activity, R.id.fvName));
        // a task without plots: its own place
        assertEquals("西湖区北山街道", value(activity, R.id.fvAddress));
        assertEquals("现场已核实，未发现违法占地", value(activity, R.id.fvReply));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rlPhoto)).getAdapter().getItemCount());
    }

    @Test
    public void cityUserSeesTheCityReviewFirst() {
        PatrolTestSupport.login(server, "u2");
        History2Activity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvCity).getVisibility());
        assertEquals("市级复查通过", value(activity, R.id.fvReply));
        activity.findViewById(R.id.tvCountry).performClick();
        assertEquals("现场已核实，未发现违法占地", value(activity, R.id.fvReply));
    }

    @Test
    public void switchingTabsKeepsOnePinPerPhoto() {
        PatrolTestSupport.login(server, "u2");
        History2Activity activity = open();
        MapView map = activity.findViewById(R.id.mapView);
        activity.findViewById(R.id.tvCountry).performClick();
        waitFor(() -> map.getMap() != null && map.getMap().createOverlay("PHOTO_MARKER").getMarkerList().size() == 1);
        // the city review has no photos; back on the county check its one photo has one pin
        activity.findViewById(R.id.tvCity).performClick();
        activity.findViewById(R.id.tvCountry).performClick();
        idle();
        assertEquals(1, map.getMap().createOverlay("PHOTO_MARKER").getMarkerList().size());
    }

    @Test
    public void olderHistoryScreenShowsOnlyTheTappedLevel() {
        PatrolTestSupport.login(server, "u2");
        // this screen loads a photo address without "oss" as a local file, so the check keeps none here
        task(server, "T003").putArray("ttaskFiles");
        TTask task = new TTask();
        task.setBusinessId("B003");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class, new Intent(app, HistoryActivity.class)
                .putExtra("task", task).putExtra("featureList", new ArrayList<TaskFeature>())).setup().get();
        // the city review and the county check, each in its own fragment
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ProvinceFragment && f.getView() != null
                && !TextUtils.isEmpty(((FieldView) f.getView().findViewById(R.id.fvReply)).getValueWithoutThrows())).count() == 2);
        activity.findViewById(R.id.tvCountry).performClick();
        idle();
        List<String> shown = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProvinceFragment && !f.isHidden()) {
                shown.add(String.valueOf(((FieldView) f.requireView().findViewById(R.id.fvReply)).getValue()));
            }
        }
        assertEquals(List.of("现场已核实，未发现违法占地"), shown);
    }
}
