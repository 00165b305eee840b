/*
 * Describes one Google tile layer to ArcGIS Runtime. It builds the tile URL and the cache file
 * path. It also builds the tiling scheme, full extent and scale range, which all come from
 * SpatialReferenceType.WEB_MERCATOR. The layer type and cache flag are fixed at construction.
 */
package com.jalleto.android.core.esri.layer.google;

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
 * 说明：谷歌地图
 **/
public class GoogleMapInfo implements IThirdMapInfo {

    private SpatialReferenceType type = SpatialReferenceType.WEB_MERCATOR;
    private GoogleLayerType layerType;
    private boolean isCacheMap;

    GoogleMapInfo(GoogleLayerType layerType, boolean isCache) {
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
        // Random index in 0..size-1 spreads requests over the subdomains; with four domains, a
        // random value of 0.6 gives index 2.
        int index = (int) (Math.random() * layerType.getDomain().size());
        String domain = layerType.getDomain().get(index);
        // The ArcGIS column and row pass unchanged as x and y, with the level as zoom.
        // Locale.CHINA only affects how the integers are printed.
        return String.format(Locale.CHINA, url, domain, col, row, level);
    }

    @Override
    public File getCacheFile(int level, int row, int col) {
        // Each layer code gets its own folder per level. For example, img at level 5, row 10, col
        // 20 becomes google/img/5/20x10.png.google.
        return new File(AppPath.getAppMapFolder(AppData.getContext()), "google/" + layerType.getCode() + "/" + level + "/" + col + "x" + row + ".png.google");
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
        // Builds one level of detail per index and stops at the shorter of the two arrays, so a
        // length mismatch cannot overrun either one. Tiles are 256×256 PNG at 96 dpi.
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
        // The first entry of the scale table is reported as the maximum scale and the last as the
        // minimum, so the table's order decides the range.
        return type.getScales()[0];
    }

    @Override
    public double getMinScale() {
        double[] scales = type.getScales();
        return scales[scales.length - 1];
    }
}
