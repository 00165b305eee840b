package com.jalleto.android.app.land.zhej.patrol;

import static com.jalleto.android.app.land.zhej.patrol.PatrolTestSupport.confirm;
import static com.jalleto.android.app.land.zhej.patrol.PatrolTestSupport.rows;
import static com.jalleto.android.app.land.zhej.patrol.PatrolTestSupport.task;
import static com.jalleto.android.app.land.zhej.patrol.PatrolTestSupport.texts;
import static com.jalleto.android.app.survey.SurveyTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.lib.tillage.R;
import com.jalleto.android.app.land.zhej.patrol.history.History2Activity;
import com.jalleto.android.app.land.zhej.patrol.list.AlreadyVerifyFragment;
import com.jalleto.android.app.land.zhej.patrol.list.ForVerifyFragment;
import com.jalleto.android.app.land.zhej.patrol.list.MapMainFragment;
import com.jalleto.android.app.land.zhej.patrol.list.PatrolList2Activity;
import com.jalleto.android.app.land.zhej.patrol.list.SheltersFragment;
import com.jalleto.android.app.land.zhej.patrol.upload.RecordUpload2Activity;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.map.GtMapFixture;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import landserver.LandServer;

/** The land patrol lists opened by their deep link: to claim, to check, checked, the map, and claiming. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class PatrolList2ActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LandServer server;
    private AppApplication app;
    private PatrolList2Activity activity;

    @Before
    public void setUp() throws Exception {
        server = PatrolTestSupport.start(folder, "u1");
        app = (AppApplication) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jalleto://zhj.land.com/patrol/list")).setClass(app, PatrolList2Activity.class);
        activity = Robolectric.buildActivity(PatrolList2Activity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        // background work a test started (list syncs, map redraws) ends in it, not in the next test
        UiTestSupport.settle();
        server.stop();
    }

    private <T extends Fragment> T fragment(Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName());
    }

    private RecyclerView list(Class<? extends Fragment> cls) {
        return fragment(cls).requireView().findViewById(R.id.recyclerView);
    }

    /** business ids of the rows, once the list holds {@code expected} of them */
    private List<String> ids(Class<? extends Fragment> cls, int expected) {
        waitFor(() -> texts(list(cls), R.id.tvShow1).size() == expected, () -> texts(list(cls), R.id.tvShow1));
        return texts(list(cls), R.id.tvShow1);
    }

    @Test
    public void listsByState() {
        // to claim: the region's unclaimed tasks, newest first
        assertEquals(List.of("B004", "B001"), ids(SheltersFragment.class, 2));
        activity.findViewById(R.id.tvForVerify).performClick();
        assertEquals(2, activity.getSelectTabId());
        assertEquals(List.of("B005", "B002"), ids(ForVerifyFragment.class, 2));
        assertEquals("宝石山林地巡查", texts(list(ForVerifyFragment.class), R.id.tvShow2).get(1));
        activity.findViewById(R.id.tvAlreadyVerify).performClick();
        assertEquals(List.of("B003"), ids(AlreadyVerifyFragment.class, 1));
        rows(list(AlreadyVerifyFragment.class)).get(0).findViewById(R.id.ll1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(History2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("T003", next.getStringExtra("taskId"));
    }

    @Test
    public void batchClaim() {
        ids(SheltersFragment.class, 2);
        activity.findViewById(R.id.tvBatchClaim).performClick();
        assertEquals("请先选择任务", ShadowToast.getTextOfLatestToast());

        rows(list(SheltersFragment.class)).get(1).findViewById(R.id.imgSelect).performClick();
        assertTrue(rows(list(SheltersFragment.class)).get(1).findViewById(R.id.layoutParent).isSelected());
        confirm(() -> activity.findViewById(R.id.tvBatchClaim).performClick());
        assertEquals(List.of("B004"), ids(SheltersFragment.class, 1));
        assertEquals("2", task(server, "T001").path("taskState").asText());
        assertEquals("u1", task(server, "T001").path("directorId").asText());
    }

    @Test
    public void claimOfATaskTakenMeanwhileIsRefused() {
        ids(SheltersFragment.class, 2);
        rows(list(SheltersFragment.class)).get(1).findViewById(R.id.imgSelect).performClick();
        task(server, "T001").put("taskState", "2").put("directorId", "u2");
        confirm(() -> activity.findViewById(R.id.tvBatchClaim).performClick());
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("任务认领失败"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("T001"));
        assertEquals("u2", task(server, "T001").path("directorId").asText());
    }

    @Test
    public void claimOnTheMap() {
        ids(SheltersFragment.class, 2);
        // the row's position button shows the task on the map, its plots drawn
        rows(list(SheltersFragment.class)).get(1).findViewById(R.id.imgPosition).performClick();
        MapMainFragment map = fragment(MapMainFragment.class);
        MapView mapView = map.requireView().findViewById(R.id.mapView);
        // the bottom panel shows once the task's plot is selected
        waitFor(() -> map.requireView().findViewById(R.id.layoutBottomShow).getVisibility() == View.VISIBLE);
        // the map centres on the task (T001 at 120.130..120.1312, 30.25..30.2509), moved from the worker that drew it
        com.esri.arcgisruntime.geometry.Envelope shown =
                GtMapFixture.getMapHelper(mapView).getMapView().getVisibleArea().getExtent();
        assertEquals(120.1306, shown.getCenter().getX(), 0.001);
        assertEquals(30.25045, shown.getCenter().getY(), 0.001);
        // both tasks to claim: a pin and a plot each
        assertEquals(4, mapView.getMap().createOverlay(MapMainFragment.OVERLAY_NAME_TASK).getMarkerList().size());
        Button confirm = map.requireView().findViewById(R.id.btnConfirm);
        assertEquals("认领并核查", confirm.getText().toString());

        confirm(confirm::performClick);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecordUpload2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("T001", next.getStringExtra("taskId"));
        assertEquals("2", task(server, "T001").path("taskState").asText());
        assertEquals(2, activity.getSelectTabId());
    }

    @Test
    public void tasksToCheckAreKeptForTheOfflineMap() {
        activity.findViewById(R.id.tvForVerify).performClick();
        ids(ForVerifyFragment.class, 2);
        // a task to check opens its report
        rows(list(ForVerifyFragment.class)).get(1).findViewById(R.id.ll1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordUpload2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("T002", next.getStringExtra("taskId"));
        PatrolSqliteDao dao = app.getModelObject(PatrolSqliteDao.class);
        waitFor(() -> taskIds(dao).equals(List.of("T002", "T005")), () -> taskIds(dao));
        // T002 reported elsewhere: the next sync drops it, and its plots leave the offline map
        task(server, "T002").put("taskState", "3");
        activity.findViewById(R.id.tvAlreadyVerify).performClick();
        activity.findViewById(R.id.tvForVerify).performClick();
        ids(ForVerifyFragment.class, 1);
        waitFor(() -> dao.queryTaskList().size() == 1);
        assertEquals(List.of("T005"), taskIds(dao));
        assertFalse(dao.queryFeatureList("T002").isEmpty());
    }

    @Test
    public void aTaskNotYetReportedIsKeptWithoutASubmitTime() {
        activity.findViewById(R.id.tvForVerify).performClick();
        ids(ForVerifyFragment.class, 2);
        PatrolSqliteDao dao = app.getModelObject(PatrolSqliteDao.class);
        waitFor(() -> dao.queryTaskList().size() == 2);
        for (TaskInfo info : dao.queryTaskList()) {
            assertEquals(info.getId(), null, info.getTaskSubmitTime());
        }
    }

    @Test
    public void anIsoPublishTimeWithMillisecondsShowsItsOwnTime() {
        ids(SheltersFragment.class, 2);
        // the server's ISO form, with milliseconds and a numeric offset
        task(server, "T001").put("taskPublicTime", "2024-03-01T01:00:00.250+0000");
        String expected = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(Date.from(Instant.parse("2024-03-01T01:00:00.250Z")));
        activity.findViewById(R.id.tvForVerify).performClick();
        activity.findViewById(R.id.tvShelters).performClick();
        waitFor(() -> texts(list(SheltersFragment.class), R.id.tvShow4).equals(List.of("2024-03-04 09:00:00", expected)),
                () -> texts(list(SheltersFragment.class), R.id.tvShow4));
    }

    @Test
    public void aLoadMoreThatFailedOnceBringsTheNextPageOnTheSecondTry() {
        ids(SheltersFragment.class, 2);
        // ten newer tasks to claim fill the first page (ten rows); B004 and B001 fall on the second
        for (int i = 0; i < 10; i++) {
            ObjectNode t = task(server, "T004").deepCopy();
            t.put("id", "T1" + i).put("businessId", "B1" + i).put("taskPublicTime", "2024-04-1" + i + " 09:00:00");
            server.store().table("patrolTasks").add(t);
        }
        activity.findViewById(R.id.tvForVerify).performClick();
        activity.findViewById(R.id.tvShelters).performClick();
        ids(SheltersFragment.class, 10);
        SmartRefreshLayout refresh = fragment(SheltersFragment.class).requireView().findViewById(R.id.refreshLayout);

        // the first load more fails (the server refuses the request)
        UserInfo user = app.getUserInfo();
        String token = user.getToken();
        user.setToken("expired");
        ShadowToast.reset();
        refresh.autoLoadMore();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        user.setToken(token);
        refresh.autoLoadMore();
        List<String> shown = ids(SheltersFragment.class, 12);
        assertEquals(List.of("B004", "B001"), shown.subList(10, 12));
    }

    /** the tasks of the plots the offline map of tasks to check shows */
    private static List<String> taskIds(PatrolSqliteDao dao) {
        return dao.queryClaimedFeatureList().stream().map(FeatureInfo::getTaskId).distinct().sorted().toList();
    }
}
