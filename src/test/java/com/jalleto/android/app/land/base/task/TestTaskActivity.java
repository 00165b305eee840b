/*
 * A task list screen with server statistics on fixed data. queryRegionNum returns one province,
 * two cities and four counties. Every range query returns both centres in CENTERS and logs its
 * polygon in queriedRanges, and a centre's detail is looked up in TASKS by task id.
 * refreshCustomMapBottom stores the shown task so tests can see what the map's bottom sheet holds.
 * CENTERS and TASKS are static and shared by all instances, so a test that changes them must
 * restore them.
 */
package com.jalleto.android.app.land.base.task;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.base.databinding.ViewBaseTaskListTabItemBinding;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.coord.geometry.Polygon;
import com.jalleto.android.gt.base.system.entity.MenuInfo;
import com.jalleto.android.gt.base.view.FieldView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A task list screen on fixed data, as a module's list screen is: its region counts and task centres are
 * what the server would answer (province 浙江省, cities 杭州市 and 宁波市, three counties; two task centres).
 */
public class TestTaskActivity extends BaseTaskActivity<TestTaskActivity.Task, ViewBaseTaskListTabItemBinding> {

    /** a task with a WKT shape */
    public static class Task extends TaskInfo {
        final String id;
        final String wkt;

        Task(String id, String wkt) {
            this.id = id;
            this.wkt = wkt;
        }

        @Override
        public String getTaskId() {
            return id;
        }

        @Override
        public Geometry getTaskGeometry() {
            // Parsed from the WKT on every call.
            return Geometry.fromWKT(wkt);
        }
    }

    static final List<TaskCenterInfo> CENTERS = new ArrayList<>();
    static final Map<String, Task> TASKS = new HashMap<>();

    static {
        // Each centre lies in the middle of its task's 0.02-degree square: t1 at 120.17, 30.25 and
        // t2 at 120.14, 30.32.
        CENTERS.add(new TaskCenterInfo("1", "t1", "330102", "POINT (120.17 30.25)", null));
        CENTERS.add(new TaskCenterInfo("2", "t2", "330105", "POINT (120.14 30.32)", null));
        // Each polygon is a closed ring whose last point repeats the first.
        TASKS.put("t1", new Task("t1", "POLYGON ((120.16 30.24, 120.18 30.24, 120.18 30.26, 120.16 30.26, 120.16 30.24))"));
        TASKS.put("t2", new Task("t2", "POLYGON ((120.13 30.31, 120.15 30.31, 120.15 30.33, 120.13 30.33, 120.13 30.31))"));
    }

    /** the envelope polygons the map asked centres for */
    final List<Polygon> queriedRanges = new ArrayList<>();
    /** the task the map's bottom sheet shows */
    Task shownTask;

    @Override
    public StatisticType getStatisticType() {
        return StatisticType.SERVER;
    }

    @Override
    public RegionNumInfo queryRegionNum(String searchContent, Map<String, String> customMap) {
        List<RegionItemInfo> province = new ArrayList<>();
        // The third argument is the task count, and the last matches the list the item goes into:
        // 0 for province, 1 for city, 2 for county.
        province.add(new RegionItemInfo("330000", "浙江省", 12, "POINT (120.15 29.2)", 0));
        List<RegionItemInfo> city = new ArrayList<>();
        // The city with fewer tasks comes first, so any ordering by count on the map is the
        // screen's own doing.
        city.add(new RegionItemInfo("330200", "宁波市", 3, "POINT (121.55 29.87)", 1));
        city.add(new RegionItemInfo("330100", "杭州市", 9, "POINT (120.15 30.28)", 1));
        List<RegionItemInfo> county = new ArrayList<>();
        county.add(new RegionItemInfo("330102", "上城区", 2, "POINT (120.17 30.25)", 2));
        county.add(new RegionItemInfo("330105", "拱墅区", 7, "POINT (120.14 30.32)", 2));
        county.add(new RegionItemInfo("330203", "海曙区", 3, "POINT (121.55 29.87)", 2));
        // a county without a centre is left off the map
        county.add(new RegionItemInfo("330299", "无中心", 5, "", 2));
        return new RegionNumInfo(province, city, county);
    }

    @Override
    public List<TaskCenterInfo> queryCenterPointByPolygon(Polygon polygon, String searchContent, Map<String, String> customMap) {
        // Logged before answering; the polygon and filters are ignored, so every range gets both
        // centres.
        queriedRanges.add(polygon);
        // A copy, so later removals from CENTERS do not change a list the screen already holds.
        return new ArrayList<>(CENTERS);
    }

    @Override
    public Task queryDetailByCenterInfo(TaskCenterInfo info) {
        // Gives null for a task id that is not in TASKS.
        return TASKS.get(info.getTaskId());
    }

    @Override
    public List<Task> queryListSubThread(UserInfo user, MenuInfo menu, String searchContent, OrderType orderType,
                                         OrderStatus orderStatus, Map<String, String> customMap, int page, int pageCount) {
        // The page arguments are ignored, so every page returns the same two tasks in HashMap
        // order.
        return new ArrayList<>(TASKS.values());
    }

    @Override
    public void queryCountSubThread(UserInfo user, MenuInfo menu, String searchContent, Map<String, String> customMap) {
    }

    @Override
    public List<SelectMenuInfo> getSelectMenuList() {
        return Collections.emptyList();
    }

    @Override
    public void onSelectClickExecute(View view, MenuInfo tab, SelectMenuInfo menu, HashMap<String, String> map,
                                     Function1<? super HashMap<String, String>, Unit> callback) {
    }

    @Override
    public List<MenuInfo> getTabMenuList() {
        return Collections.emptyList();
    }

    @Override
    public ViewBaseTaskListTabItemBinding getCustomDataBinding() {
        return ViewBaseTaskListTabItemBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCustomDataFill(ViewBaseTaskListTabItemBinding binding, Task info) {
        binding.tvShow.setText(info.getTaskId());
    }

    @Override
    public void refreshCustomMapBottom(Task info, FieldView fieldSummary1, FieldView fieldSummary2, FieldView fieldSummary3,
                                       LinearLayout layoutDetail, RelativeLayout layoutBottom) {
        shownTask = info;
    }
}
