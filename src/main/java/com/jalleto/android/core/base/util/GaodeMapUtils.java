/*
 * Builds URI strings for the external map app and launches them with ACTION_VIEW. Every public
 * method ends in the private openGaodeMap(Context, String), which shows a toast when nothing can
 * handle the URI. Text parameters pass through Uri.encode, while coordinates are appended as plain
 * decimal numbers. A missing marker point or route destination falls back to opening the app's
 * home screen.
 */
package com.jalleto.android.core.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalleto.android.core.base.R;
import com.jalleto.android.core.base.coord.latlng.LatLngInfo;

/*
 * @Description: 高德地图工具类（高德地图App的URI调用）。坐标均为WGS-84，以 dev=1 交由高德地图加偏。
 */

public final class GaodeMapUtils {

    private GaodeMapUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 打开高德地图首页
     */
    public static void openGaodeMap(Context context) {
        // The sourceApplication parameter identifies the caller by its encoded app name.
        openGaodeMap(context, "androidamap://rootmap?sourceApplication=" + Uri.encode(AppUtils.getAppName(context)));
    }

    /**
     * 在高德地图上标注点
     *
     * @param context Context
     * @param title   标注名称
     * @param point   标注点（WGS-84）
     */
    public static void openGaodeMapMaker(Context context, String title, LatLngInfo point) {
        // With no point to mark, only the home screen is opened.
        if (point == null) {
            openGaodeMap(context);
            return;
        }
        StringBuilder url = new StringBuilder("androidamap://viewMap?sourceApplication=")
                .append(Uri.encode(AppUtils.getAppName(context)));
        if (title != null) {
            url.append("&poiname=").append(Uri.encode(title));
        }
        // Doubles are appended in their decimal form, for example 39.9 becomes lat=39.9, so no
        // encoding is needed.
        url.append("&lat=").append(point.getLatitude())
                .append("&lon=").append(point.getLongitude())
                .append("&dev=1");
        openGaodeMap(context, url.toString());
    }

    /**
     * 高德地图路径规划，起点为空时从当前位置出发
     *
     * @param context  Context
     * @param fromId   起点POI ID
     * @param from     起点（WGS-84）
     * @param fromName 起点名称
     * @param toId     终点POI ID
     * @param to       终点（WGS-84）
     * @param toName   终点名称
     * @param type     出行方式：0驾车，1公交，2步行，3骑行
     */
    public static void openGaodeMapRoute(Context context, String fromId, LatLngInfo from, String fromName,
                                         String toId, LatLngInfo to, String toName, int type) {
        // A route needs at least one destination hint. Origin parameters that are left out are
        // omitted from the URI, which lets the app start from the current location.
        if (to == null && toName == null && toId == null) {
            openGaodeMap(context);
            return;
        }
        StringBuilder url = new StringBuilder("amapuri://route/plan/?sourceApplication=")
                .append(Uri.encode(AppUtils.getAppName(context)));
        if (fromId != null) {
            url.append("&sid=").append(Uri.encode(fromId));
        }
        if (from != null) {
            url.append("&slat=").append(from.getLatitude()).append("&slon=").append(from.getLongitude());
        }
        if (fromName != null) {
            url.append("&sname=").append(Uri.encode(fromName));
        }
        if (toId != null) {
            url.append("&did=").append(Uri.encode(toId));
        }
        if (to != null) {
            url.append("&dlat=").append(to.getLatitude()).append("&dlon=").append(to.getLongitude());
        }
        if (toName != null) {
            url.append("&dname=").append(Uri.encode(toName));
        }
        // The travel type is passed through unchecked; for example, 2 produces t=2, walking.
        url.append("&dev=1&t=").append(type);
        openGaodeMap(context, url.toString());
    }

    /**
     * 以URI打开高德地图，未安装时提示
     */
    private static void openGaodeMap(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK allows launching when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Failure to start the activity, for example ActivityNotFoundException when the app is
            // absent, lands in the catch and shows the install prompt.
            context.startActivity(intent);
        } catch (Exception e) {
            // 没有安装高德地图
            ToastUtils.showShortToast(context, context.getString(R.string.core_base_please_install_gaode_map));
        }
    }
}
