/*
 * Describes one Tianditu WMTS layer to ArcGIS Runtime. The constructor resolves an access token
 * once. getUrl then builds a GetTile request from a random subdomain, the layer and coordinate
 * codes, the tile address and that token. The tiling scheme, full extent and scale range all come
 * from the chosen coordinate type's SpatialReferenceType, so switching the coordinate type
 * switches the whole grid.
 */
package com.jalleto.android.core.esri.layer.tdt;

import com.esri.arcgisruntime.arcgisservices.LevelOfDetail;
import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.esri.layer.IThirdMapInfo;
import com.jalleto.android.core.esri.layer.SpatialReferenceType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 说明：天地图
 **/
public class TdtMapInfo implements IThirdMapInfo {

    /**
     * Placeholders in order are subdomain, layer code, then coordinate code. For example, layer
     * vec with coordinate c gives the path segment vec_c.
     */
    private static final String URL_TIAN_DI_TU = "https://t%s.tianditu.gov.cn/%s_%s/wmts";
    private static final List<String> SUB_DOMAIN = Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7");
    private static final String META_DATA_TDT_WMTS = "com.tdt.api.browser.server";
    private static final String META_DATA_TDT_WMTS_OLD = "com.tdt.api.wmts.token";
    private static final String DEFAULT_TOKEN = "YOUR_TDT_TOKEN";

    private TdtLayerType layerType;
    private TdtCoordType coordType;
    private boolean isCacheMap;
    private String token;

    TdtMapInfo(TdtLayerType layerType, TdtCoordType coordType, boolean isCache) {
        this.layerType = layerType;
        this.coordType = coordType;
        this.isCacheMap = isCache;
        // Token precedence: AppData.APP_KEY_TDT_SERVER if non-null, else the meta-data string that
        // AppUtils reads under META_DATA_TDT_WMTS, else the one under META_DATA_TDT_WMTS_OLD, else
        // DEFAULT_TOKEN. The token is read only here, so a later change to AppData does not reach
        // an info already built.
        if (AppData.APP_KEY_TDT_SERVER != null) {
            this.token = AppData.APP_KEY_TDT_SERVER;
        } else {
            this.token = AppUtils.getMetaDataString(AppData.getContext(), META_DATA_TDT_WMTS, null);
            if (this.token == null) {
                this.token = AppUtils.getMetaDataString(AppData.getContext(), META_DATA_TDT_WMTS_OLD, DEFAULT_TOKEN);
            }
        }
    }

    @Override
    public boolean isCacheMap() {
        return isCacheMap;
    }

    @Override
    public String getUrl(int level, int row, int col) {
        // Random index in 0..7 spreads requests across the eight subdomains.
        int index = (int) (Math.random() * SUB_DOMAIN.size());
        String domain = SUB_DOMAIN.get(index);
        String url = String.format(Locale.CHINA, URL_TIAN_DI_TU, domain, layerType.getCode(), coordType.getCode()) + "?";
        url += "service=WMTS&request=GetTile&version=1.0.0&STYLE=default&format=tiles&";
        url += "layer=" + layerType.getCode() + "&";
        // tilematrixset repeats the coordinate code that is already in the path, so the matrix set
        // always matches the endpoint.
        url += "tilematrixset=" + coordType.getCode() + "&";
        // The ArcGIS column, row and level pass through unchanged as tilecol, tilerow and
        // tilematrix.
        url += "tilecol=" + col + "&";
        url += "tilerow=" + row + "&";
        url += "tilematrix=" + level + "&";
        url += "tk=" + token;
        return url;
    }

    @Override
    public File getCacheFile(int level, int row, int col) {
        // The cache folder joins the layer and coordinate codes, so the same tile address under
        // CGCS2000 and Mercator never shares a file. For example, img with w at level 7, row 20,
        // col 40 becomes tdt/img_w/7/40x20.png.tdt.
        return new File(AppPath.getAppMapFolder(AppData.getContext()), "tdt/" + layerType.getCode() + "_" + coordType.getCode() + "/" + level + "/" + col + "x" + row + ".png.tdt");
    }

    @Override
    public SpatialReferenceType getSpatialReferenceType() {
        return coordType.getType();
    }

    @Override
    public TileInfo getTileInfo() {
        List<LevelOfDetail> list = new ArrayList<>();
        double[] resolutions = coordType.getType().getResolutions();
        double[] scales = coordType.getType().getScales();
        int minLen = Math.min(resolutions.length, scales.length);
        for (int i = 0; i < minLen; i++) {
            list.add(new LevelOfDetail(i, resolutions[i], scales[i]));
        }
        // Uses the same tile shape as the other layers (256×256 PNG at 96 dpi), but the origin,
        // wkid and levels follow the coordinate type.
        return new TileInfo(96, TileInfo.ImageFormat.PNG, list, coordType.getType().getOrigin(), SpatialReference.create(coordType.getType().getWkid()), 256, 256);
    }

    @Override
    public Envelope getFullExtent() {
        return coordType.getType().getEnvelope();
    }

    @Override
    public double getMaxScale() {
        return coordType.getType().getScales()[0];
    }

    @Override
    public double getMinScale() {
        double[] scales = coordType.getType().getScales();
        return scales[scales.length - 1];
    }
}
