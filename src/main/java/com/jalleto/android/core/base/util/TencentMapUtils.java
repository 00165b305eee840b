package com.jalleto.android.core.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalleto.android.core.base.R;
import com.jalleto.android.core.base.coord.geometry.Point;

/*
 * @Description: 腾讯地图工具类（腾讯地图App的URI调用）。点为WGS-84经纬度（x经度，y纬度），转成腾讯地图使用的GCJ-02后传递。
 */

public final class TencentMapUtils {

    private TencentMapUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 腾讯地图路线规划
     *
     * @param context    Context
     * @param type       路线类型：drive（驾车）、bus（公交）、walk（步行）、bike（骑行），为空时驾车
     * @param startPoint 起点，为空时从当前位置出发
     * @param endPoint   终点
     */
    public static void openTencentRoutePlan(Context context, String type, PointInfo startPoint, PointInfo endPoint) {
        // type is the first parameter after '?', so every later parameter can be appended with a
        // leading '&'.
        StringBuilder url = new StringBuilder("qqmap://map/routeplan?type=")
                .append(type == null ? "drive" : type);
        if (startPoint != null) {
            startPoint.appendTo(url, "from");
        } else {
            url.append("&fromcoord=CurrentLocation");
        }
        if (endPoint != null) {
            endPoint.appendTo(url, "to");
        }
        // The referer value is the calling app's package name, encoded so it cannot break the
        // query.
        url.append("&referer=").append(Uri.encode(AppUtils.getAppPackageName(context)));
        // Any exception from building or starting the intent, such as no installed app handling
        // the qqmap scheme, ends in the toast instead of propagating.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK lets a non-Activity context, such as an application context, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // 没有安装腾讯地图
            ToastUtils.showShortToast(context, context.getString(R.string.core_base_please_install_tencent_map));
        }
    }

    /**
     * 路线的起点或终点：坐标点（WGS-84经纬度）与名称
     */
    public static class PointInfo {
        Point point;
        String name;

        public PointInfo(Point point, String name) {
            this.point = point;
            this.name = name;
        }

        /**
         * 追加 key=名称 与 keycoord=纬度,经度（GCJ-02）
         */
        private void appendTo(StringBuilder url, String key) {
            // A null name or a null point only omits that parameter, so a PointInfo with both null
            // adds nothing to the URI.
            if (name != null) {
                url.append('&').append(key).append('=').append(Uri.encode(name));
            }
            if (point != null) {
                // The point is passed as (y, x), latitude first, and the two converted values are
                // written comma-separated in the order they are returned.
                double[] gcj = MarsCoordinatesUtils.gps84ToGcj02(point.getY(), point.getX());
                url.append('&').append(key).append("coord=").append(gcj[0]).append(',').append(gcj[1]);
            }
        }
    }
}
