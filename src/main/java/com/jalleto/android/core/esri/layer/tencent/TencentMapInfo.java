/*
 * Describes one Tencent tile layer: it builds tile URLs from the chosen TencentLayerType, names a
 * local cache file per tile, and derives the tiling scheme, extent and scale range from the Web
 * Mercator SpatialReferenceType. Tile info, extent and scales depend only on that fixed type, so
 * only getUrl and getCacheFile change with the layer type.
 */
package com.jalleto.android.core.esri.layer.tencent;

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

public class TencentMapInfo implements IThirdMapInfo {
    private SpatialReferenceType type = SpatialReferenceType.WEB_MERCATOR;
    private boolean isCacheMap;
    private TencentLayerType layerType;

    TencentMapInfo(TencentLayerType layerType, boolean isCacheMap) {
        this.layerType = layerType;
        this.isCacheMap = isCacheMap;
    }

    @Override
    public boolean isCacheMap() {
        return isCacheMap;
    }

    @Override
    public String getUrl(int level, int row, int column) {
        String url = layerType.getUrl();
        // Flips the row between the caller's numbering and Tencent's opposite vertical numbering.
        // At level 3 there are 8 rows, so row 0 becomes 7 and row 7 becomes 0.
        row = (int) Math.pow(2, level) - 1 - row;
        // Picks a random subdomain token. Math.random() is below 1, so the index stays within
        // 0..size-1 (0..3 for four tokens).
        String s = layerType.getDomain().get((int) (Math.random() * layerType.getDomain().size()));
        if (layerType == TencentLayerType.TERRAIN || layerType == TencentLayerType.IMG) {
            // Image and terrain tiles are grouped into 16-tile blocks, e.g. column 37 and flipped
            // row 20 give block indices 2 and 1, placed before the column and row in the path.
            int x = (int) Math.floor(column / 16);
            int y = (int) Math.floor(row / 16);
            url = String.format(Locale.CHINA, url, s, level, x, y, column, row);
        } else {
            url = String.format(Locale.CHINA, url, s, column, row, level);

        }
        return url;
    }

    @Override
    public File getCacheFile(int level, int row, int column) {
        String dir = "tencent";
        // Uses the unflipped row, e.g. VEC at level 5, column 3, row 9 maps to
        // tencent/vec/5/3x9.png.tencent under the app map folder.
        String cache = dir + "/" + layerType.getCode()
                + "/" + level + "/" + column + "x" + row + ".png" + ".tencent";
        return new File(AppPath.getAppMapFolder(AppData.getContext()), cache);
    }

    @Override
    public SpatialReferenceType getSpatialReferenceType() {
        return type;
    }

    @Override
    public TileInfo getTileInfo() {
        List<LevelOfDetail> levels = new ArrayList<>();
        double[] resolutions = type.getResolutions();
        double[] scales = type.getScales();
        // Builds one LevelOfDetail per index present in both arrays, so any surplus trailing
        // resolution or scale is ignored.
        for (int i = 0, length = Math.min(resolutions.length, scales.length); i < length; i++) {
            levels.add(new LevelOfDetail(i, resolutions[i], scales[i]));
        }
        return new TileInfo(96, TileInfo.ImageFormat.PNG, levels, type.getOrigin(), SpatialReference.create(type.getWkid()), 256, 256);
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
