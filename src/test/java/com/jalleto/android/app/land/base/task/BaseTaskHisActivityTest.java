/*
 * Opens TestHisActivity, a history screen whose records come from the static RECORDS list and
 * whose query calls are kept in queries, then checks what its list shows. Each row is read as
 * "label|text", where the label is the date text, or empty when the date is hidden. Tests set the
 * user on the shared application, and tearDown clears it so the next test starts logged out.
 * Loading and the refresh layout run across looper turns, so every check waits by polling through
 * UiTestSupport.
 */
package com.jalleto.android.app.land.base.task;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.R;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.gt.base.view.map.GtMapFixture;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task history list (BaseTaskHisActivity): records load on opening, more pages append, a day's records share
 * one date label, the map icon opens a record, and without a logged-in user nothing is queried.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class BaseTaskHisActivityTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Before
    public void setUp() {
        // the refresh layouts' header and footer, as the main app registers them at start
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        // RECORDS is static, so it is emptied before refilling, or an earlier test's records would
        // remain.
        TestHisActivity.RECORDS.clear();
        // The old Date constructor counts years from 1900 and months from 0, so 4 is May, here at
        // noon local time.
        long d1 = new Date(126, 4, 20, 12, 0).getTime();
        // three records on 05/20, two on 05/19, one on 05/18 (newest first)
        for (long t : new long[]{d1, d1 - 3600_000, d1 - 7200_000, d1 - DAY, d1 - DAY - 60_000, d1 - 2 * DAY}) {
            // Ids follow the list size, so r0 is the newest record and r5 the oldest.
            TestHisActivity.RECORDS.add(new TestHisActivity.Record(new Date(t), "r" + TestHisActivity.RECORDS.size()));
        }
    }

    @After
    public void tearDown() {
        // The user lives on the shared application, so it is cleared after every test.
        app().setUserInfo(null);
    }

    private static AppApplication app() {
        return (AppApplication) RuntimeEnvironment.getApplication();
    }

    private static TestHisActivity open() {
        TestHisActivity activity = Robolectric.buildActivity(TestHisActivity.class).setup().get();
        // Lays the window out and idles, so the first page can load and bind its rows before the
        // test reads them.
        GtMapFixture.layout(activity.getWindow().getDecorView());
        GtMapFixture.idle();
        return activity;
    }

    /** runs the main looper in 100 ms steps (the refresh layout animates) until the condition holds, at most 20 s */
    private static void await(BooleanSupplier condition) {
        UiTestSupport.waitFor(condition, () -> "condition not met in time");
    }

    private static List<String> rows(TestHisActivity activity) {
        List<String> out = new ArrayList<>();
        for (View row : UiTestSupport.rows(activity.findViewById(R.id.recyclerView))) {
            TextView time = row.findViewById(R.id.tvTime);
            // A hidden date label becomes an empty string, so only the first row of each day shows
            // its date.
            String label = time.getVisibility() == View.VISIBLE ? time.getText().toString() : "";
            out.add(label + "|" + ((TextView) row.findViewById(R.id.tvShow)).getText());
        }
        return out;
    }

    @Test
    public void pagesOfRecordsGroupedByDay() {
        // A logged-in user, which the screen needs before it queries.
        app().setUserInfo(new UserInfo("lisi", "330100", "李四", 1, "token", new Date(), 7 * DAY));
        TestHisActivity activity = open();
        // The first load shows three records, r0 to r2, all on the same day, so only r0 carries
        // the label.
        await(() -> !activity.queries.isEmpty() && rows(activity).size() == 3);
        assertEquals(Arrays.asList("05/20|r0", "|r1", "|r2"), rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoData).getVisibility());

        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadMore();
        await(() -> rows(activity).size() == 6);
        assertEquals(Arrays.asList("05/20|r0", "|r1", "|r2", "05/19|r3", "|r4", "05/18|r5"), rows(activity));

        // a refresh reloads every page already shown, from the first
        SmartRefreshLayout refreshLayout = activity.findViewById(R.id.refreshLayout);
        // Waits for the load-more to finish, so the refresh starts from an idle layout.
        await(() -> refreshLayout.getState() == RefreshState.None);
        refreshLayout.autoRefresh();
        await(() -> activity.queries.size() == 3);
        // Three calls in all: the opening load, the load-more, and a single refresh call that
        // covers both pages shown.
        assertEquals(Arrays.asList("1x1", "2x1", "1x2"), activity.queries);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Child 4 is r4, the second row of 05/19; its map icon must hand exactly that record to
        // opened.
        list.getChildAt(4).findViewById(R.id.imgMap).performClick();
        assertSame(TestHisActivity.RECORDS.get(4), activity.opened);
    }

    @Test
    public void withoutUserNothingIsQueried() {
        TestHisActivity activity = open();
        // With no user the screen shows a toast instead of querying.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户登录信息失效，请重新登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.queries.size());

        // an empty history shows the no-data text
        app().setUserInfo(new UserInfo("lisi", "330100", "李四", 1, "token", new Date(), 7 * DAY));
        // Cleared after the screen has opened, so the refresh finds no records at all.
        TestHisActivity.RECORDS.clear();
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoRefresh();
        await(() -> activity.queries.size() == 1);
        // One more idle, so the no-data view is updated after the empty result.
        GtMapFixture.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoData).getVisibility());
    }
}
