/*
 * Drives the image-patrol list activity end to end under Robolectric, by the same screens and
 * bindings a user would touch. Every test starts the same way: the map database is installed, a
 * user is logged in against the rule's LandServer, and the activity is opened through its
 * deep-link intent. The tests then work the list page, the lot popup, the filter drawer and the
 * map page through their view bindings. The activity's data arrives asynchronously on the main
 * looper, so the helpers poll with waitFor until the task list and its rows agree. Assertions
 * compare record ids, displayed texts and the marker counts of named map overlays.
 */
package com.jalleto.android.app.land.zhej.tif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.lib.image.R;
import com.jalleto.android.app.land.lib.image.databinding.FragmentPatroTifFilterBinding;
import com.jalleto.android.app.land.lib.image.databinding.FragmentPatrolTifList2Binding;
import com.jalleto.android.app.land.lib.image.databinding.FragmentPatrolTifListItem2Binding;
import com.jalleto.android.app.land.lib.image.databinding.FragmentPatrolTifMap2Binding;
import com.jalleto.android.app.land.lib.image.databinding.PopPatrolTifTaskTypeLot2Binding;
import com.jalleto.android.app.land.lib.image.databinding.ViewHomeMapCustomMapBinding;
import com.jalleto.android.app.land.zhej.tif.map.PatrolTifMap2Fragment;
import com.jalleto.android.gt.base.map.overlay.Marker;
import com.jalleto.android.gt.base.view.map.GtMapFixture;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.jalleto.android.app.land.base.AppBaseServerRule;
import com.jalleto.android.app.land.base.TestAppApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** The image-patrol list opened by its deep link against the server stand-in: list, map, filters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class PatrolTifList2ActivityTest {
    @Rule
    public AppBaseServerRule rule = new AppBaseServerRule();

    /**
     * This field is replaced by each call to open(). A test that logs in as another user must call
     * open() again, or the activity keeps the session it was created with.
     */
    private PatrolTifList2Activity activity;

    @Before
    public void setUp() throws Exception {
        // The map config and the login come first, so the activity is created with the map file in
        // place and a user already set; open() comes last.
        TifTestSupport.mapConfig();
        TifTestSupport.login(rule.server, "u1");
        open();
    }

    private void open() {
        // setClass makes the intent explicit so Robolectric builds this activity, while
        // ACTION_VIEW and the jalleto URI keep it shaped like the deep link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jalleto://zhj.land.com/tif/list"))
                .setClass(RuntimeEnvironment.getApplication(), PatrolTifList2Activity.class);
        // setup() drives the activity through create, start and resume, so its fragments exist
        // when the test begins.
        activity = Robolectric.buildActivity(PatrolTifList2Activity.class, intent).setup().get();
    }

    private List<String> ids() {
        // The ids come in the activity's current task-list order, so comparing them also checks
        // the sort order; the same list is shown as the state when a wait times out.
        List<String> ids = new ArrayList<>();
        for (TifTaskInfo info : activity.getTaskList()) {
            ids.add(info.getRecordId());
        }
        return ids;
    }

    private <T extends Fragment> T fragment(Class<T> clazz) {
        // Only the activity's top-level fragments are searched, and the first instance of the
        // class wins; child fragments such as the filter drawer are reached separately.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (clazz.isInstance(f)) {
                return clazz.cast(f);
            }
        }
        // A missing page fails the test with the class name instead of returning null.
        throw new AssertionError("no " + clazz);
    }

    private FragmentPatrolTifList2Binding list() {
        // The binding is made afresh on every call, so it always wraps the list fragment's current
        // view; requireView throws if that view is gone.
        return FragmentPatrolTifList2Binding.bind(fragment(PatrolTifList2Fragment.class).requireView());
    }

    private List<FragmentPatrolTifListItem2Binding> rows() {
        return UiTestSupport.rows(list().recyclerView, FragmentPatrolTifListItem2Binding::bind);
    }

    /** waits for the list to show exactly these spots */
    private void shows(String... ids) {
        // The wait ends only when the data and the rendered rows both match, since the task list
        // can change before the adapter has drawn it. For example, shows("R003", "R001", "R002")
        // needs ids() to equal exactly that list, order included, and rows() to hold 3 entries.
        TifTestSupport.waitFor(() -> ids().equals(List.of(ids)) && rows().size() == ids.length, this::ids);
    }

    @Test
    public void listLoadsTheSpotsNewestFirstWithTheirShapes() {
        // The three records come sorted by receipt time, newest first.
        shows("R003", "R001", "R002");
        assertNotNull(activity.getTaskList().get(0).getTaskGeometry());
        // The hint reports the total count ("总共 3 个", 3 in all).
        assertEquals("总共 3 个", list().tvHint.getText().toString());
        List<FragmentPatrolTifListItem2Binding> rows = rows();
        assertEquals("图斑编号：BSM003", rows.get(0).tvTitle.getText().toString());
        // year S quarter, batch in two digits
        assertEquals("图斑批次：2024S202", rows.get(0).tvLot.getText().toString());
        assertEquals("接收时间：2024-06-18 08:00:00", rows.get(0).tvTime.getText().toString());
        // the history entry only for a spot with feedback
        assertEquals(View.VISIBLE, rows.get(0).layoutHistory.getVisibility());
        assertEquals(View.GONE, rows.get(1).layoutHistory.getVisibility());
        // the time sort flips to oldest first
        list().layoutSelectTime.performClick();
        shows("R001", "R002", "R003");
    }

    @Test
    public void keywordAndLotFiltersNarrowTheList() {
        shows("R003", "R001", "R002");
        EditText search = list().etSearchShow;
        search.setText("BSM002");
        // Pressing the keyboard's search key is simulated here after the text is set.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows("R002");
        // An emptied keyword, searched again, brings back all three records in their first order.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows("R003", "R001", "R002");

        // the lot popup: year and quarter (shown 1-based, sent to the server as fileQuarter 2)
        list().layoutSelectLot.performClick();
        PopPatrolTifTaskTypeLot2Binding lot = lotPopup();
        lot.fieldYear.setValue("2024");
        lot.fieldQuarter.setValue("第二季度");
        // The helper clicks the ButtonView's inner button, not the outer view.
        click(lot.btnOk);
        // The chosen quarter is stored in the activity's other map as the string "2".
        assertEquals("2", activity.getOtherMap().get("quarter"));
        shows("R003");
        // opened again, the popup offers the batches of that year and quarter, the first chosen
        list().layoutSelectLot.performClick();
        PopPatrolTifTaskTypeLot2Binding again = lotPopup();
        // The batch field is filled only after the batches for 2024 Q2 arrive, so the test waits
        // for it to show "2" instead of reading it at once.
        TifTestSupport.waitFor(() -> "2".equals(String.valueOf(again.fieldNumber.getValue())), again.fieldNumber::getValue);
        assertEquals("第二季度", again.fieldQuarter.getValue().toString());
        // Clear and then confirm removes the lot filter, which restores all three records.
        click(again.btnClear);
        click(again.btnOk);
        shows("R003", "R001", "R002");
    }

    /** a ButtonView passes its listener to its inner button */
    static void click(View buttonView) {
        // findViewById returns null when the view has no btnShow child, so the click then fails
        // with a NullPointerException.
        buttonView.findViewById(R.id.btnShow).performClick();
    }

    @Test
    public void theDrawersTimeSpanFiltersByReceiptDay() {
        shows("R003", "R001", "R002");
        list().layoutSelectFilter.performClick();
        // Idling lets the drawer's fragment transaction run, so its child fragment and view exist
        // before they are looked up.
        TifTestSupport.idle();
        // the drawer's filter is a child of the list page
        Fragment drawer = fragment(PatrolTifList2Fragment.class).getChildFragmentManager().getFragments().get(0);
        FragmentPatroTifFilterBinding filter = FragmentPatroTifFilterBinding.bind(drawer.requireView());
        filter.tvTimeStart.setText("2024-06-30");
        // Here the start date is later than the end date.
        filter.tvTimeEnd.setText("2024-06-01");
        filter.layoutConfirm.performClick();
        // The confirm is refused with this toast ("the start time cannot be later than the end
        // time").
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        // a single day counts whole
        filter.tvTimeStart.setText("2024-03-10");
        filter.tvTimeEnd.setText("2024-03-10");
        filter.layoutConfirm.performClick();
        // Start and end are both 2024-03-10, yet the two records received that day still match, so
        // the end bound covers the whole day.
        shows("R001", "R002");
    }

    @Test
    public void theDrawerShowsItsSpanAgainAndKeepsIt() {
        shows("R003", "R001", "R002");
        list().layoutSelectFilter.performClick();
        TifTestSupport.idle();
        Fragment drawer = fragment(PatrolTifList2Fragment.class).getChildFragmentManager().getFragments().get(0);
        FragmentPatroTifFilterBinding filter = FragmentPatroTifFilterBinding.bind(drawer.requireView());
        filter.tvTimeStart.setText("2024-03-10");
        filter.tvTimeEnd.setText("2024-03-11");
        // This waits for any running refresh to finish first; per settled(), a refresh asked for
        // while one is running is not started, and the confirm would be lost.
        settled();
        filter.layoutConfirm.performClick();
        shows("R001", "R002");
        // reopened: the span is shown as chosen, and confirming again keeps it
        list().layoutSelectFilter.performClick();
        TifTestSupport.idle();
        // The binding from before reopening is still read, so these pass only if the drawer shows
        // the same view again with the earlier dates in it.
        assertEquals("2024-03-10", filter.tvTimeStart.getText().toString());
        assertEquals("2024-03-11", filter.tvTimeEnd.getText().toString());
        settled();
        filter.layoutConfirm.performClick();
        shows("R001", "R002");
    }

    /** the list's refresh has finished (a refresh asked for before that is not started) */
    private void settled() {
        // State None means no refresh or load is running; on time-out the current state is shown.
        TifTestSupport.waitFor(() -> list().refreshLayout.getState() == RefreshState.None, () -> list().refreshLayout.getState());
    }

    private static PopPatrolTifTaskTypeLot2Binding lotPopup() {
        // The shadow application returns the most recently shown popup. Asserting it is showing
        // makes a stale, dismissed popup fail the test.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return PopPatrolTifTaskTypeLot2Binding.bind(popup.getContentView());
    }

    @Test
    public void locatingASpotShowsItOnTheMapAmongEverySpot() {
        shows("R003", "R001", "R002");
        // Row 0 is R003, so the map page opens focused on BSM003.
        rows().get(0).imgLocation.performClick();
        PatrolTifMap2Fragment map = fragment(PatrolTifMap2Fragment.class);
        FragmentPatrolTifMap2Binding binding = map.binding;
        // The window is laid out through GtMapFixture before the test waits for the map to load.
        GtMapFixture.layout(activity.getWindow().getDecorView());
        TifTestSupport.waitFor(binding.mapView::isLoaded, () -> "map");
        TifTestSupport.waitFor(() -> "BSM003".equals(String.valueOf(binding.tvTitle.getValue())), binding.tvTitle::getValue);
        // On the map the lot reads "2024S2", unlike the list row's "2024S202".
        assertEquals("2024S2", binding.tvLot.getValue().toString());
        assertEquals(View.VISIBLE, binding.layoutFeedbackHistory.getVisibility());
        // every spot's outline and centre point
        TifTestSupport.waitFor(() -> markers(binding).size() == 6, () -> markers(binding));
    }

    @Test
    public void theMapsSearchBarsLotFilterRedrawsTheSpots() {
        shows("R003", "R001", "R002");
        // This time the map is opened from the list's map button, not from a row.
        list().imgMap.performClick();
        FragmentPatrolTifMap2Binding binding = fragment(PatrolTifMap2Fragment.class).binding;
        GtMapFixture.layout(activity.getWindow().getDecorView());
        TifTestSupport.waitFor(() -> markers(binding).size() == 6, () -> markers(binding));
        // the map shown from the list carries the task search bar under its title row
        assertEquals(2, binding.layoutTop.getChildCount());
        ViewHomeMapCustomMapBinding search = ViewHomeMapCustomMapBinding.bind(binding.layoutTop.getChildAt(1));
        search.layoutSelectLot.performClick();
        PopPatrolTifTaskTypeLot2Binding lot = lotPopup();
        lot.fieldYear.setValue("2024");
        lot.fieldQuarter.setValue("第二季度");
        click(lot.btnOk);
        // The list ids and the markers are checked together: after the filter only R003 remains,
        // and its outline and centre make 2 markers.
        TifTestSupport.waitFor(() -> ids().equals(List.of("R003")) && markers(binding).size() == 2, () -> ids() + " " + markers(binding));
    }

    private static List<Marker> markers(FragmentPatrolTifMap2Binding binding) {
        // The markers are read from the overlay named OVERLAY_NAME_TASK; the statistic overlays
        // are read by their own names.
        return binding.mapView.getMap().createOverlay(PatrolTifMap2Fragment.OVERLAY_NAME_TASK).getMarkerList();
    }

    @Test
    public void theProvinceUsersMapShowsTheRegionCounts() {
        // The test logs in again as u0 and reopens, so the new activity runs under that user and
        // not the one from setUp.
        TifTestSupport.login(rule.server, "u0");
        open();
        shows("R003", "R001", "R002");
        list().imgMap.performClick();
        FragmentPatrolTifMap2Binding binding = fragment(PatrolTifMap2Fragment.class).binding;
        GtMapFixture.layout(activity.getWindow().getDecorView());
        // 浙江省, 杭州市 and 西湖区, three spots each
        TifTestSupport.waitFor(() -> Stream.of(PatrolTifMap2Fragment.OVERLAY_NAME_TASK_STATISTIC_PROVINCE, PatrolTifMap2Fragment.OVERLAY_NAME_TASK_STATISTIC_CITY,
                PatrolTifMap2Fragment.OVERLAY_NAME_TASK_STATISTIC).allMatch(o -> binding.mapView.getMap().createOverlay(o).getMarkerList().size() == 1), () -> "statistics");
    }
}
