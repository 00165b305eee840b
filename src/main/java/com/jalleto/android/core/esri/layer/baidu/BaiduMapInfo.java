/*
 * Describes one Baidu tile layer to ArcGIS Runtime. It turns a row/column tile address into a
 * Baidu tile URL and names the on-disk cache file for that tile. It also builds the tiling scheme,
 * full extent and scale range, all from the Web Mercator SpatialReferenceType. The layer type and
 * cache flag are fixed at construction.
 */
package com.jalleto.android.core.esri.layer.baidu;

import com.esri.arcgisruntime.arcgisservices.LevelOfDetail;
import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.esri.layer.IThirdMapInfo;
import com.jalleto.android.core.esri.layer.SpatialReferenceType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 说明：百度地图
 **/
public class BaiduMapInfo implements IThirdMapInfo {

    private SpatialReferenceType type = SpatialReferenceType.WEB_MERCATOR;
    private BaiduLayerType layerType;
    private boolean isCacheMap;

    BaiduMapInfo(BaiduLayerType layerType, boolean isCache) {
        this.layerType = layerType;
        this.isCacheMap = isCache;
    }

    @Override
    public boolean isCacheMap() {
        return isCacheMap;
    }

    @Override
    public String getUrl(int level, int row, int col) {
        String url = layerType.getUrl();
        // 百度瓦片以中心为原点，将行列号换算为百度瓦片坐标
        int half = (int) Math.pow(2, level - 1);
        int x = col - half;
        int y = half - row - 1;
        // Tiles whose Baidu x or y would be negative, meaning the left or lower half of the grid,
        // get no URL at all.
        if (x < 0 || y < 0) {
            return null;
        }
        if (layerType == BaiduLayerType.TRAFFIC) {
            // Traffic tiles pass the current time in milliseconds into the time placeholder, so
            // every request URL differs.
            return String.format(Locale.CHINA, url, x, y, level, System.currentTimeMillis());
        }
        // Picks a random subdomain. Math.random() is below 1, so the index stays in 0..size-1; for
        // example, 0.99 × 4 truncates to 3.
        int index = (int) (Math.random() * layerType.getDomain().size());
        String domain = layerType.getDomain().get(index);
        return String.format(Locale.CHINA, url, domain, x, y, level);
    }

    @Override
    public File getCacheFile(int level, int row, int col) {
        if (layerType == BaiduLayerType.TRAFFIC) {
            return null;
        }
        // The file is keyed by the row/column address, not the Baidu x/y. For example, vec at
        // level 3, row 2, col 5 maps to baidu/vec/3/5x2.png.baidu under the app map folder.
        return new File(AppPath.getAppMapFolder(AppData.getContext()), "baidu/" + layerType.getCode() + "/" + level + "/" + col + "x" + row + ".png.baidu");
    }

    @Override
    public SpatialReferenceType getSpatialReferenceType() {
        return type;
    }

    @Override
    public TileInfo getTileInfo() {
        List<LevelOfDetail> list = new ArrayList<>();
        double[] resolutions = type.getResolutions();
        double[] scales = type.getScales();
        int minLen = Math.min(resolutions.length, scales.length);
        for (int i = 0; i < minLen; i++) {
            list.add(new LevelOfDetail(i, resolutions[i], scales[i]));
        }
        return new TileInfo(96, TileInfo.ImageFormat.PNG, list, type.getOrigin(), SpatialReference.create(type.getWkid()), 256, 256);
    }

    @Override
    public Envelope getFullExtent() {
        return type.getEnvelope();
    }

    @Override
    public double getMaxScale() {
        return type.getScales()[0];
    }

    @Override
    public double getMinScale() {
        double[] scales = type.getScales();
        return scales[scales.length - 1];
    }
}
