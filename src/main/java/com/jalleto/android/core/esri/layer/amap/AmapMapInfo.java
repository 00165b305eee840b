/*
 * Supplies the tile grid, extent, scale limits, tile URLs and cache paths for one AmapLayerType in
 * the WEB_MERCATOR reference type. ThirdMapLayer calls getUrl and getCacheFile for each tile key.
 * getTileInfo, getFullExtent and the scale getters all derive from the same SpatialReferenceType.
 * The layer type and cache flag are fixed at construction.
 */
package com.jalleto.android.core.esri.layer.amap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.esri.arcgisruntime.arcgisservices.LevelOfDetail;
import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.esri.layer.IImageTiledInfo;
import com.jalleto.android.core.esri.layer.IThirdMapInfo;
import com.jalleto.android.core.esri.layer.SpatialReferenceType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <pre>
 *     desc   : 高德地图信息
 * </pre>
 */
public class AmapMapInfo implements IThirdMapInfo {
    /**
     * 子域名
     */
    private static final List<String> SUB_DOMAIN = Arrays.asList("1", "2", "3", "4");
    /**
     * 坐标系类型
     */
    private SpatialReferenceType type = SpatialReferenceType.WEB_MERCATOR;
    private AmapLayerType layerType;
    private boolean isCacheMap;

    AmapMapInfo(@NonNull AmapLayerType layerType, boolean isCacheMap) {
        this.layerType = layerType;
        this.isCacheMap = isCacheMap;
    }

    @Override
    public boolean isCacheMap() {
        return isCacheMap;
    }

    @Nullable
    @Override
    public String getUrl(int level, int row, int col) {
        // x is the column, y the row and z the level. For TRAFFIC the base has no %s, so the
        // format arguments start at col. For example, col 3, row 5, level 4 on a Tuesday at 08:30
        // yields x=3&y=5&z=4&day=3&hh=8&mm=30.
        String template = layerType.getUrl() + "&x=%d&y=%d&z=%d";
        String url;
        if (layerType == AmapLayerType.TRAFFIC) {
            template += "&day=%d&hh=%d&mm=%d";
            Calendar instance = Calendar.getInstance();
            // Time fields are read in GMT+8 whatever the device's zone. Day counts from Sunday as
            // 1, and the hour runs 0–23.
            instance.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            int day = instance.get(Calendar.DAY_OF_WEEK);
            int hh = instance.get(Calendar.HOUR_OF_DAY);
            int mm = instance.get(Calendar.MINUTE);
            url = String.format(Locale.CHINA, template, col, row, level, day, hh, mm);
        } else {
            // Picks one of the four subdomain digits at random for each request, so the host name
            // varies between tiles. Math.random() stays below 1, which keeps index within 0–3.
            int index = (int) (Math.random() * SUB_DOMAIN.size());
            String subDomain = SUB_DOMAIN.get(index);
            url = String.format(Locale.CHINA, template, subDomain, col, row, level);
        }
        return url;
    }

    @Nullable
    @Override
    public File getCacheFile(int level, int row, int col) {
        // Traffic tiles get no cache file, so ThirdMapLayer neither reads nor writes a cache for
        // them and fetches them every time.
        if (layerType == AmapLayerType.TRAFFIC) {
            return null;
        }
        // The cache path nests by layer code and level, then names the file column x row. For
        // example, VEC at level 10, col 5, row 7 gives amap/vec/10/5x7.png.amap under the app's
        // map folder.
        return new File(AppPath.getAppMapFolder(AppData.getContext()), "amap/" + layerType.getCode() + "/" + level + "/" + col + "x" + row + ".png.amap");
    }

    @NonNull
    @Override
    public SpatialReferenceType getSpatialReferenceType() {
        return type;
    }

    @Nullable
    @Override
    public TileInfo getTileInfo() {
        List<LevelOfDetail> levels = new ArrayList<>();
        double[] resolutions = type.getResolutions();
        double[] scales = type.getScales();
        // Builds one LevelOfDetail per index present in both arrays. If resolutions had 20 entries
        // and scales 19, levels 0–18 would be built.
        int len = Math.min(resolutions.length, scales.length);
        for (int i = 0; i < len; i++) {
            levels.add(new LevelOfDetail(i, resolutions[i], scales[i]));
        }
        //construct our tile info, with our levels of details and:
        //DPI as 96,
        //ImageFormat as PNG,
        //Origin of the spatial reference type,
        //Spatial reference from the type's wkid,
        //tile height of 256px,
        //and tile width of 256px
        return new TileInfo(IImageTiledInfo.DPI, TileInfo.ImageFormat.PNG, levels, type.getOrigin(), SpatialReference.create(type.getWkid()), IImageTiledInfo.COLS, IImageTiledInfo.ROWS);
    }

    @Nullable
    @Override
    public Envelope getFullExtent() {
        return type.getEnvelope();
    }

    @Override
    public double getMaxScale() {
        // Returns the first entry of the scale array, while getMinScale below uses the last, so
        // both follow the order the type stores its scales in.
        return type.getScales()[0];
    }

    @Override
    public double getMinScale() {
        double[] scales = type.getScales();
        return scales[scales.length - 1];
    }
}
