/*
 * Checks that copyAssetsFiles puts the map config databases and the map image into the app
 * folders. It leaves an existing copy alone while the saved database version matches, and copies
 * again when the saved version differs. It then checks that a map view built from the copied
 * config loads the image base map in a geographic reference that covers the sample task area.
 */
package com.jalleto.android.app.land.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.esri.arcgisruntime.geometry.Envelope;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.gt.base.system.data.DataCacheUtils;
import com.jalleto.android.gt.base.view.map.GtMapFixture;
import com.jalleto.android.lib.esri.GMapView;
import com.jalleto.android.lib.esri.bean.GMapSetting;
import com.jalleto.android.lib.esri.sqlite.GMobileSqliteDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The map config databases and map images copied out of the assets on start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class SystemUtilsTest {

    @Test
    public void copiesTheMapConfigDatabases() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SystemUtils.INSTANCE.copyAssetsFiles(context);
        File db = new File(AppPath.getAppSqliteFolder(context), "GMobile.db");
        assertTrue(new File(AppPath.getAppSqliteFolder(context), "GMobile_tif.db").isFile());
        assertTrue(new File(AppPath.getAppMapFolder(context), "影像图.png").isFile());

        // with the saved version a new start keeps the local copy
        byte[] asset = Files.readAllBytes(db.toPath());
        // Shrinking the copy to one byte makes any recopy visible as a change in length.
        Files.write(db.toPath(), new byte[]{1});
        SystemUtils.INSTANCE.copyAssetsFiles(context);
        assertEquals(1, db.length());
        // a different saved version copies the databases again
        DataCacheUtils.getSqliteCache().writeInt("saved_db_version", 12);
        SystemUtils.INSTANCE.copyAssetsFiles(context);
        // A length back at the asset's size shows the file was replaced.
        assertEquals(asset.length, db.length());
        // the map reads its settings from the copy
        List<String> settings = new ArrayList<>();
        for (GMapSetting setting : new GMobileSqliteDao(context, "GMobile.db").querySettingList()) {
            settings.add(setting.getSettingKey() + "=" + setting.getSettingValue());
        }
        // The setting is read through GMobileSqliteDao from the copied file, not from the assets.
        assertTrue(settings.toString(), settings.contains("applicationId=app1"));
    }

    @Test
    public void theShippedBaseMapLoadsGeoreferencedOverTheSampleArea() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SystemUtils.INSTANCE.copyAssetsFiles(context);
        GMapView view = new GMapView(context, "GMobile.db");
        // create starts loading; the spatial reference is only set once the base map is in, hence
        // the wait below.
        view.create();
        MapHelper helper = view.getMapHelper();
        // 影像图.png with its world file and .prj: lon/lat (CGCS2000) over 西湖区 (tasks at 120.13, 30.25)
        GtMapFixture.waitFor(() -> helper.getSpatialReference() != null);
        // 4490 is the EPSG code for geographic CGCS2000.
        assertEquals(4490, helper.getSpatialReference().getWkid());
        Envelope extent = helper.getArcMapHelper().getBaseMapLayerByName("offline:mapImage").getFullExtent();
        // The image's extent must strictly contain the point 120.13, 30.25.
        assertTrue(String.valueOf(extent), extent.getXMin() < 120.13 && extent.getXMax() > 120.13
                && extent.getYMin() < 30.25 && extent.getYMax() > 30.25);
    }
}
