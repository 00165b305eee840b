/*
 * Draws the device position on the map as a marker graphic plus an accuracy polygon, both kept in
 * one dedicated graphics overlay, and keeps the marker angle and the map rotation in step with
 * compass readings. Location updates arrive through locationChanged, which builds the map point,
 * sizes the accuracy area, creates or moves the two graphics, and recenters the view depending on
 * gpsStatus and the first-location flag. Compass updates arrive through compassValues only between
 * resume and pause. Both paths share setAngle, which reads gpsStatus and screenAngle. The location
 * listener is registered in the constructor and detached by clear.
 */
package com.jalleto.android.core.esri;

import android.location.Location;

import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.PolylineBuilder;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.util.ScreenUtils;
import com.jalleto.android.core.base.util.ToastUtils;
import com.jalleto.android.core.base.util.compass.Compass;
import com.jalleto.android.core.base.util.compass.OnCompassChangedListener;
import com.jalleto.android.core.esri.gps.GpsDrawDefaultRender;
import com.jalleto.android.core.esri.gps.GpsDrawRender;
import com.jalleto.android.core.gps.GpsLocation;
import com.jalleto.android.core.gps.listener.OnLocationChangedListener;

public final class GpsLocationHelper implements OnLocationChangedListener,OnCompassChangedListener {
    public enum GpsStatus {
        /**
         * 正常模式,图标和位置都动，地图不转
         * */
        AUTO,
        /**
         * 图标转动
         * */
        ROTE,
        /**
         * 图标不动  地图转动  （滑动后图标会不停转动）
         * */
        AUTO_ROTE,
        /**静止*/
        NONE
    }
    /**
     * Starts as NONE, so the marker takes the plain compass angle and the view follows only the
     * first fix.
     */
    private GpsStatus gpsStatus=GpsStatus.NONE;
    // Gps图层
    private static final String OVERLAY_GPS_NAME = "gps_overlay";
    // GPS精度圈半径
    private static final int CIRCLE_RADIUS_NO_ACCURACY = 240;
    private MapHelper mapHelper;
    private GpsLocation mGpsLocation = null;// 定位
    private Graphic graphicPoint;//定位点点
    private Graphic graphicGon;//定位精度面
    private GraphicsOverlay overlay;
    boolean isFirstLocation = true;// 是否第一次定位
    private GpsDrawRender gpsDrawRender;
    private Compass compass;
    /**
     * Meters spanned by one map unit along x, measured once at the first fix; -1 or 0 means it has
     * not been measured yet.
     */
    private double bufferDivisor = -1;//创建精度面的分母

    GpsLocationHelper(MapHelper mapHelper) {
        this.mapHelper = mapHelper;
        this.gpsDrawRender = new GpsDrawDefaultRender();//默认绘制类
        mGpsLocation = GpsLocation.getInstance(mapHelper.getContext());
        mGpsLocation.addOnLocationChangedListener(this);
        overlay = mapHelper.getOverlayHelper().createOrFindOverlay(OVERLAY_GPS_NAME);
        compass = Compass.createCompass(mapHelper.getContext());//指南针相关
        // Added to the compass heading in setAngle so the marker matches the current screen
        // orientation.
        screenAngle = ScreenUtils.getScreenAngle(mapHelper.getContext());//屏幕旋转的角度
    }
    public Compass getCompass() {
        return compass;
    }

    /**
     * 描述：设置图形绘制类
     */
    public void setGpsDrawRender(GpsDrawRender gpsDrawRender) {
        // Null is ignored, so a renderer always exists. The renderer is only consulted when the
        // graphics are first created, so a change after the first fix does not restyle them.
        if (null == gpsDrawRender) {
            return;
        }
        this.gpsDrawRender = gpsDrawRender;
    }

    /**
     * 是否自动居中，和下面重复了
     * */
    @Deprecated
    public boolean isAutomatic() {
        return gpsStatus==GpsStatus.AUTO;
    }
    /**
     * 是否自动居中，和下面重复了
     * */
    @Deprecated
    public void setAutomatic(boolean automatic) {
        if (automatic) {
            this.gpsStatus=GpsStatus.AUTO;
        } else {
            this.gpsStatus=GpsStatus.NONE;
        }
    }
    /**
     * 设置当前形式（如果更改地图视图，就没用了）
     * AUTO 图标正常
     * ROTE 图标转动    (地图不动)
     * AUTO_ROTE 图标不转  地图转动 （滑动后图标会不停转动）
     * NONE 静止
     * */
    public void setGpsStatus(GpsStatus gpsStatus) {
        this.gpsStatus = gpsStatus;
        // In AUTO and NONE, setAngle never rotates the map, so the map is reset to 0 here;
        // otherwise a rotation left by AUTO_ROTE would remain.
        if(gpsStatus==GpsStatus.AUTO||gpsStatus==GpsStatus.NONE){
            if(graphicPoint!=null) {
                PictureMarkerSymbol markerSymbol = (PictureMarkerSymbol) graphicPoint.getSymbol();
                setAngle(markerSymbol,compass.getSmoothValues());
                graphicPoint.setSymbol(markerSymbol);
            }
            //归位，如果更改gpsStatus好像不会自动归位
            mapHelper.getMapView().setViewpointRotationAsync(0);
        }
    }
    public GpsStatus getGpsStatus() {
        return gpsStatus;
    }

    /**
     * 描述：当前位置不是第一次定位
     */
    public void setNotFirstLocation() {
        isFirstLocation = false;
    }
    public boolean isFirstLocation() {
        return isFirstLocation;
    }
    public void setFirstLocation(boolean firstLocation) {
        isFirstLocation = firstLocation;
    }

    /**
     * 描述：是否显示gps图层
     */
    public void setVisible(boolean visibleGps) {
        overlay.setVisible(visibleGps);
    }

    public boolean isVisible() {
        return overlay.isVisible();
    }

    /**
     * 描述：居中到定位位置
     * @param runnable {@link ViewpointHelper}
     */
    public void centerAtGps(Runnable runnable) {
        final GpsLocation gpsLocation = GpsLocation.getInstance(mapHelper.getContext());
        // There are two failure cases with different toasts: no fix yet, or a fix that could not
        // be converted to project coordinates.
        if (!gpsLocation.hasGpsPoint()) {// gps没有数据
            ToastUtils.showShortToast(mapHelper.getContext(),
                    mapHelper.getContext().getString(R.string.core_esri_gps_toast_searching));
            return;
        }
        final Point gpsPoint = gpsLocation.getMapPoint();
        if (gpsPoint == null) {
            ToastUtils.showShortToast(mapHelper.getContext(),
                    mapHelper.getContext().getString(R.string.core_esri_gps_toast_transform_error));
            return;
        }
        com.esri.arcgisruntime.geometry.Point point = new com.esri.arcgisruntime.geometry.Point(gpsPoint.getX(), gpsPoint.getY(), gpsPoint.getZ(), mapHelper.getSpatialReference());
        mapHelper.getViewpointHelper().setViewpointAsync(point,runnable);
    }
    /**
     * @param location - 当前解析出来的原始信息
     * @param newGpsPoint - 当前如果解析成功（项目坐标），未能转换就没有点
     * @param isSuccess - 是否转换成功
     */
    @Override
    public void locationChanged(Location location, Point newGpsPoint, boolean isSuccess) {
            // Updates are dropped silently while the map is not loaded, or if the load check
            // itself throws.
            try {
                if(!mapHelper.isMapLoaded()) return;
            } catch (Exception e) {
                return;
            }
            if (newGpsPoint == null || mapHelper.getSpatialReference() == null)
                return;
            if (Double.isNaN(newGpsPoint.getX()) || Double.isNaN(newGpsPoint.getY()))
                return;
            com.esri.arcgisruntime.geometry.Point point = new com.esri.arcgisruntime.geometry.Point(newGpsPoint.getX(), newGpsPoint.getY(), newGpsPoint.getZ(), mapHelper.getSpatialReference());
            // A missing Location and a zero accuracy reading both fall back to the 240 m radius.
            double accuracy = location == null ? 0 : location.getAccuracy();
            if (accuracy == 0) {
                accuracy = CIRCLE_RADIUS_NO_ACCURACY;
            }
            //绘制精度面
            Polygon polygon ;
            try {
                // Measures the geodetic length in meters of a segment one map unit long in x, so
                // accuracy / bufferDivisor converts meters to map units. For example, 10 m
                // accuracy with a divisor of 2 gives a planar buffer of 5 units. The scale is
                // measured at the first point only and reused for later fixes.
                if(bufferDivisor==-1||bufferDivisor==0) {
                    com.esri.arcgisruntime.geometry.Point point2 = new com.esri.arcgisruntime.geometry.Point(point.getX() + 1, point.getY(), point.getZ(), mapHelper.getSpatialReference());
                    PolylineBuilder polylineBuilder = new PolylineBuilder(mapHelper.getSpatialReference());
                    polylineBuilder.addPoint(point);
                    polylineBuilder.addPoint(point2);
                    bufferDivisor = GeometryEngine.lengthGeodetic(polylineBuilder.toGeometry(), new LinearUnit(LinearUnitId.METERS), GeodeticCurveType.GREAT_ELLIPTIC);
                }
                polygon = GeometryEngine.buffer(point, accuracy / bufferDivisor);
            }catch (Exception|Error e){
                e.printStackTrace();
                polygon = GeometryEngine.bufferGeodetic(point, accuracy,
                        new LinearUnit(LinearUnitId.METERS),accuracy / 5,GeodeticCurveType.GREAT_ELLIPTIC);

            }
            //绘制定位图标
            if (graphicPoint == null) {
                // The symbol depends on whether the compass is usable. Later fixes reuse the same
                // symbol object and only re-angle it.
                PictureMarkerSymbol markerSymbol = gpsDrawRender.getGpsPointSymbol(compass.isCanCompass());
                setAngle(markerSymbol,compass.getSmoothValues());
                graphicPoint = new Graphic(point, markerSymbol);
                overlay.getGraphics().add(graphicPoint);
            } else {
                graphicPoint.setGeometry(point);
                PictureMarkerSymbol markerSymbol = (PictureMarkerSymbol) graphicPoint.getSymbol();
                setAngle(markerSymbol,compass.getSmoothValues());
                graphicPoint.setSymbol(markerSymbol);
            }
            //绘制定位精度面
            if (graphicGon == null) {
                // The polygon symbol is set once at creation; later fixes only replace the
                // geometry.
                graphicGon = new Graphic(polygon, gpsDrawRender.getScopePolygonSymbol());
                overlay.getGraphics().add(graphicGon);
            } else {
                graphicGon.setGeometry(polygon);
            }
            // In AUTO and AUTO_ROTE every fix recenters the view. In ROTE and NONE only the first
            // fix does, and then the flag is cleared.
            if (gpsStatus==GpsStatus.AUTO||gpsStatus==GpsStatus.AUTO_ROTE
                    || isFirstLocation) {//正常  跟着图标走的
                mapHelper.getViewpointHelper().setViewpointAsync(point);
                isFirstLocation = false;
            }
    }

    /**
     * 描述：释放相关
     */
    public void clear() {
        // Only the location listener is detached here; the compass listener is removed by pause.
        mGpsLocation.removeOnLocationChangedListener(this);
    }

    /**
     * Must be paired with pause. This method registers the listener before starting the sensor,
     * and pause stops the sensor before unregistering.
     */
    protected void resume() {//注册指南针监听
        compass.addOnCompassChangedListener(this);
        compass.onResume();
    }
    protected void pause(){
        compass.onPause();
        compass.removeOnCompassChangedListener(this);
    }
    @Override
    public void compassValues(float[] values, float[] valuesSmooth, float oritation) {
        // Compass readings that arrive before the first fix are ignored, because no marker exists
        // yet.
        if(graphicPoint==null)return;
        PictureMarkerSymbol markerSymbol = (PictureMarkerSymbol) graphicPoint.getSymbol();
        setAngle(markerSymbol,valuesSmooth);
        graphicPoint.setSymbol(markerSymbol);
    }
    private int screenAngle;
    /***
     * 设置定位图标角度
     */
    private void setAngle(PictureMarkerSymbol markerSymbol,float[] values) {
        // The angle is the first smoothed compass value plus the screen rotation. In ROTE the
        // current map rotation is subtracted so the icon still points along the heading: heading
        // 90, screen 0 and map rotation 30 give a symbol angle of 60. In AUTO_ROTE the icon stays
        // at 0 and the map is rotated instead.
        float angle = values[0]+ screenAngle;
        if(gpsStatus==GpsStatus.ROTE){
            markerSymbol.setAngle((float) (angle-mapHelper.getMapView().getMapRotation()));
        }else if(gpsStatus==GpsStatus.AUTO_ROTE){
            markerSymbol.setAngle(0);
            mapHelper.getMapView().setViewpointRotationAsync(angle);
        }else{
            markerSymbol.setAngle(angle);
        }
    }

}
