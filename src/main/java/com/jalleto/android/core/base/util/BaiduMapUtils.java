package com.jalleto.android.core.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalleto.android.core.base.R;
import com.jalleto.android.core.base.coord.geometry.Envelope;
import com.jalleto.android.core.base.coord.geometry.Point;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * @Description: Baidu地图工具类
 */

public final class BaiduMapUtils {
    /**
     * Static helpers only; creating an instance throws.
     */
    private BaiduMapUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 跳转到地图展示界面
     *
     * @param context Context
     * @param center  地图中心点
     * @param bounds  地图边界
     * @param traffic 是否开启地图路况
     * @param zoom    缩放级别
     */
    public static void openBaiduMapShow(Context context, Point center, Envelope bounds, boolean traffic, int zoom) {
        // With neither a center nor bounds there is nothing to show, so the home screen opens
        // instead.
        if (center == null && bounds == null) {
            openBaiduMap(context);
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (center != null) {
            // A center with x 116.4 and y 39.9 is sent as "39.9,116.4".
            params.put("center", center.getY() + "," + center.getX());
        }
        if (bounds != null) {
            // Bounds become "miny,minx,maxy,maxx": the minimum corner, then the maximum corner,
            // each latitude first.
            params.put("bounds", bounds.getMiny() + "," + bounds.getMinx() +
                    "," + bounds.getMaxy() + "," + bounds.getMaxx());
        }
        params.put("traffic", traffic ? "on" : "off");
        // zoom is always sent, including 0, as plain decimal text.
        params.put("zoom", zoom + "");
        openBaiduMap(context, "baidumap://map/show", params);
    }

    /**
     * 跳转到地图标注界面
     */
    public static void openBaiduMapMarker(Context context, Point location, String title, String content, boolean traffic) {
        // location and title are required; content is optional and dropped when empty.
        if (location == null || title == null) {
            openBaiduMap(context);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("location", location.getY() + "," + location.getX());
        params.put("title", title);
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        params.put("traffic", traffic ? "on" : "off");
        openBaiduMap(context, "baidumap://map/marker", params);
    }

    /**
     * 打开Baidu地图首页
     */
    public static void openBaiduMap(Context context) {
        // Opens with only coord_type and src, since no parameters are passed.
        openBaiduMap(context, "baidumap://map", null);
    }

    /**
     * 跳转到Baidu地图正/逆地理编码界面 正地址解析
     */
    public static void openBaiduMapGeocoder(Context context, String address) {
        // Forward lookup: a text address is sent to the geocoder page; the Point overload below
        // sends a coordinate to the same page instead.
        if (address == null) {
            openBaiduMap(context);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("address", address);
        openBaiduMap(context, "baidumap://map/geocoder", params);
    }

    /**
     * 跳转到Baidu地图正/逆地理编码界面 逆地址解析
     */
    public static void openBaiduMapGeocoder(Context context, Point location) {
        if (location == null) {
            openBaiduMap(context);
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Reverse lookup uses the same latitude-first "y,x" form as the other location parameters.
        params.put("location", location.getY() + "," + location.getX());
        openBaiduMap(context, "baidumap://map/geocoder", params);
    }

    /**
     * 跳转到搜索结果界面
     *
     * @param context Context
     * @param query   搜索关键字
     * @param region  搜索区域
     * @param center  搜索中心点
     * @param bounds  搜索范围
     * @param radius  搜索半径
     */
    public static void openBaiduMapSearch(Context context, String query, String region, Point center, Envelope bounds, int radius) {
        // Only query is required; region is dropped when empty, the center is sent under the key
        // location, and radius only when it is positive.
        if (query == null) {
            openBaiduMap(context);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("query", query);
        if (!TextUtils.isEmpty(region)) {
            params.put("region", region);
        }
        if (center != null) {
            params.put("location", center.getY() + "," + center.getX());
        }
        if (bounds != null) {
            params.put("bounds", bounds.getMiny() + "," + bounds.getMinx() +
                    "," + bounds.getMaxy() + "," + bounds.getMaxx());
        }
        if (radius > 0) {
            params.put("radius", radius + "");
        }
        openBaiduMap(context, "baidumap://map/place/search", params);
    }

    /**
     * 跳转到Baidu步行 公交 驾车 骑行路线界面
     *
     * @param context            Context
     * @param origin             起点
     * @param destination        终点
     * @param mode               交通方式，可选值:driving（驾车）；walking（步行）；
     *                           riding（骑行）；transit（公交）；navigation（导航）；
     *                           overlay（起终点覆盖物导航）
     * @param region             城市名称
     * @param origin_region      起点区域/城市名称
     * @param destination_region 终点区域/城市名称
     * @param sy                 导航的偏好选项
     * @param index              标注点索引
     * @param target             目的地选项
     * @param viaPoints          中间点
     */
    public static void openBaiduMapDirection(Context context, PointInfo origin, PointInfo destination,
                                             String mode, String region, String origin_region,
                                             String destination_region, String sy, String index,
                                             String target, List<PointInfo> viaPoints) {
        // Falls back when both endpoints are null, or when both are given but neither has a point
        // or a name; otherwise only the endpoints that pass isValid are sent.
        if ((origin == null && destination == null) || (origin != null && !origin.isValid() &&
                destination != null && !destination.isValid())) {
            openBaiduMap(context);
            return;
        }

        Map<String, String> params = new HashMap<>();
        // For a valid endpoint toString yields a value such as "latlng:39.9,116.4|name:A" or
        // "name:A".
        if (origin != null && origin.isValid() && !TextUtils.isEmpty(origin.toString())) {
            params.put("origin", origin.toString());
        }
        if (destination != null && destination.isValid() && !TextUtils.isEmpty(destination.toString())) {
            params.put("destination", destination.toString());
        }
        if (!TextUtils.isEmpty(mode)) {
            params.put("mode", mode);
        }
        if (!TextUtils.isEmpty(region)) {
            params.put("region", region);
        }
        if (!TextUtils.isEmpty(origin_region)) {
            params.put("origin_region", origin_region);
        }
        if (!TextUtils.isEmpty(destination_region)) {
            params.put("destination_region", destination_region);
        }
        if (!TextUtils.isEmpty(sy)) {
            params.put("sy", sy);
        }
        if (!TextUtils.isEmpty(index)) {
            params.put("index", index);
        }
        if (!TextUtils.isEmpty(target)) {
            params.put("target", target);
        }

        // 中间点以json字符串传递
        if (viaPoints != null && !viaPoints.isEmpty()) {
            // The list becomes {"viaPoints":[{"name":...,"lat":...,"lng":...}]}, with lat from
            // getY and lng from getX; an entry with neither field becomes {}. A JSONException is
            // printed and viaPoints left out, while the route still opens with the other
            // parameters.
            try {
                JSONObject json = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (PointInfo info : viaPoints) {
                    JSONObject jsonObject = new JSONObject();
                    if (info.name != null) {
                        jsonObject.put("name", info.name);
                    }
                    if (info.point != null) {
                        jsonObject.put("lat", info.point.getY());
                        jsonObject.put("lng", info.point.getX());
                    }
                    jsonArray.put(jsonObject);
                }
                json.put("viaPoints", jsonArray);
                // The JSON is put in the URL encoded, just like the other values.
                params.put("viaPoints", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        openBaiduMap(context, "baidumap://map/direction", params);
    }

    /**
     * 跳转到实时公交线路图界面
     *
     * @param context Context
     * @param region  城市名称
     * @param name    线路名
     */
    public static void openBaiduMapLine(Context context, String region, String name) {
        // Both the city and the line name are required.
        if (region == null || name == null) {
            openBaiduMap(context);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("region", region);
        params.put("name", name);
        openBaiduMap(context, "baidumap://map/line", params);
    }

    /**
     * 跳转到周边搜索结果界面
     *
     * @param context Context
     * @param center  中心点
     * @param query   搜索条件
     * @param radius  搜索半径
     */
    public static void openBaiduMapNearby(Context context, PointInfo center, String query, int radius) {
        // Has no home-screen fallback: with every argument unset, the nearby page opens with only
        // coord_type and src.
        Map<String, String> params = new HashMap<>();
        if (center != null && center.isValid()) {
            // center uses PointInfo's latlng/name form rather than a bare coordinate pair.
            params.put("center", center.toString());
        }
        if (query != null) {
            params.put("query", query);
        }
        if (query != null) {
            params.put("radius", radius + "");
        }
        openBaiduMap(context, "baidumap://map/place/nearby", params);
    }

    /**
     * 驾车导航
     *
     * @param context Context
     * @param end     终点坐标
     * @param query   导航终点关键词
     */
    public static void openBaiduMapNaviDrive(Context context, Point end, String query) {
        // Either a destination point or a keyword is enough; when both are given, both are sent.
        if (end == null && query == null) {
            openBaiduMap(context);
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (end != null) {
            params.put("location", end.getY() + "," + end.getX());
        }
        if (query != null) {
            params.put("query", query);
        }
        openBaiduMap(context, "baidumap://map/navi", params);
    }

    /**
     * 骑行导航
     *
     * @param context Context
     * @param start   起点坐标
     * @param end     终点坐标
     */
    public static void openBaiduMapNaviBike(Context context, Point start, Point end) {
        // Both endpoints are required, unlike driving navigation where either argument suffices.
        if (start == null || end == null) {
            openBaiduMap(context);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("origin", start.getY() + "," + start.getX());
        params.put("destination", end.getY() + "," + end.getX());
        openBaiduMap(context, "baidumap://map/bikenavi", params);
    }

    /**
     * 步行导航
     *
     * @param context Context
     * @param start   起点坐标
     * @param end     终点坐标
     */
    public static void openBaiduMapNaviWalk(Context context, Point start, Point end) {
        // Same rule as cycling: a missing start or end opens the home screen.
        if (start == null || end == null) {
            openBaiduMap(context);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("origin", start.getY() + "," + start.getX());
        params.put("destination", end.getY() + "," + end.getX());
        openBaiduMap(context, "baidumap://map/walknavi", params);
    }

    /**
     * 按地址导航
     */
    public static void openBaiduMapNaviWalk(Context context, String addr) {
        // Navigates to a free-text address through the navi/common path, sent as addr.
        if (addr == null) {
            openBaiduMap(context);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("addr", addr);
        openBaiduMap(context, "baidumap://map/navi/common", params);
    }

    /**
     * 查看POI详情页面
     *
     * @param context  Context
     * @param uid      百度POI的uid
     * @param showType 详情页展示类型
     */
    public static void openBaiduMapPoiDetail(Context context, String uid, String showType) {
        // uid is required; showType is sent under the key show_type.
        if (uid == null) {
            openBaiduMap(context);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        if (showType != null) {
            params.put("show_type", showType);
        }
        openBaiduMap(context, "baidumap://map/place/detail", params);
    }

    /**
     *  跳转到离线地图列表界面
     */
    public static void openBaiduMapOffline(Context context) {
        // Uses the navi/offlinemap path; the overload taking a mode uses page/offlinemap.
        openBaiduMap(context, "baidumap://map/navi/offlinemap", null);
    }

    /**
     * 路径规划：打开查询结果页面
     *
     * @param context Context
     * @param type    类型
     * @param param   路线规划参数，json字符串
     * @param src     对应action参数
     */
    public static void openBaiduMapRoutePage(Context context, String type, String param, String src) {
        // Every argument is optional, so this never falls back. src is sent under the key action;
        // a key named src would be skipped by openBaiduMap, which reserves it for the package
        // name.
        Map<String, String> params = new HashMap<>();
        if (type != null) {
            params.put("type", type);
        }
        if (param != null) {
            params.put("param", param);
        }
        if (src != null) {
            params.put("action", src);
        }
        openBaiduMap(context, "baidumap://map/routepage", params);
    }

    /**
     *  跳转到“交通信息”界面
     *
     *  @param cityCode 百度地图城市ID
     */
    public static void openBaiduMapNewsassistant(Context context, String cityCode) {
        // The city code is sent under the key cityid; without it the page opens with only
        // coord_type and src.
        Map<String, String> params = new HashMap<>();
        if (cityCode != null) {
            params.put("cityid", cityCode);
        }
        openBaiduMap(context, "baidumap://map/newsassistant", params);
    }

    /**
     * 国内国外机票酒店查询
     *
     * @param context Context
     * @param action  查询类型：air(机票);hotel(酒店)
     * @param sfrom   来源
     * @param tripId  产品ID
     * @param endUid  终点POIUID
     * @param endName 终点名称
     * @param endLoc  终点
     */
    public static void openBaiduMapTrip(Context context, String action, String sfrom,
                                        String tripId, String endUid, String endName, Point endLoc) {
        // action is required; the other arguments are renamed to the keys sourceFrom, tripId,
        // end_uid, end_name and end_loc, with end_loc in latitude,longitude order.
        if (action == null) {
            openBaiduMap(context);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        if (sfrom != null) {
            params.put("sourceFrom", sfrom);
        }
        if (tripId != null) {
            params.put("tripId", tripId);
        }

        if (endUid != null) {
            params.put("end_uid", endUid);
        }
        if (endName != null) {
            params.put("end_name", endName);
        }
        if (endLoc != null) {
            params.put("end_loc", endLoc.getY() + "," + endLoc.getX());
        }

        openBaiduMap(context, "baidumap://map/trip", params);
    }

    /**
     * 打开实时公交界面
     *
     * @param mode 指定进入的Tab
     */
    public static void openBaiduMapRealtimebus(Context context, String mode) {
        // mode picks the opening tab and is dropped when null.
        Map<String, String> params = new HashMap<>();
        if (mode != null) {
            params.put("mode", mode);
        }
        openBaiduMap(context, "baidumap://map/page/realtimebus", params);
    }

    /**
     * 打开离线地图界面
     *
     * @param mode 指定进入的Tab
     */
    public static void openBaiduMapOffline(Context context, String mode) {
        Map<String, String> params = new HashMap<>();
        if (mode != null) {
            params.put("mode", mode);
        }
        openBaiduMap(context, "baidumap://map/page/offlinemap", params);
    }

    /**
     *  打开百度地图汇率计算页
     */
    public static void openBaiduMapExchangeRate(Context context, String mode) {
        Map<String, String> params = new HashMap<>();
        if (mode != null) {
            params.put("mode", mode);
        }
        // This path already has a query string, so the rest of the parameters are joined with "&".
        openBaiduMap(context, "baidumap://map/component?comName=international&target=international_exchangerate_page", params);
    }

    /**
     *  打开百度地图翻译页
     */
    public static void openBaiduMapTranslation(Context context, String mode) {
        Map<String, String> params = new HashMap<>();
        if (mode != null) {
            params.put("mode", mode);
        }
        // Shares the component path with the exchange-rate page and differs only in its target
        // value.
        openBaiduMap(context, "baidumap://map/component?comName=international&target=international_translation_page", params);
    }

    private static void openBaiduMap(Context context, String path, Map<String, String> params) {
        StringBuilder url = new StringBuilder(path).append(path.indexOf('?') < 0 ? "?" : "&");
        url.append("coord_type=wgs84");
        url.append("&src=").append(AppUtils.getAppPackageName(context));
        if (params != null && !params.isEmpty()) {
            // HashMap gives no fixed order for the parameters, and values are URL encoded when
            // appended.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                // Keys already written above are skipped, so a caller cannot send coord_type or
                // src a second time or override them.
                if ("coord_type".equals(key) || "src".equals(key)) {
                    continue;
                }
                String val = entry.getValue();
                // Only values are encoded; keys are appended as they are, which holds up because
                // every key used here is a plain literal.
                url.append("&").append(key).append("=").append(Uri.encode(val));
            }
        }
        // Any exception from starting the activity, typically ActivityNotFoundException when no
        // installed app handles the baidumap scheme, becomes a toast instead of propagating.
        try {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Needed when context is not an Activity, such as an Application or Service context;
            // without it startActivity throws there.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url.toString()));
            context.startActivity(intent);
        } catch (Exception e) {
            // 没有安装Baidu地图
            ToastUtils.showShortToast(context, context.getString(R.string.core_base_please_install_baidu_map));
        }
    }

    /**
     * Route endpoint in which either field may be null; it counts as usable when at least one is
     * set.
     */
    public static class PointInfo {
        Point point;
        String name;

        public PointInfo(Point point, String name) {
            this.point = point;
            this.name = name;
        }

        /**
         * Private, yet still callable from the enclosing class, which uses it to decide whether to
         * send an endpoint.
         */
        private boolean isValid() {
            return (point != null) || (name != null);
        }

        /**
         * Builds the endpoint form sent as origin, destination and center: a point with x 116.4, y
         * 39.9 and name "A" gives "latlng:39.9,116.4|name:A"; with neither field set it returns
         * null.
         */
        @Override
        public String toString() {
            if (point != null && name != null) {
                return "latlng:" + point.getY() + "," + point.getX() + "|name:" + name;
            } else if (point != null) {
                return "latlng:" + point.getY() + "," + point.getX();
            } else if (name != null) {
                return "name:" + name;
            } else {
                return null;
            }
        }
    }
}
