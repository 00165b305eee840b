/*
 * Hosts GridMenuView, MenuView and NavBarView in a fresh BaseActivity for each test. grid builds a
 * four-column grid from the "gt/menu" assets folder, attaches it and advances the main looper so
 * the menu loads and rows bind. gridItem reads a bound row through the RecyclerView. Started
 * activities are read back from Robolectric's shadow activity and toasts from ShadowToast. The nav
 * bar test measures the "more" popup by hand before clicking inside it.
 */
package com.jalleto.android.gt.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.system.entity.MenuInfo;
import com.jalleto.android.lib.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The grid menu read from an assets folder starts a screen by class name or a deep link, and the
 * nav bar keeps its right menus within maxRightMenu, the rest behind "more".
 */
@RunWith(RobolectricTestRunner.class)
public class MenuViewsTest {
    /**
     * A new activity per test keeps one test's started intents out of the next test's shadow.
     */
    private BaseActivity activity;

    @Before
    public void setUp() {
        AppData.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private View gridItem(GridMenuView grid, int position) {
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // build the grid through grid(), which idles first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private GridMenuView grid() {
        GridMenuView grid = new GridMenuView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.configAssets, "gt/menu").addAttribute(R.attr.columnNum, "4").build());
        activity.setContentView(grid);
        // Advancing 300 ms of looper time runs the posted work that loads the assets and binds the
        // rows.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        return grid;
    }

    @Test
    public void gridMenuFromAssetsStartsItsScreens() {
        GridMenuView grid = grid();
        // The asset config yields four visible menus, and the one at position 1 carries a badge of
        // 2.
        assertEquals(4, grid.getVisibleMenuList().size());
        assertEquals("2", ((TextView) gridItem(grid, 1).findViewById(R.id.tvBadge)).getText().toString());

        gridItem(grid, 0).performClick();
        // getNextStartedActivity removes the intent it returns, so a later null means nothing
        // further was started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.jalleto.android.gt.base.page.FileSelectActivity", started.getComponent().getClassName());
        // a second tap within 1.5 s starts nothing
        gridItem(grid, 2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A newly built grid is used for the deep-link item, since the earlier tap on the first
        // grid was refused; that item starts an ACTION_VIEW intent carrying the link.
        grid = grid();
        gridItem(grid, 2).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("jalleto://zhj.land.com/home/scan", started.getDataString());
    }

    @Test
    public void gridMenuRulesForItemsThatCannotStart() {
        GridMenuView grid = grid();
        gridItem(grid, 3).performClick();
        // ShadowToast reports the latest toast, so the toast is already shown by the time
        // performClick returns.
        assertEquals(activity.getString(R.string.base_grid_menu_type_none), ShadowToast.getTextOfLatestToast());
        // a host callback decides whether the default start runs
        final List<String> seen = new ArrayList<>();
        // The callback records the alias and never calls doDefault, so the default start is
        // skipped and no intent follows.
        grid.setCustomClickCallback((menu, doDefault) -> {
            seen.add(menu.getAlias());
            return kotlin.Unit.INSTANCE;
        });
        gridItem(grid, 1).performClick();
        assertEquals(Arrays.asList("签名"), seen);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuWithoutALabelColorKeepsTheLayoutColor() {
        MenuView menu = new MenuView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.label, "签名").build());
        TextView label = menu.findViewById(R.id.tvShow);
        assertEquals("签名", label.getText().toString());
        // The expected color is that of a plain TextView under the same activity theme, which
        // shows that the label color is left unset.
        assertEquals(new TextView(activity).getCurrentTextColor(), label.getCurrentTextColor());
    }

    @Test
    public void navBarPutsExtraMenusBehindMore() {
        // With maxRightMenu 2 and three menus, the first menu keeps its own slot and the second
        // slot becomes "更多", which holds the other two.
        NavBarView bar = new NavBarView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "任务详情").addAttribute(R.attr.maxRightMenu, "2").build());
        activity.setContentView(bar);
        final List<String> clicked = new ArrayList<>();
        List<MenuInfo> menus = new ArrayList<>();
        for (String alias : new String[]{"保存", "提交", "删除"}) {
            // Every menu's click records its alias in clicked.
            menus.add(new MenuInfo(alias, 0, m -> {
                clicked.add(m.getAlias());
                return kotlin.Unit.INSTANCE;
            }));
        }
        bar.setRightMenu(menus);
        ViewGroup right = bar.findViewById(R.id.layoutRight);
        assertEquals(2, right.getChildCount());
        assertEquals("更多", ((TextView) right.getChildAt(1).findViewById(R.id.tvShow)).getText().toString());

        // Child 0 is "保存" and records it; child 1 is "更多" and opens a popup instead of recording
        // anything.
        right.getChildAt(0).performClick();
        right.getChildAt(1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView more = popup.getContentView().findViewById(R.id.recyclerView);
        // The popup's list is never laid out in the test, so it is measured and laid out by hand
        // before its view holders can be found.
        more.measure(0, 0);
        more.layout(0, 0, 400, 400);
        assertEquals(2, more.getAdapter().getItemCount());
        // Position 1 in the popup is "删除", so clicked ends up as "保存" followed by "删除".
        more.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layoutShow).performClick();
        assertEquals(Arrays.asList("保存", "删除"), clicked);
    }
}
