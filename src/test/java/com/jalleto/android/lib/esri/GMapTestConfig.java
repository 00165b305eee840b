/*
 * Builds the fixture shared by the map tests. build() writes a fresh config database, two small
 * files in the app map folder, a parcel SpatiaLite file and an attribute database, and stores
 * their names in static fields that GMapView and the tests read afterwards. build must run before
 * createView or any GMapView made from dbName. createView makes a view from the last built dbName,
 * starts it and pumps the main looper until the map-loaded callback fires or time runs out.
 */
package com.jalleto.android.lib.esri;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.esri.QueryHelperTest;
import com.jalleto.android.lib.esri.bean.GMapDict;
import com.jalleto.android.lib.esri.sqlite.GMobileSqliteDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/**
 * Test fixture: a small map-config database (GMAP_* tables made by GMobileSqliteOpenHelper, rows
 * written through GMobileSqliteDao), the offline raster files its maps name, and the SpatiaLite
 * parcel table (with an attribute database) that its layer-table relation points at.
 */
public final class GMapTestConfig {
    /**
     * The DAOs keep one connection per database path for the whole run, so each build writes
     * files of new names.
     */
    private static int sCount = 0;
    /**
     * Set by each build; GMapView is constructed from it.
     */
    public static String dbName;
    static String parcelName;

    private GMapTestConfig() {
    }

    public static void build(Context context) throws IOException {
        // The counter is raised before the names are formed, so the first build gives
        // GMobile_test1.db, parcel1.sqlite and attr1.db, and it is never reset within a run.
        sCount++;
        dbName = "GMobile_test" + sCount + ".db";
        parcelName = "parcel" + sCount + ".sqlite";
        String attrName = "attr" + sCount + ".db";
        File mapFolder = AppPath.getAppMapFolder(context);
        // The result of mkdirs is ignored, so an existing folder is fine.
        mapFolder.mkdirs();
        // These file names match the FILE_NAME values of GMAP_OFFLINE_MAP below and are rewritten
        // on every build, since their names never change.
        for (String name : new String[]{"base.tif", "dltb.tif"}) {
            try (FileOutputStream out = new FileOutputStream(new File(mapFolder, name))) {
                out.write(new byte[]{'I', 'I', 42, 0});
            }
        }
        GMobileSqliteDao dao = new GMobileSqliteDao(context, dbName);
        // base maps: a group with one child; a child whose parent is not a top-level group
        dao.executeSql("insert into GMAP_BASEMAP_INFO (BASEMAP_ID, MAP_ID, BASEMAP_ALIAS, DEFAULT_VISIBLE, DISPLAY_ORDER, IS_ONLINE, PARENT_ID) values (?, ?, ?, ?, ?, ?, ?)",
                "grp", null, "影像", 1, 1, 0, "root");
        dao.executeSql("insert into GMAP_BASEMAP_INFO (BASEMAP_ID, MAP_ID, BASEMAP_ALIAS, DEFAULT_VISIBLE, DISPLAY_ORDER, IS_ONLINE, PARENT_ID) values (?, ?, ?, ?, ?, ?, ?)",
                "img", "mapBase", "影像底图", 1, 2, 0, "grp");
        // GMapViewTest expects only offline:mapBase among base layers, so this row's mapDltb must
        // not load as a base layer.
        dao.executeSql("insert into GMAP_BASEMAP_INFO (BASEMAP_ID, MAP_ID, BASEMAP_ALIAS, DEFAULT_VISIBLE, DISPLAY_ORDER, IS_ONLINE, PARENT_ID) values (?, ?, ?, ?, ?, ?, ?)",
                "stray", "mapDltb", "无分组", 1, 3, 0, "img");
        dao.executeSql("insert into GMAP_OFFLINE_MAP (ID, FILE_NAME, MAP_TYPE) values (?, ?, ?)", "mapBase", "base.tif", "raster");
        dao.executeSql("insert into GMAP_OFFLINE_MAP (ID, FILE_NAME, MAP_TYPE) values (?, ?, ?)", "mapDltb", "dltb.tif", "raster");
        // business layer tree: 地类图斑 on the offline map mapDltb, business id dltb; 缺图 (ghyt, unknown to the server) names no map
        dao.executeSql("insert into GMAP_LAYERTREE (TREENODE_ID, TREENODE_NAME, PARENT_ID, DISPLAY_ORDER, DEFAULT_VISABLE) values (?, ?, ?, ?, ?)", "t1", "地类图斑", "root", 1, 1);
        dao.executeSql("insert into GMAP_LAYERTREE (TREENODE_ID, TREENODE_NAME, PARENT_ID, DISPLAY_ORDER, DEFAULT_VISABLE) values (?, ?, ?, ?, ?)", "t2", "缺图", "root", 2, 1);
        dao.executeSql("insert into GMAP_LAYERTREE_RELATE (RELATE_ID, TREENODE_ID, MAP_ID, LAYER_INDEX, IS_ONLINE) values (?, ?, ?, ?, ?)", "r1", "t1", "mapDltb", 0, 0);
        // mapNone has no GMAP_OFFLINE_MAP row, so layer loading skips t2, and an online query
        // naming ghyt fails.
        dao.executeSql("insert into GMAP_LAYERTREE_RELATE (RELATE_ID, TREENODE_ID, MAP_ID, LAYER_INDEX, IS_ONLINE) values (?, ?, ?, ?, ?)", "r2", "t2", "mapNone", 1, 0);
        dao.executeSql("insert into GMAP_LAYERTREE_BUSINESS_REL (ID, TREENODE_ID, BUSINESS_ID) values (?, ?, ?)", "b1", "t1", "dltb");
        dao.executeSql("insert into GMAP_LAYERTREE_BUSINESS_REL (ID, TREENODE_ID, BUSINESS_ID) values (?, ?, ?)", "b2", "t2", "ghyt");
        // These settings are read back through getGmapSetting, and app1/scene1 are the ids the
        // online tests use.
        dao.executeSql("insert into GMAP_SETTING (ID, SETTING_KEY, SETTING_VALUE) values (?, ?, ?)", "s1", "applicationId", "app1");
        dao.executeSql("insert into GMAP_SETTING (ID, SETTING_KEY, SETTING_VALUE) values (?, ?, ?)", "s2", "sceneId", "scene1");
        // offline data: the SpatiaLite parcel table, shown on mapDltb; OBJTYPE is a dictionary field
        dao.executeSql("insert into GMAP_LAYER_TABLE_RELATION (RELATE_ID, MAP_ID, ATTR_DATA_FILE, ATTR_TABLE_NAME, ATTR_RELATE_COLUMN, SPACE_DATA_FILE, SPACE_DATA_TYPE, SPACE_TABLE_NAME, SPACE_RELATE_COLUMN) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                "parcel", "mapDltb", attrName, "T_ATTR", "FEATID", parcelName, 0, "T_PARCEL", "FEATID");
        dao.executeSql("insert into GMAP_SCENE (SCENE_ID, SCENE_NAME, IS_DEFAULT) values (?, ?, ?)", "sc1", "默认", 1);
        // Display order puts NAME first and OBJTYPE second, which is why GMapViewTest reads the
        // type field at index 1.
        dao.executeSql("insert into GMAP_FIELD_CONTROL (CONTROL_ID, RELATE_ID, SCENE_ID, COLUMN_NAME, DISPLAY_NAME, DISPLAY_ORDER, DICT_TYPE) values (?, ?, ?, ?, ?, ?, ?)",
                "c1", "parcel", "sc1", "NAME", "名称", 1, null);
        dao.executeSql("insert into GMAP_FIELD_CONTROL (CONTROL_ID, RELATE_ID, SCENE_ID, COLUMN_NAME, DISPLAY_NAME, DISPLAY_ORDER, DICT_TYPE) values (?, ?, ?, ?, ?, ?, ?)",
                "c2", "parcel", "sc1", "OBJTYPE", "类型", 2, "objType");
        // Dictionary type objType maps code farm to 农田 and water to 水域, so a search for 农田 matches
        // rows whose OBJTYPE is farm.
        dao.createOrUpdateDict(List.of(
                new GMapDict("d1", "农田", "farm", null, 1, 1, 1, null, 1, "objType", null),
                new GMapDict("d2", "水域", "water", null, 1, 2, 1, null, 2, "objType", null)));
        // The quick-locate row sits at (5, 5); GMapViewTest checks its Y.
        dao.executeSql("insert into GMAP_QUICK_LOCATE (ID, TITLE, CONTENT, DATA_TYPE, X, Y) values (?, ?, ?, ?, ?, ?)",
                "q1", "水田村", "村委会", "村庄", 5.0, 5.0);

        File sqliteFolder = AppPath.getAppSqliteFolder(context);
        // Reuses QueryHelperTest to write the parcel SpatiaLite database under parcelName.
        QueryHelperTest.createParcelDatabase(context, sqliteFolder, parcelName);
        SQLiteDatabase attr = SQLiteDatabase.openOrCreateDatabase(new File(sqliteFolder, attrName), null);
        attr.execSQL("CREATE TABLE T_ATTR (FEATID TEXT, NAME TEXT, OBJTYPE TEXT)");
        // Three attribute rows: a and b are farm, c is water; only a's name contains 水田.
        attr.execSQL("INSERT INTO T_ATTR VALUES ('a', '水田一号', 'farm'), ('b', '果园', 'farm'), ('c', '坑塘', 'water')");
        attr.close();
    }

    /**
     * Creates the view's map and waits until it has loaded: the map is set on a worker thread and
     * GMapView registers the offline data models when the map reports loaded.
     */
    public static GMapView createView(Context context) throws InterruptedException {
        GMapView view = new GMapView(context, dbName);
        CountDownLatch loaded = new CountDownLatch(1);
        // The listener is registered before create(), so a load that completes early is not
        // missed.
        view.addOnMapLoadedListener(loaded::countDown);
        view.create();
        // Each round runs pending main-looper tasks, then waits up to 20 ms for the latch, so 250
        // rounds bound the wait to roughly five seconds plus idling time.
        for (int i = 0; i < 250 && loaded.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            loaded.await(20, TimeUnit.MILLISECONDS);
        }
        // If the map has not loaded after all rounds, the test fails with an AssertionError.
        if (loaded.getCount() > 0) {
            throw new AssertionError("map not loaded");
        }
        return view;
    }
}
