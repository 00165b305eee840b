/*
 * Builds a sample polyline database and queries it by attribute. main opens the database file
 * before anything else. createGDB then seeds three features only when the database is empty and
 * commits them. A MapDataSet is connected to the open database, two fetch queries print their
 * matches, and close runs last. The lineGDB field is the state shared by main and createGDB.
 */
package com.jalleto.android.test;

import com.jalleto.android.data.MapDataSet;
import com.jalleto.android.filter.SpatialFilter;
import com.jalleto.android.geoDatabase.GeoDatabase;
import com.jalleto.android.geometry.Geometry;
import com.jalleto.android.geometry.Point;
import com.jalleto.android.geometry.Polyline;
import com.jalleto.android.geometry.feature.Feature;
import com.jalleto.android.geometry.feature.Field;

import java.util.ArrayList;

public class TestGeoDatabase {
    /**
     * Static handle shared by main and createGDB; it stays null until main assigns it, so calling
     * createGDB first would throw NullPointerException at lineGDB.isEmpty().
     */
    private static GeoDatabase lineGDB;
    /**
     * 32 * 1024 * 1024 = 33,554,432, handed to the GeoDatabase constructor as its page pool size.
     */
    private static final int pagePoolSize = 32 * 1024 * 1024; //页索引缓冲区的大小


    //创建一个示例几何对象
    private static Polyline createPolyline() {
        // Four vertices give three segments: (100,100)-(110,105), (110,105)-(135,168) and
        // (135,168)-(208,76).
        ArrayList<Point> pointList = new ArrayList<Point>();
        pointList.add(new Point(100, 100));
        pointList.add(new Point(110, 105));
        pointList.add(new Point(135, 168));
        pointList.add(new Point(208, 76));

        return new Polyline(pointList);
    }

    //创建几个示例要素对象
    private static ArrayList<Feature> createFeatures() {
        //第1个要素
        Field IDField1 = new Field("ID", Integer.class, 10, 0, 1);
        // createPolyline is called once per feature, so each SHAPE field holds its own Polyline
        // instance with identical coordinates.
        Field shapeField1 = new Field("SHAPE", Geometry.class, 0, 0, createPolyline());
        // Features 2 and 3 are both named "Marlo", so the name query in main has two records (IDs
        // 2 and 3) with that value, while HEIGHT 1.71 occurs only on ID 1.
        Field nameField1 = new Field("NAME", String.class, 10, 0, "Alden");
        Field heightField1 = new Field("HEIGHT", Double.class, 10, 2, 1.71);
        //第2个要素
        Field IDField2 = new Field("ID", Integer.class, 10, 0, 2);
        Field shapeField2 = new Field("SHAPE", Geometry.class, 0, 0, createPolyline());
        Field nameField2 = new Field("NAME", String.class, 10, 0, "Marlo");
        Field heightField2 = new Field("HEIGHT", Double.class, 10, 2, 1.62);
        //第3个要素
        Field IDField3 = new Field("ID", Integer.class, 10, 0, 3);
        Field shapeField3 = new Field("SHAPE", Geometry.class, 0, 0, createPolyline());
        Field nameField3 = new Field("NAME", String.class, 10, 0, "Marlo");
        Field heightField3 = new Field("HEIGHT", Double.class, 10, 2, 1.26);

        // Each Feature is built with four slots, filled in the same order in all three: ID, SHAPE,
        // NAME, HEIGHT.
        Feature feature1 = new Feature(4);
        feature1.getFields()[0] = IDField1;
        feature1.getFields()[1] = shapeField1;
        feature1.getFields()[2] = nameField1;
        feature1.getFields()[3] = heightField1;

        Feature feature2 = new Feature(4);
        feature2.getFields()[0] = IDField2;
        feature2.getFields()[1] = shapeField2;
        feature2.getFields()[2] = nameField2;
        feature2.getFields()[3] = heightField2;

        Feature feature3 = new Feature(4);
        feature3.getFields()[0] = IDField3;
        feature3.getFields()[1] = shapeField3;
        feature3.getFields()[2] = nameField3;
        feature3.getFields()[3] = heightField3;

        ArrayList<Feature> featureList = new ArrayList<>();
        featureList.add(feature1);
        featureList.add(feature2);
        featureList.add(feature3);

        return featureList;

    }

    //创建空间数据库
    private static void createGDB() {
        // Seeding only an empty database keeps repeated runs on the same file from inserting the
        // three features again; commit is issued right after the insert, before any query runs.
        if (lineGDB.isEmpty()) {
            lineGDB.insertFeatures(createFeatures());
            lineGDB.commit();
            System.out.println("Database created!");
        }
    }

    //基于几何对象要素做空间查询
    private static void testSearchLineByPoint(MapDataSet lineDataSet) {
        // A null data set returns without printing anything.
        if (lineDataSet == null) return;

        SpatialFilter filter = new SpatialFilter();
        // The query point lies about 4.49 units from the segment (110,105)-(135,168): r =
        // ((8,8)·(25,63))/4594 ≈ 0.15 falls inside the segment, and |8*63 - 8*25| / √4594 ≈ 304 /
        // 67.8. That is within the search distance of 5 set next.
        filter.setGeometry(new Point(118, 113));
        filter.setSearchDistance(5);
        filter.setSearchMethod(SpatialFilter.SearchType.PartIn);

        ArrayList<Polyline> polylineList = lineDataSet.search(filter);
        for (Polyline polyline : polylineList)
            System.out.println("Search feature by point filter: " + polyline);
    }

    public static void main(String[] args) {
        // The path is relative, so it is resolved against the working directory; open must come
        // before createGDB, which reads and writes the database.
        lineGDB = new GeoDatabase(".//data//polyline.dbs", pagePoolSize);
        lineGDB.open();
        createGDB();//创建空间数据库

        MapDataSet lineDataSet = new MapDataSet();
        // The data set must be connected to the opened database before fetch is called on it.
        lineDataSet.connectGDB(lineGDB);

        //根据属性查询
        //根据名称查询
        try {
            // Each query has its own try block, so an exception in the name query still lets the
            // height query run; only the exception message is printed.
            ArrayList<Feature> polylineList = lineDataSet.fetch("NAME", "Marlo");
            for (Feature polyline : polylineList) {
                System.out.println("Search feature by name: ");
                System.out.println("ID: " + polyline.getFeatureID());
                System.out.println("Name: " + polyline.getField("name").getValue());
                System.out.println("-----------------------------------------------------------------");
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        //根据高度查询
        try {
            // The literal 1.71 is autoboxed to Double, the same type declared for the HEIGHT
            // field.
            ArrayList<Feature> polylineList = lineDataSet.fetch("HEIGHT", 1.71);
            for (Feature polyline : polylineList) {
                System.out.println("Search feature by height: ");
                System.out.println("ID: " + polyline.getFeatureID());
                System.out.println("Polyline: " + polyline.getGeometry());
                System.out.println("Name: " + polyline.getField("name").getValue());
                System.out.println("-----------------------------------------------------------------");
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        // The two query blocks catch their own exceptions, so they cannot skip this close; an
        // exception from open or createGDB still would.
        lineGDB.close();

    }
}
