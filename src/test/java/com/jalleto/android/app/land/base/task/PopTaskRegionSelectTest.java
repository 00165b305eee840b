/*
 * Builds a small region tree with TreeNodeHelper and opens PopTaskRegionSelect on it, with or
 * without a preselected code. The popup's content is measured and laid out by hand so the
 * RecyclerView columns have rows; rows are then clicked by label, and the content is laid out
 * again after each click. Closing is a click on viewBottom followed by an idle main looper, after
 * which the reports are read from results and calls. Each child column starts with an entry that
 * has 全 before the parent's name, standing for the whole parent.
 */
package com.jalleto.android.app.land.base.task;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalleto.android.app.land.base.R;
import com.jalleto.android.lib.base.adapter.tree.TreeNodeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The region picker (PopTaskRegionSelect) over a province / city / county tree: columns open as the user picks,
 * and closing the picker reports one county's code, a city's code for a whole city, or null for everything.
 */
@RunWith(RobolectricTestRunner.class)
public class PopTaskRegionSelectTest {
    private Activity activity;
    private TreeNodeHelper<RegionInfo> tree;
    /**
     * Every code the callback received, null included; calls counts the callbacks, so getting no
     * callback can be told apart from a null report.
     */
    private final List<String> results = new ArrayList<>();
    private int calls;

    private static RegionInfo region(String code, String name, String parent) {
        // The code fills both the first and third arguments; the parent code links the node into
        // the tree and is null at the root.
        return new RegionInfo(code, name, code, null, null, parent, null, null, null, null);
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One province, two cities and three counties; the parent codes leave 330000 as the only
        // root.
        tree = new TreeNodeHelper<>(new ArrayList<>(Arrays.asList(
                region("330000", "浙江省", null),
                region("330100", "杭州市", "330000"),
                region("330102", "上城区", "330100"),
                region("330105", "拱墅区", "330100"),
                region("330200", "宁波市", "330000"),
                region("330203", "海曙区", "330200"))));
    }

    private View open(String select) {
        // The lambda returns Unit.INSTANCE because the callback is a Kotlin function type.
        PopTaskRegionSelect pop = new PopTaskRegionSelect(activity, tree, select, true, code -> {
            calls++;
            results.add(code);
            return kotlin.Unit.INSTANCE;
        });
        View anchor = new View(activity);
        // The anchor is put into the activity's window before showAsDropDown.
        activity.setContentView(anchor);
        pop.showAsDropDown(anchor);
        // Found through the application's shadow, which records the latest PopupWindow shown.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = window.getContentView();
        // Without this pass the RecyclerViews have no child rows to read or click.
        layout(content);
        return content;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    private static List<String> labels(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tvShow)).getText().toString());
        }
        return out;
    }

    private static void click(View content, int listId, String label) {
        RecyclerView list = content.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tvShow);
            // contentEquals compares the label with the CharSequence text without converting it to
            // a String.
            if (label.contentEquals(tv.getText())) {
                tv.performClick();
                // Lays out the whole popup again, so a column opened by the click gets its rows.
                layout(content.getRootView());
                return;
            }
        }
        // The failure message lists the labels that are actually present.
        throw new AssertionError(label + " not in " + labels(list));
    }

    private void close(View content) {
        content.findViewById(R.id.viewBottom).performClick();
        // Runs the posted work, so any report caused by closing has arrived before results is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingACountyReportsItsCode() {
        View content = open(null);
        assertEquals(Arrays.asList("浙江省"), labels(content.findViewById(R.id.recyclerView1)));
        assertEquals(Arrays.asList("全浙江省", "杭州市", "宁波市"), labels(content.findViewById(R.id.recyclerView2)));
        // With nothing picked, the county column stays hidden.
        assertEquals(View.GONE, content.findViewById(R.id.layoutShow3).getVisibility());

        click(content, R.id.recyclerView2, "杭州市");
        assertEquals(View.VISIBLE, content.findViewById(R.id.layoutShow3).getVisibility());
        assertEquals(Arrays.asList("全杭州市", "上城区", "拱墅区"), labels(content.findViewById(R.id.recyclerView3)));
        click(content, R.id.recyclerView3, "上城区");
        // Child 1 of the county column is the county just clicked, after the whole-city entry at
        // 0.
        assertTrue(((TextView) ((RecyclerView) content.findViewById(R.id.recyclerView3)).getChildAt(1)
                .findViewById(R.id.tvShow)).isSelected());

        close(content);
        assertEquals(Arrays.asList("330102"), results);
    }

    @Test
    public void wholeCityReportsTheCityAndEverythingReportsNull() {
        // a county, then "all of the city": the city's code
        View content = open("330102");
        // Opening with a county code already shows its city's county column.
        assertEquals(Arrays.asList("全杭州市", "上城区", "拱墅区"), labels(content.findViewById(R.id.recyclerView3)));
        click(content, R.id.recyclerView3, "全杭州市");
        close(content);
        assertEquals(Arrays.asList("330100"), results);

        // a city, then "all of the province": no region filter
        results.clear();
        content = open("330100");
        click(content, R.id.recyclerView2, "全浙江省");
        close(content);
        // One report whose value is null: the province-wide choice carries no code.
        assertEquals(1, results.size());
        assertNull(results.get(0));

        // closing without a change reports nothing
        calls = 0;
        // Opening on a county and closing without a click must leave calls at 0.
        content = open("330203");
        close(content);
        assertEquals(0, calls);
    }

    @Test
    public void aCountyOfACityTreeOpensWithItsColumnShown() {
        // a city user's tree: the city and its counties
        tree = new TreeNodeHelper<>(new ArrayList<>(Arrays.asList(
                region("330100", "杭州市", "330000"),
                region("330102", "上城区", "330100"),
                region("330105", "拱墅区", "330100"))));
        // Here the city is the root, so its counties fill the second column instead of the third.
        View content = open("330105");
        assertEquals(View.VISIBLE, content.findViewById(R.id.layoutShow2).getVisibility());
        RecyclerView counties = content.findViewById(R.id.recyclerView2);
        assertEquals(Arrays.asList("全杭州市", "上城区", "拱墅区"), labels(counties));
        // Child 2 is 330105, after the whole-city entry and 330102.
        assertTrue(((TextView) counties.getChildAt(2).findViewById(R.id.tvShow)).isSelected());
    }
}
