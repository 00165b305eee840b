/*
 * Tests the screen where the user picks which apps appear on the home page. Each test logs in
 * against the rule's server and then runs the home config sync once through an activity that is
 * only created, so that home.db is filled. It then builds a fully set-up activity and waits until
 * the groups have loaded. The helpers read the row names of a group from its RecyclerView after
 * forcing a layout, click a row by its name, and find a group by its title. Every assertion
 * depends on the main looper being idled after each click, so that toasts and list updates have
 * already happened.
 */
package com.jalleto.android.app.land.zhej.more;

import static com.jalleto.android.app.land.zhej.home.HomeTestSupport.layout;
import static com.jalleto.android.app.land.zhej.home.HomeTestSupport.login;
import static com.jalleto.android.app.land.zhej.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalleto.android.app.land.base.AppBaseServerRule;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.zhej.R;
import com.jalleto.android.app.land.zhej.home.CenterMenuInfo;
import com.jalleto.android.app.land.zhej.home.HomeRequest;
import com.jalleto.android.app.land.zhej.home.HomeSqliteDao;
import com.jalleto.android.app.land.zhej.home.HomeTestSupport;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Home shortcut customisation: at most 7 home apps, picked from the server's menu groups, kept in home.db. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTestSupport.App.class)
public class MoreMenuActivityTest {
    /**
     * JUnit needs the rule field to be public. Its server is the one that login, the home sync and
     * the permission query all talk to.
     */
    @Rule
    public AppBaseServerRule serverRule = new AppBaseServerRule();

    /**
     * Each test assigns this twice: first to an activity that is only created and serves as a
     * model source, then to the activity that is set up and actually tested.
     */
    private MoreMenuActivity a;

    @After
    public void tearDown() throws Exception {
        HomeTestSupport.settle();
    }

    private List<String> names(MoreGroupView group) {
        // Forces a layout pass over the whole window so the RecyclerView has bound its children.
        // Without it, getChildCount could read zero or stale rows. Only the laid-out children are
        // read, in child order.
        layout(a.getWindow().getDecorView());
        RecyclerView rv = group.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvShow)).getText().toString());
        }
        return out;
    }

    private void click(MoreGroupView group, String name) {
        // The position comes from the laid-out children. For a name that is not shown, indexOf
        // gives -1, getChildAt returns null, and performClick fails with a NullPointerException.
        int i = names(group).indexOf(name);
        ((RecyclerView) group.findViewById(R.id.recyclerView)).getChildAt(i).performClick();
        // Runs the work the click posted, such as toasts and adapter changes, before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** the group of all menus titled title */
    private MoreGroupView group(String title) {
        // Each child of layoutAll wraps one moreGroupView, and a group is matched by its tvName
        // text. An unknown title fails the test with that title as the message.
        LinearLayout all = a.findViewById(R.id.layoutAll);
        for (int i = 0; i < all.getChildCount(); i++) {
            MoreGroupView g = ((ViewGroup) all.getChildAt(i)).findViewById(R.id.moreGroupView);
            if (((TextView) g.findViewById(R.id.tvName)).getText().toString().equals(title)) {
                return g;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void atMostSevenHomeAppsAndTheSavedChoiceIsKept() throws Exception {
        UserInfo user = login(serverRule.server, "u1");
        // This activity is created but not set up, so no screen loads before home.db is filled. It
        // is used only to reach getModelObject.
        a = Robolectric.buildActivity(MoreMenuActivity.class).get();
        // the home page's sync fills home.db first
        a.getModelObject(HomeRequest.class).queryHomeConfig(user);
        // The activity is built after the sync, so its first load reads the seven home apps that
        // the sync stored.
        a = Robolectric.buildActivity(MoreMenuActivity.class).setup().get();
        MoreGroupView home = a.findViewById(R.id.moreGroupView);
        // Four groups in layoutAll and seven home apps are the counts the server data gives, so
        // the wait ends only once both parts have loaded.
        waitFor(() -> ((LinearLayout) a.findViewById(R.id.layoutAll)).getChildCount() == 4 && names(home).size() == 7);
        assertEquals(List.of("巡查", "变化图斑", "非粮化", "非农化", "补充耕地", "后续管护", "点位核实"), names(home));

        // Edit mode makes row clicks add apps to the home group or remove them from it, instead of
        // opening the menus.
        a.findViewById(R.id.tvEdit).performClick();
        // With seven apps already on the home page, adding an eighth is refused with the limit
        // toast.
        click(group("调查"), "日常调查");
        assertEquals("首页应用数量已达上限", ShadowToast.getTextOfLatestToast());
        // Removing the first home app frees one slot, so the same add now succeeds.
        click(home, "巡查");
        click(group("调查"), "日常调查");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // A second add of the same app is refused as already present, so the count stays at 6 + 1
        // = 7.
        click(group("调查"), "日常调查");
        assertEquals("日常调查已在首页应用", ShadowToast.getTextOfLatestToast());
        assertEquals(7, names(home).size());

        a.findViewById(R.id.tvSave).performClick();
        // Save finishes the activity asynchronously, so the test polls isFinishing before reading
        // the result code.
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        List<String> saved = new ArrayList<>();
        for (CenterMenuInfo m : a.getModelObject(HomeSqliteDao.class).queryCenterMenu(user, false)) {
            saved.add(m.getName());
        }
        // The removed app is gone and the added app comes last, while the other six keep their
        // order.
        assertEquals(List.of("变化图斑", "非粮化", "非农化", "补充耕地", "后续管护", "点位核实", "日常调查"), saved);
    }

    @Test
    public void cancellingAnEditPutsTheHomeAppsBack() throws Exception {
        UserInfo user = login(serverRule.server, "u1");
        a = Robolectric.buildActivity(MoreMenuActivity.class).get();
        a.getModelObject(HomeRequest.class).queryHomeConfig(user);
        a = Robolectric.buildActivity(MoreMenuActivity.class).setup().get();
        MoreGroupView home = a.findViewById(R.id.moreGroupView);
        waitFor(() -> names(home).size() == 7);
        a.findViewById(R.id.tvEdit).performClick();
        click(home, "巡查");
        assertEquals(6, names(home).size());
        // Cancelling asks for confirmation. Accepting the latest dialog's positive button discards
        // the edit.
        a.findViewById(R.id.tvCancel).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> names(home).size() == 7);
        // The removed app returns to its first place, and tvEdit showing again means edit mode has
        // been left.
        assertEquals("巡查", names(home).get(0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvEdit).getVisibility());
    }

    @Test
    public void afterCancellingAnEditTheGroupsOpenTheirMenusAgain() throws Exception {
        UserInfo user = login(serverRule.server, "u1");
        a = Robolectric.buildActivity(MoreMenuActivity.class).get();
        a.getModelObject(HomeRequest.class).queryHomeConfig(user);
        // the user's modules, as the home page's sync keeps them
        user.setSysMap(a.getModelObject(com.jalleto.android.app.land.base.request.UserRequest.class).queryPermission());
        a = Robolectric.buildActivity(MoreMenuActivity.class).setup().get();
        waitFor(() -> ((LinearLayout) a.findViewById(R.id.layoutAll)).getChildCount() == 4);
        a.findViewById(R.id.tvEdit).performClick();
        a.findViewById(R.id.tvCancel).performClick();
        // Drains the activities that were started while the screen started up, so the next read
        // sees only the activity the row click starts.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // the permission requests of the start
        }
        click(group("调查"), "日常调查");
        // Outside edit mode after a cancel, a group row opens its menu's deep link again.
        assertEquals("jalleto://land.com/daily_change/record", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
