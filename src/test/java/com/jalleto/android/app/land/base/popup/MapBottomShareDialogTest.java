/*
 * Drives three views from the popup package under Robolectric: a dialog sheet, a popup window and
 * a multi-option sheet. Each share button is clicked, and the next started activity's URI is split
 * into scheme, host, path and query parameters to check that the point and its name were carried
 * over. Point is built longitude first, and each URI is checked for where latitude and longitude
 * land. The multi-select test measures and lays out the sheet by hand so its rows exist, then
 * reads each row's selected state.
 */
package com.jalleto.android.app.land.base.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.jalleto.android.app.land.base.R;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.coord.geometry.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Share a spot to the map apps: the bottom sheet plans a route to the point in Amap, Baidu or Tencent
 * maps; the bottom popup marks the point in Amap or Baidu maps. The multi-select sheet toggles options
 * and reports the chosen indexes on confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class MapBottomShareDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        AppData.setContext(RuntimeEnvironment.getApplication());
        // An Activity taken through setup gives the views a window and lets shadowOf record the
        // intents they start.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void routeToThePointInEachMapApp() {
        new MapBottomShareDialog(activity, "图斑位置", new Point(120.15, 30.28)).showBottom();
        // Takes the newest dialog Robolectric has seen, which is the sheet just shown, since
        // nothing else in this test opens one.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        sheet.findViewById(R.id.tvAmap).performClick();
        // getNextStartedActivity consumes the oldest intent not yet read, so reading right after
        // each click pairs each URI with its button.
        Uri amap = shadowOf(activity).getNextStartedActivity().getData();
        // Scheme, host and path are joined here, and the query string is checked one parameter at
        // a time below.
        assertEquals("amapuri://route/plan/", amap.getScheme() + "://" + amap.getHost() + amap.getPath());
        // Point(120.15, 30.28) is longitude then latitude, so dlat must get 30.28 and dlon 120.15.
        assertEquals("30.28", amap.getQueryParameter("dlat"));
        assertEquals("120.15", amap.getQueryParameter("dlon"));
        assertEquals("图斑位置", amap.getQueryParameter("dname"));

        sheet.findViewById(R.id.tvBaidu).performClick();
        Uri baidu = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("baidumap://map/direction", baidu.getScheme() + "://" + baidu.getHost() + baidu.getPath());
        // One parameter packs latitude, longitude and the name, with a pipe between the
        // coordinates and the name.
        assertEquals("latlng:30.28,120.15|name:图斑位置", baidu.getQueryParameter("destination"));
        assertEquals("driving", baidu.getQueryParameter("mode"));

        sheet.findViewById(R.id.tvTencent).performClick();
        Uri tencent = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("qqmap://map/routeplan", tencent.getScheme() + "://" + tencent.getHost() + tencent.getPath());
        assertEquals("图斑位置", tencent.getQueryParameter("to"));
        assertEquals("CurrentLocation", tencent.getQueryParameter("fromcoord"));

        // the share buttons leave the sheet open; cancel closes it
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tvCancel).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void popupMarksThePoint() {
        new MapBottomSharePopup(activity, "界桩 12", new Point(120.15, 30.28))
                .showAtBottom(activity.getWindow().getDecorView());
        // A PopupWindow is not a Dialog, so it is fetched from the application's shadow rather
        // than from ShadowDialog.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Showing the popup dims the activity window to half alpha; dismiss at the end must set it
        // back to 1.
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0.001f);

        popup.getContentView().findViewById(R.id.layoutGaode).performClick();
        Uri amap = shadowOf(activity).getNextStartedActivity().getData();
        // Only the host is checked for this URI; its scheme is left open.
        assertEquals("viewMap", amap.getHost());
        assertEquals("30.28", amap.getQueryParameter("lat"));
        assertEquals("120.15", amap.getQueryParameter("lon"));
        assertEquals("界桩 12", amap.getQueryParameter("poiname"));

        popup.getContentView().findViewById(R.id.layoutBaidu).performClick();
        Uri baidu = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("baidumap://map/marker", baidu.getScheme() + "://" + baidu.getHost() + baidu.getPath());
        // Latitude first, then longitude, separated by a comma: 30.28,120.15.
        assertEquals("30.28,120.15", baidu.getQueryParameter("location"));

        popup.dismiss();
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void multiSelectTogglesOptionsAndReportsOnConfirm() {
        // Index 2 starts selected, and the list is mutable, so a change made to it in place would
        // show in the final check.
        List<Integer> select = new ArrayList<>(Arrays.asList(2));
        List<String> confirmed = new ArrayList<>();
        // The callback is a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
        new MultiOptionSelectDialog(activity, Arrays.asList("耕地", "园地", "林地"), select, chosen -> {
            confirmed.add(chosen.toString());
            return kotlin.Unit.INSTANCE;
        }).showBottom();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View root = sheet.getWindow().getDecorView();
        RecyclerView list = sheet.findViewById(R.id.recyclerView);

        // The RecyclerView has child rows only after a measure and layout pass, so checks() would
        // see none before this.
        layout(root);
        assertEquals("[false, false, true]", checks(list));
        // Row 0 gets selected, and clicking row 2 clears the preselected index, which gives [true,
        // false, false].
        list.getChildAt(0).findViewById(R.id.layoutContent).performClick();
        list.getChildAt(2).findViewById(R.id.layoutContent).performClick();
        // A second pass, so the rows show their new state before they are read.
        layout(root);
        assertEquals("[true, false, false]", checks(list));

        sheet.findViewById(R.id.tvConfirm).performClick();
        // Confirm calls back exactly once, with the indexes chosen at that moment: only 0.
        assertEquals("[[0]]", confirmed.toString());
        assertEquals("the caller's selection is copied, not changed", "[2]", select.toString());
        assertFalse(sheet.isShowing());
    }

    /**
     * Reads each laid-out row's imgShow selected state in child order; rows not laid out are not
     * counted.
     */
    private static String checks(RecyclerView list) {
        List<Boolean> checks = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            checks.add(list.getChildAt(i).findViewById(R.id.imgShow).isSelected());
        }
        return checks.toString();
    }

    private static void layout(View root) {
        // Width fixed at 1080 and height at most 1920, so the sheet takes its content height
        // within that cap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }
}
