/*
 * Robolectric tests of Home3Activity against the server of AppBaseServerRule. Each test logs a
 * sample user in through HomeTestSupport.login, builds the activity with start, which waits until
 * the bottom bar shows an exact number of tabs, and then reads tab labels, the one visible
 * fragment and menu texts from the view trees. Expected lists are built from the store's
 * homeConfig object, so the config and the assertions move together. Every controller is recorded,
 * so tearDown can destroy the ones still alive and then settle background work before the next
 * test runs.
 */
package com.jalleto.android.app.land.zhej.home;

import static com.jalleto.android.app.land.zhej.home.HomeTestSupport.login;
import static com.jalleto.android.app.land.zhej.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.AppBaseServerRule;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.zhej.R;
import com.jalleto.android.app.land.zhej.tif.PatrolTifList2Activity;
import com.jalleto.android.lib.web.GWebView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Home3: bottom tabs from the server's foot_config, the home page's menus, web tabs, "mine" and logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTestSupport.App.class)
public class Home3ActivityTest {
    @Rule
    public AppBaseServerRule serverRule = new AppBaseServerRule();

    /**
     * Every controller built by start, in order; tearDown walks this list.
     */
    private final List<ActivityController<Home3Activity>> started = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        for (ActivityController<Home3Activity> c : started) {
            // A test that already destroyed its activity, such as the web-tab test, is skipped
            // here, so nothing is destroyed twice.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // Runs after the destroys, so results of tasks the activities queued are delivered now and
        // not into the next test's new databases.
        HomeTestSupport.settle();
    }

    private ActivityController<Home3Activity> start(int tabs) {
        // setup() drives the activity through create, start, resume and visible; the bottom tabs
        // can appear only later, hence the wait on their count.
        ActivityController<Home3Activity> c = Robolectric.buildActivity(Home3Activity.class).setup();
        started.add(c);
        // The count must match exactly: a test expecting 3 tabs fails on time-out if 4 appear.
        waitFor(() -> tabNames(c.get()).size() == tabs);
        return c;
    }

    private static List<String> tabNames(Home3Activity a) {
        // A tab's label is the tvShow text inside layoutBottom; icons and other views do not
        // count.
        return texts(a.findViewById(R.id.layoutBottom));
    }

    private static List<String> texts(ViewGroup group) {
        return texts(group, R.id.tvShow);
    }

    /** the texts of the visible views of that id inside a group, in order */
    private static List<String> texts(ViewGroup group, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == id && child.getVisibility() == View.VISIBLE) {
                out.add(((TextView) child).getText().toString());
            } else if (child instanceof ViewGroup && child.getVisibility() == View.VISIBLE) {
                out.addAll(texts((ViewGroup) child, id));
            }
        }
        return out;
    }

    /**
     * Returns the single visible fragment, or null when none is visible; a second visible one
     * fails the test, so each check on it also proves the previous page was hidden.
     */
    private static Fragment shown(Home3Activity a) {
        Fragment shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("two shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    /**
     * Clicks every child of the bottom bar whose texts contain the name, all of them if several
     * match, then idles the main looper so posted work such as the fragment switch has run before
     * the caller inspects it.
     */
    private static void clickTab(Home3Activity a, String name) {
        LinearLayout bottom = a.findViewById(R.id.layoutBottom);
        for (int i = 0; i < bottom.getChildCount(); i++) {
            if (texts((ViewGroup) bottom.getChildAt(i)).contains(name)) {
                bottom.getChildAt(i).performClick();
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private JsonNode homeConfig() {
        // Read from the server's store on each call; the web-tab test edits the foot_config array
        // of this node in place before the activity is started.
        return serverRule.server.store().object("homeConfig");
    }

    @Test
    public void tabsComeFromFootConfigAndTheHomePageOpensTheMenusTheUserMayUse() {
        // wangwu has the image patrol (zj-cky1) but not the land patrol (xc)
        UserInfo user = login(serverRule.server, "u0");
        Home3Activity a = start(3).get();
        List<String> foot = new ArrayList<>();
        // Expected tab names in foot_config order; the bar must show them in the same order.
        homeConfig().get("foot_config").forEach(n -> foot.add(n.get("name").asText()));
        assertEquals(foot, tabNames(a));
        assertTrue(shown(a) instanceof Home3FragmentNew);

        // home apps: the first 7 shortcuts by order, then "更多"
        ViewGroup center = shown(a).requireView().findViewById(R.id.layoutMenuCenter);
        waitFor(() -> texts(center).size() == 8);
        List<String> expected = new ArrayList<>();
        homeConfig().get("shortcut_config").forEach(n -> {
            // The expected list takes shortcut names in array order, skipping any entry whose code
            // is "more", until it holds 7; 更多 is then appended, giving the 8 entries awaited
            // above. With 10 shortcuts of which one is "more", the first 7 of the other 9 are
            // taken.
            if (expected.size() < 7 && !"more".equals(n.get("code").asText())) {
                expected.add(n.get("name").asText());
            }
        });
        expected.add("更多");
        assertEquals(expected, texts(center));
        // the visit counts of the server's log (this login is the one visit)
        ViewGroup log = shown(a).requireView().findViewById(R.id.layoutLogInfo);
        // The three counts are awaited rather than asserted at once, since they fill in only after
        // the log request answers.
        waitFor(() -> texts(log, R.id.tvNumber).equals(List.of("1", "1", "1")));
        assertEquals(List.of("在线人数", "今日访客", "历史访客"), texts(log, R.id.tvName));
        // kept in home.db for the next start
        assertEquals(3, a.getModelObject(HomeSqliteDao.class).queryBottomMenu(user).size());

        // Each call pops one started intent, so after the empty loop the queue is clear and later
        // reads see only what the menu taps start.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // the permission requests of the start
        }
        // find returns the label's parent, the menu cell that carries the click listener.
        find(center, "巡查").performClick();
        assertEquals("“巡查”暂未开通", ShadowToast.getTextOfLatestToast());
        // A menu the user has no right for shows a toast and starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        find(center, "变化图斑").performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals("jalleto://zhj.land.com/tif/list", opened.getDataString());
        assertEquals(PatrolTifList2Activity.class.getName(), a.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }

    @Test
    public void everyMenuLinkTheServerHandsOutOpensAScreenOfTheApp() {
        List<String> urls = new ArrayList<>();
        for (String key : new String[]{"head_config", "shortcut_config", "barnar"}) {
            homeConfig().get(key).forEach(n -> urls.add(n.get("url").asText()));
        }
        // Card links sit one level deeper, in the child array of each entry of cards.
        homeConfig().get("cards").forEach(c -> c.get("child").forEach(n -> urls.add(n.get("url").asText())));
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String url : urls) {
            // as SystemUtils.openActivity opens a jalleto:// link
            Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url))
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The url is the failure message, naming the first link that no activity of the app
            // handles.
            assertTrue(url, pm.resolveActivity(intent, 0) != null);
        }
    }

    private static View find(ViewGroup group, String text) {
        ArrayList<View> out = new ArrayList<>();
        // findViewsWithText matches case-insensitive substrings, so the loop keeps only a view
        // whose text is exactly the one asked for; the error lists the tvShow texts present.
        group.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : out) {
            if (((TextView) v).getText().toString().equals(text)) {
                return (View) v.getParent();
            }
        }
        throw new AssertionError("no " + text + " in " + texts(group));
    }

    @Test
    public void webTabsTakePooledWebFragmentsAndTheOneMapTabNeedsItsRight() {
        String base = serverRule.server.baseUrl();
        ArrayNode foot = (ArrayNode) homeConfig().get("foot_config");
        // Inserting at positions 1 and 2 turns the three tabs into 首页, 资讯, 一张图, 图层, 我的, the order
        // asserted below; a tab url is "fragment-web<->" followed by the page address.
        foot.insertObject(1).put("code", "news").put("name", "资讯").put("url", "fragment-web<->" + base + "news");
        foot.insertObject(2).put("code", "on-map").put("name", "一张图").put("url", "fragment-web<->" + base + "map?appKey=k");

        login(serverRule.server, "u1");
        ActivityController<Home3Activity> c = start(5);
        Home3Activity a = c.get();
        assertEquals(List.of("首页", "资讯", "一张图", "图层", "我的"), tabNames(a));
        clickTab(a, "资讯");
        assertTrue(shown(a) instanceof Home3Web1Fragment);
        assertEquals(base + "news", ((IHomeWebFragment) shown(a)).getUrl());
        // the tab's web view loads its page
        GWebView web = shown(a).requireView().findViewById(R.id.webView);
        // Both the fragment's own url and the url its web view last loaded must equal the
        // configured address.
        assertEquals(base + "news", shadowOf(web.getWebView()).getLastLoadedUrl());
        clickTab(a, "一张图");
        assertTrue(shown(a) instanceof Home3Web2Fragment);
        // the user's one-map area and name go along
        String url = ((IHomeWebFragment) shown(a)).getUrl();
        // Only the prefix is checked: appKey is kept, version, doLocation and areaCode 330106 are
        // appended, and the user-name value that follows is left open.
        assertTrue(url, url.startsWith(base + "map?appKey=k&version=0.01&doLocation=1&areaCode=330106&queryUserName="));
        // Destroyed here so the second user starts on a new activity; tearDown then skips this
        // controller.
        c.pause().stop().destroy();

        // wangwu has no one-map right: no such tab
        login(serverRule.server, "u0");
        // Same edited config, but without the right for the map tab the bar drops it and keeps the
        // other four in order.
        assertEquals(List.of("首页", "资讯", "图层", "我的"), tabNames(start(4).get()));
    }

    @Test
    public void aVolumeKeyOnAWebTabIsLeftToTheSystem() {
        login(serverRule.server, "u1");
        Home3Activity a = start(3).get();
        clickTab(a, "图层");
        // 图层 is itself a web tab, so the key event below reaches the web-tab handling.
        assertTrue(shown(a) instanceof IHomeWebFragment);
        KeyEvent volumeUp = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // false means the activity did not consume the key, leaving the volume change to the
        // system, and the activity keeps running.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumeUp));
        assertFalse(a.isFinishing());
    }

    @Test
    public void mineTabShowsTheUserAndLogoutGoesBackToLogin() {
        login(serverRule.server, "u1");
        Home3Activity a = start(3).get();
        clickTab(a, "我的");
        Fragment mine = shown(a);
        assertTrue(mine instanceof Home3MineFragment);
        assertEquals("张三", ((TextView) mine.requireView().findViewById(R.id.tvName)).getText().toString());

        // The counter is static and survives earlier tests, so the test compares against the value
        // read just before.
        int before = HomeTestSupport.App.loginPageCount;
        mine.requireView().findViewById(R.id.tvExit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Logout asks first; only the dialog's positive button logs out.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertNull(((AppApplication) RuntimeEnvironment.getApplication()).getUserInfo());
        // Logout clears the user and calls gotoLoginPage exactly once.
        assertEquals(before + 1, HomeTestSupport.App.loginPageCount);
    }

    @Test
    public void mineTabShowsTheRegionOfTheUsersRights() {
        login(serverRule.server, "u1");
        Home3Activity a = start(3).get();
        clickTab(a, "我的");
        View mine = shown(a).requireView();
        assertEquals("西湖区", ((TextView) mine.findViewById(R.id.tvRegion)).getText().toString());
        // The organization field is shown empty for this user.
        assertEquals("", ((TextView) mine.findViewById(R.id.tvOrganization)).getText().toString());
    }

    @Test
    public void withTheServerDownTheTabsComeFromTheLastSync() {
        login(serverRule.server, "u1");
        ActivityController<Home3Activity> c = start(3);
        // The first start has synced the tabs; with the activity destroyed and the server stopped,
        // nothing can be fetched anew.
        c.pause().stop().destroy();
        serverRule.server.stop();

        // The second start must still reach three tabs without the server, and in the same order
        // as before.
        Home3Activity a = start(3).get();
        assertEquals(List.of("首页", "图层", "我的"), tabNames(a));
        assertFalse(a.isFinishing());
    }
}
