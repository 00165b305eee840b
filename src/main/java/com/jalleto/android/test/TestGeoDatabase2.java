/*
 * Seeds and queries two typed stores, one for polylines and one for polygons, each in its own
 * file. main opens both stores, and createGDB seeds each one separately when its ID index is
 * empty. Each store is then wrapped in a raw MapDataSet2. The polyline set is queried by ID, tag,
 * envelope, point filter and polygon filter, and the polygon set by a point filter, before both
 * stores are closed.
 */
package com.jalleto.android.test;

import com.jalleto.android.data.MapDataSet2;
import com.jalleto.android.filter.SpatialFilter;
import com.jalleto.android.geoDatabase.PolygonGeoDatabase;
import com.jalleto.android.geoDatabase.PolylineGeoDatabase;
import com.jalleto.android.geometry.Envelope;
import com.jalleto.android.geometry.Point;
import com.jalleto.android.geometry.Polygon;
import com.jalleto.android.geometry.Polyline;

import java.util.ArrayList;

public class TestGeoDatabase2 {
    /**
     * Both database fields are assigned and opened in main before createGDB reads their ID
     * indexes.
     */
    private static PolylineGeoDatabase lineGDB;
    private static PolygonGeoDatabase polygonGDB;
    private static final int pagePoolSize = 32 * 1024 * 1024; //页索引缓冲区的大小


    //创建一个示例线对象
    private static Polyline createPolyline() {
        ArrayList<Point> pointList = new ArrayList<Point>();
        pointList.add(new Point(100, 100));
        pointList.add(new Point(110, 105));
        pointList.add(new Point(135, 168));
        pointList.add(new Point(208, 76));

        return new Polyline(pointList);
    }

    //创建一个示例面对象
    private static Polygon createPolygon() {
        // The ring is closed by repeating (168,117), giving 5 points and 4 edges; by the shoelace
        // sum (-2076 - 854 + 1960 + 840 = -130) it encloses an area of 65 and runs clockwise.
        ArrayList<Point> pointList = new ArrayList<Point>();
        pointList.add(new Point(168, 117));
        pointList.add(new Point(180, 113));
        pointList.add(new Point(178, 107));
        pointList.add(new Point(168, 112));
        pointList.add(new Point(168, 117));

        return new Polygon(pointList);
    }

    //创建空间数据库
    private static void createGDB() {
        // Each store is checked on its own, so one can be seeded while the other already holds
        // data; the "Database created!" message prints in every case.
        if (lineGDB.getIdIndex().isEmpty()) {
            // The ID is inserted as the string "101", while main later fetches with the int 101.
            lineGDB.insertFeature(createPolyline(), "101", "宜山路");
            lineGDB.commit();
        }

        if (polygonGDB.getIdIndex().isEmpty()) {
            polygonGDB.insertFeature(createPolygon(), "102", "世纪公园");
            polygonGDB.commit();
        }
        System.out.println("Database created!");
    }

    public static void main(String[] args) {
        lineGDB = new PolylineGeoDatabase(".//data//polyline.dbs", pagePoolSize);
        lineGDB.open();
        polygonGDB = new PolygonGeoDatabase(".//data//polygon.dbs", pagePoolSize);
        polygonGDB.open();
        createGDB();//创建空间数据库

        /* ------------------ 空间查询 ---------------------------*/
        ArrayList<Polyline> polylineDataSource = new ArrayList<>();
        ArrayList<Polygon> polygonDataSource = new ArrayList<>();

        //矢量数据源
        MapDataSet2 lineDataSet = new MapDataSet2<>();
        lineDataSet.connectGDB(lineGDB);
        MapDataSet2 polygonDataSet = new MapDataSet2<>();
        polygonDataSet.connectGDB(polygonGDB);


        //根据ID查询
        polylineDataSource.clear();
        polylineDataSource = lineDataSet.fetch(101);
        for (Polyline polyline : polylineDataSource) System.out.println("Search polyline by id: " + polyline);

        //根据Tag查询
        polylineDataSource.clear();
        // Matches by tag.
        polylineDataSource = lineDataSet.fetch("tag", "宜山路");
        for (Polyline polyline : polylineDataSource) System.out.println("Search polyline by tag: " + polyline);

        //根据Envelope查询
        polylineDataSource.clear();
        polylineDataSource = lineDataSet.fetch(new Envelope(95, 75, 199.9, 80));
        for (Polyline polyline : polylineDataSource)
            System.out.println("Search polyline by envelope: " + polyline);

        //空间查询
        polylineDataSource.clear();
        SpatialFilter filter = new SpatialFilter();
        // (118,113) lies about 4.49 units from the polyline segment (110,105)-(135,168), within
        // the search distance of 5.
        filter.setGeometry(new Point(118, 113));
        filter.setSearchDistance(5);
        filter.setSearchMethod(SpatialFilter.SearchType.PartIn);
        polylineDataSource = lineDataSet.search(filter);
        for (Polyline polyline : polylineDataSource)
            System.out.println("Search polyline by point filter: " + polyline);

        // The sample polyline's segment (135,168)-(208,76) crosses the polygon edge
        // (168,117)-(180,113): at x=168 the segment is at y≈126.4, above the edge's 117, and at
        // x=180 it is at y≈111.3, below the edge's 113.
        Polygon polygon = createPolygon();
        polylineDataSource.clear();
        filter = new SpatialFilter();
        filter.setGeometry(polygon);
        filter.setSearchMethod(SpatialFilter.SearchType.PartIn);
        polylineDataSource = lineDataSet.search(filter);
        for (Polyline polyline : polylineDataSource)
            System.out.println("Search polyline by polygon filter: " + polyline);

        polygonDataSource.clear();
        filter = new SpatialFilter();
        // (177,110) is inside the sample polygon: a ray to the right at y=110 crosses only the
        // edge (180,113)-(178,107), at x=179, giving an odd count of one.
        filter.setGeometry(new Point(177, 110));
        polygonDataSource = polygonDataSet.search(filter);
        for (Polygon newPolygon : polygonDataSource)
            System.out.println("Search polygon by point filter: " + newPolygon);

        // Both stores are closed; no exception handling surrounds the queries, so an exception
        // from any of them skips these calls.
        lineGDB.close();
        polygonGDB.close();

    }
}
