/*
 * Exercises RegionSelectPopup on a small region tree: one province, two cities and three
 * districts. setUp parses TREE into ZjRegionInfo roots and hosts an anchor view in a bare
 * activity. show() opens the popup and returns its container of columns. click() and columns() lay
 * the window out at 1080×1920 before reading rows, because RecyclerView creates its row views only
 * during layout. Each test checks the rendered columns as a string, and checks the region callback
 * through the picked list.
 */
package com.jalleto.android.app.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalleto.android.app.land.base.R;
import com.jalleto.android.core.base.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The region picker drills down one column per level of the region tree (from the server's region tree
 * JSON); closing it reports the region picked, but only when it differs from the one it opened with.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionSelectPopupTest {
    /**
     * Zhejiang 330000 (level 1) holds Hangzhou 330100, with two districts, and Ningbo 330200, with
     * one; this difference decides whether a "全" row appears.
     */
    private static final String TREE = "[{\"code\":\"330000\",\"name\":\"浙江省\",\"regionLevel\":1,\"children\":["
            + "{\"code\":\"330100\",\"name\":\"杭州市\",\"regionLevel\":2,\"children\":["
            + "{\"code\":\"330102\",\"name\":\"上城区\",\"regionLevel\":3},{\"code\":\"330106\",\"name\":\"西湖区\",\"regionLevel\":3}]},"
            + "{\"code\":\"330200\",\"name\":\"宁波市\",\"regionLevel\":2,\"children\":["
            + "{\"code\":\"330203\",\"name\":\"海曙区\",\"regionLevel\":3}]}]}]";

    private View anchor;
    private List<RegionInfo> tree;
    /**
     * Each reported region adds "code name" here, so an empty list means nothing was reported.
     */
    private final List<String> picked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppData.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = new FrameLayout(activity);
        // -1 is MATCH_PARENT, so the anchor spans the width and is 100 px tall.
        activity.setContentView(anchor, new ViewGroup.LayoutParams(-1, 100));
        // The main looper is drained so the activity's pending work is done before the popup is
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        tree = new ArrayList<>();
        for (JsonNode node : new ObjectMapper().readTree(TREE)) {
            // "sys1" and null are passed as they stand for every root.
            tree.add(new ZjRegionInfo(node, "sys1", null));
        }
    }

    @Test
    public void drillDownAndPickADistrict() {
        ViewGroup columns = show(null);
        // opens at the first province (its own "全" row), its cities in the next column
        assertEquals("[[浙江省*], [全浙江省*, 杭州市, 宁波市]]", columns(columns));

        click(columns, 1, "杭州市");
        assertEquals("[[浙江省*], [全浙江省, 杭州市*, 宁波市], [全杭州市*, 上城区, 西湖区]]", columns(columns));
        click(columns, 2, "西湖区");
        assertEquals("[[浙江省*], [全浙江省, 杭州市*, 宁波市], [全杭州市, 上城区, 西湖区*]]", columns(columns));

        // viewBottom closes the popup, and the district picked last, 西湖区 330106, is reported once.
        columns.getRootView().findViewById(R.id.viewBottom).performClick();
        assertEquals("[330106 西湖区]", picked.toString());
    }

    @Test
    public void levelsFollowTheSelectionAndUnchangedChoiceIsNotReported() {
        // The lookup starts at the province, so it searches its cities and their districts.
        RegionInfo xihu = tree.get(0).getRegionByCode("330106");
        // Opening with 西湖区 preselects the whole path, so all three columns show at once.
        ViewGroup columns = show(xihu);
        assertEquals("[[浙江省*], [全浙江省, 杭州市*, 宁波市], [全杭州市, 上城区, 西湖区*]]", columns(columns));

        // another city hides the district column of the first; its own has one district, so no "全" row
        click(columns, 1, "宁波市");
        assertEquals("[[浙江省*], [全浙江省, 杭州市, 宁波市*], [海曙区]]", columns(columns));
        // picking the province row itself keeps only the city column
        click(columns, 1, "全浙江省");
        assertEquals("[[浙江省*], [全浙江省*, 杭州市, 宁波市]]", columns(columns));
        click(columns, 1, "杭州市");
        click(columns, 2, "西湖区");
        columns.getRootView().findViewById(R.id.viewBottom).performClick();
        // The choice is back to the one the popup opened with, so nothing is reported despite the
        // changes in between.
        assertEquals("[]", picked.toString());
    }

    @Test
    public void closedUntouchedWithoutARegionReportsNothing() {
        ViewGroup columns = show(null);
        columns.getRootView().findViewById(R.id.viewBottom).performClick();
        // With no starting region and no click, the province shown first is not reported either.
        assertEquals("[]", picked.toString());
    }

    private ViewGroup show(RegionInfo select) {
        new RegionSelectPopup(anchor, tree, select, region -> {
            picked.add(region.getRegionCode() + " " + region.getRegionName());
            // The listener is a Kotlin function type, so the Java lambda has to return
            // Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        }).showAsDropDown(anchor);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // layoutContent holds one child per column, in level order, and hidden columns stay among
        // its children.
        return popup.getContentView().findViewById(R.id.layoutContent);
    }

    private void click(ViewGroup columns, int column, String name) {
        // Layout comes first so the recycler has created its rows.
        layout(columns);
        RecyclerView list = columns.getChildAt(column).findViewById(R.id.recyclerView);
        // Only attached rows are searched; with a 1920 px window all rows of this tree fit.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tvShow);
            if (name.contentEquals(row.getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The visible columns, each as its rows; the selected rows end in '*'. */
    private static String columns(ViewGroup columns) {
        layout(columns);
        List<List<String>> result = new ArrayList<>();
        for (int c = 0; c < columns.getChildCount(); c++) {
            // Hidden columns are skipped, which is how a column hidden by the picker drops out of
            // the string.
            if (columns.getChildAt(c).getVisibility() != View.VISIBLE) continue;
            RecyclerView list = columns.getChildAt(c).findViewById(R.id.recyclerView);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView row = list.getChildAt(i).findViewById(R.id.tvShow);
                rows.add(row.getText() + (row.isSelected() ? "*" : ""));
            }
            result.add(rows);
        }
        return result.toString();
    }

    private static void layout(ViewGroup columns) {
        View root = columns.getRootView();
        // EXACTLY fixes the root at 1080×1920 whatever size the views ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
