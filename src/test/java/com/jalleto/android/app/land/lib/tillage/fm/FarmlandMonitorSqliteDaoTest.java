package com.jalleto.android.app.land.lib.tillage.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalleto.android.app.land.base.AppApplication;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.app.land.base.bean.UserInfo;
import com.jalleto.android.app.land.base.task.OrderStatus;
import com.jalleto.android.app.land.base.task.OrderType;
import com.jalleto.android.core.base.AppPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The tasks kept in farmland_monitor.db (FarmlandMonitorOpenHelper v3, T_FARMLANDMONITOR_TASK) through the DAO bean:
 * per user, searched by number, region and area, paged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class FarmlandMonitorSqliteDaoTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static FarmlandMonitorTask task(String tbbh, String xdm, double sjmj) throws Exception {
        return new FarmlandMonitorTask(MAPPER.readTree("{\"objectid\":1,\"tbbh\":\"" + tbbh + "\",\"xdm\":\"" + xdm
                + "\",\"tbmj\":" + sjmj + ",\"sjmj\":" + sjmj + ",\"reportStatus\":2,\"tbsj\":\"2024-03-01 09:00:00\"}"));
    }

    private static UserInfo user(String name) {
        return new UserInfo(name, "330106", name, 2, "t", new Date(), 3600000L);
    }

    private static List<String> tbbh(List<FarmlandMonitorTask> tasks) {
        List<String> out = new ArrayList<>();
        tasks.forEach(t -> out.add(t.getTbbh()));
        return out;
    }

    @Test
    public void tasksAreKeptPerUserAndSearchedByNumberRegionAndAreaPaged() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        FarmlandMonitorSqliteDao dao = app.getModelObject(FarmlandMonitorSqliteDao.class);
        UserInfo a = user("dao_a");
        UserInfo b = user("dao_b");
        dao.createOrUpdateRecord(a, List.of(task("TB1", "330106", 10), task("TB2", "330106", 30), task("TB3", "330102", 20)));
        dao.createOrUpdateRecord(b, List.of(task("TB9", "330106", 5)));
        // written again: updated in place, not doubled
        dao.createOrUpdateRecord(a, List.of(task("TB1", "330106", 10)));

        File db = new File(AppPath.getAppSqliteFolder(app), "farmland_monitor.db");
        try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(3, sql.getVersion());
        }
        List<FarmlandMonitorTask> all = dao.queryCarchTaskList(a, "", OrderType.ID, OrderStatus.ASC, Map.of(), 1, 1);
        assertEquals(List.of("TB1", "TB2", "TB3"), tbbh(all));
        assertEquals("2", all.get(0).getReportStatus());
        assertEquals(List.of("TB2", "TB3", "TB1"), tbbh(dao.queryCarchTaskList(a, "TB", OrderType.AREA, OrderStatus.DESC, Map.of(), 1, 1)));
        assertEquals(List.of("TB3"), tbbh(dao.queryCarchTaskList(a, "3", OrderType.ID, null, Map.of(), 1, 1)));
        // the region filter: a list of codes, quoted or not
        assertEquals(List.of("TB2", "TB1"), tbbh(dao.queryCarchTaskList(a, "", OrderType.ID, OrderStatus.DESC,
                Map.of("region", "'330106'"), 1, 1)));
        assertEquals(3, dao.queryCarchTaskList(a, "", OrderType.ID, OrderStatus.ASC, Map.of("region", "330106, \"330102\""), 1, 1).size());
        // 20 a page: the second page is empty
        assertTrue(dao.queryCarchTaskList(a, "", OrderType.ID, OrderStatus.ASC, Map.of(), 2, 1).isEmpty());

        dao.deleteTaskByUser(a);
        assertTrue(dao.queryCarchTaskList(a, "", OrderType.ID, OrderStatus.ASC, Map.of(), 1, 1).isEmpty());
        assertEquals(List.of("TB9"), tbbh(dao.queryCarchTaskList(b, "", OrderType.ID, OrderStatus.ASC, Map.of(), 1, 1)));
    }

    @Test
    public void twoUsersSyncingTheSameTaskNumberEachKeepTheirRow() throws Exception {
        FarmlandMonitorSqliteDao dao = ((AppApplication) RuntimeEnvironment.getApplication()).getModelObject(FarmlandMonitorSqliteDao.class);
        dao.createOrUpdateRecord(user("same_a"), List.of(task("TB5", "330106", 10)));
        dao.createOrUpdateRecord(user("same_b"), List.of(task("TB5", "330106", 10)));
        assertEquals(List.of("TB5"), tbbh(dao.queryCarchTaskList(user("same_a"), "", OrderType.ID, OrderStatus.ASC, Map.of(), 1, 1)));
        assertEquals(List.of("TB5"), tbbh(dao.queryCarchTaskList(user("same_b"), "", OrderType.ID, OrderStatus.ASC, Map.of(), 1, 1)));
    }
}
