/*
 * Serves ArcGIS tiles from a store handled by CacheTiledUtils, keyed by an MD5 of the layer name
 * and URL, and downloads any tile that is missing. Extents, scales and TileInfo come from MapInfo
 * through static helpers that can run before super. Unlike the folder-based layer, cached tiles
 * here never expire. Downloads are returned at once and written to the store on a background
 * thread, only when they pass isValidData.
 */
package com.jalleto.android.core.esri.utils;

import android.text.TextUtils;

import com.esri.arcgisruntime.arcgisservices.LevelOfDetail;
import com.esri.arcgisruntime.data.TileKey;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.ImageTiledLayer;
import com.jalleto.android.core.base.util.Md5Utils;
import com.jalleto.android.core.base.util.thread.ThreadRunUtils;
import com.jalleto.android.core.esri.cache.CacheTiledUtils;
import com.jalleto.android.core.network.HttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CacheMbtilesArcGISTiledLayer extends ImageTiledLayer {
    private final MapInfo mapInfo;
    private final String url;

    /**
     * mbtiles缓存切图图层
     *
     * @param url     ArcGIS切图地址
     * @param mapInfo 封装好的切图参数
     */
    public CacheMbtilesArcGISTiledLayer(String url, MapInfo mapInfo) {
        // Static helpers are used because nothing can run on the instance before super.
        // getInitEnvelope merges the full envelope into the initial one first.
        super(getTileInfo(mapInfo), getInitEnvelope(mapInfo));
        this.url = url;
        this.mapInfo = mapInfo;
    }

    private static SpatialReference getSpatialReference(MapInfo mapInfo) {
        return SpatialReference.create(mapInfo.getWkid());
    }

    private static List<LevelOfDetail> getLevelOfDetailList(MapInfo mapInfo) {
        List<LevelOfDetail> levels = new ArrayList<>();
        for (TileLevel tileLevel : mapInfo.getTileInfo().getLods()) {
            levels.add(new LevelOfDetail(tileLevel.getLevel(), tileLevel.getResolution(), tileLevel.getScale()));
        }
        return levels;
    }

    private static Envelope getFullEnvelope(MapInfo mapInfo) {
        com.jalleto.android.core.base.coord.geometry.Envelope envelope = mapInfo.getFullEnvelope();
        return GisEsriGeometryUtils.gisEnvelope2EsriEnvelope(envelope, getSpatialReference(mapInfo));
    }

    private static Envelope getInitEnvelope(MapInfo mapInfo) {
        com.jalleto.android.core.base.coord.geometry.Envelope initEnvelope = mapInfo.getInitEnvelope();
        initEnvelope.mergeEnvelope(mapInfo.getFullEnvelope());
        return GisEsriGeometryUtils.gisEnvelope2EsriEnvelope(initEnvelope, getSpatialReference(mapInfo));
    }

    static com.esri.arcgisruntime.arcgisservices.TileInfo getTileInfo(MapInfo mapInfo) {
        SpatialReference spatialReference = getSpatialReference(mapInfo);
        com.esri.arcgisruntime.arcgisservices.TileInfo.ImageFormat format;
        // The format name is matched case-sensitively; unrecognized names become UNKNOWN.
        switch (mapInfo.getTileInfo().getFormat()) {
            case "JPG":
                format = com.esri.arcgisruntime.arcgisservices.TileInfo.ImageFormat.JPG;
                break;
            case "PNG":
                format = com.esri.arcgisruntime.arcgisservices.TileInfo.ImageFormat.PNG;
                break;
            case "LERC":
                format = com.esri.arcgisruntime.arcgisservices.TileInfo.ImageFormat.LERC;
                break;
            case "PNG8":
                format = com.esri.arcgisruntime.arcgisservices.TileInfo.ImageFormat.PNG8;
                break;
            case "MIXED":
                format = com.esri.arcgisruntime.arcgisservices.TileInfo.ImageFormat.MIXED;
                break;
            case "PNG24":
                format = com.esri.arcgisruntime.arcgisservices.TileInfo.ImageFormat.PNG24;
                break;
            case "PNG32":
                format = com.esri.arcgisruntime.arcgisservices.TileInfo.ImageFormat.PNG32;
                break;
            default:
                format = com.esri.arcgisruntime.arcgisservices.TileInfo.ImageFormat.UNKNOWN;
                break;
        }
        // The image format for the map service
        // The level of details in the map service
        // The origin point of the map service
        // The spatial reference of the map service
        // The number of columns for a tile in the map service
        // The number of rows for a tile in the map service
        return new com.esri.arcgisruntime.arcgisservices.TileInfo(
                mapInfo.getTileInfo().getDpi(),
                format,
                getLevelOfDetailList(mapInfo),
                GisEsriGeometryUtils.gisPoint2EsriPoint(mapInfo.getTileInfo().getOrigin(), spatialReference),
                spatialReference,
                mapInfo.getTileInfo().getCol(),
                mapInfo.getTileInfo().getRow());
    }

    @Override
    public com.esri.arcgisruntime.arcgisservices.TileInfo getTileInfo() {
        return getTileInfo(mapInfo);
    }

    @Override
    public Envelope getFullExtent() {
        return getFullEnvelope(mapInfo);
    }

    @Override
    public double getMaxScale() {
        return mapInfo.getMaxScale();
    }

    @Override
    public double getMinScale() {
        return mapInfo.getMinScale();
    }

    @Override
    protected byte[] getTile(TileKey tileKey) {
        // Coordinates are named in XYZ style: x is the column, y the row, and zoom the level.
        int zoom = tileKey.getLevel();
        int x = tileKey.getColumn();
        int y = tileKey.getRow();
        // The key is recomputed for each tile from getName() and url, so renaming the layer points
        // it at a different set of cached tiles.
        String layerId = getLayerId();
        // 首先加载缓存
        byte[] tileData = CacheTiledUtils.readTiled(layerId, zoom, x, y);
        if (tileData != null) {
            return tileData;
        }
        // 尝试从网络中获取
        try {
            // The argument order is level, row, column, matching the URL path, e.g. zoom 5, y 12,
            // x 30 requests url/tile/5/12/30.
            String url = getUrl(zoom, y, x);
            if (!TextUtils.isEmpty(url)) {
                tileData = HttpUtils.getBytes(url);
            }
        } catch (Exception | Error e) {
            // Failures, including an Error, are caught and leave tileData null, so the runtime
            // receives null for that tile.
            e.printStackTrace();
        }
        // isValidData only decides whether the bytes are stored; the downloaded bytes are returned
        // either way.
        if (tileData != null) {
            byte[] data = tileData;
            ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) throws Exception {
                    if (isValidData(data)) {
                        CacheTiledUtils.writeTiled(layerId, zoom, x, y, data);
                    }
                    return null;
                }
            });
        }
        return tileData;
    }

    private String getUrl(int level, int row, int column) {
        return url + "/tile/" + level + "/" + row + "/" + column;
    }

    /**
     * 判断网络返回的数据是否有效
     * 用于过滤空数据或者错误的消息
     *
     * @param data
     * @return
     */
    private boolean isValidData(byte[] data) {
        if (data == null) {
            return false;
        }
        // 大概判断是否是个错误信息
        if (data.length <= 2) {
            // Data of two bytes or fewer is rejected as too short to be an image.
            return false;
        }
        byte[] subData = Arrays.copyOfRange(data, 0, 2);
        String startChars = new String(subData);
        if (startChars.startsWith("{") || startChars.startsWith("<")) {
            // A leading { or < marks a JSON or markup message rather than tile image bytes.
            return false;
        }
        return true;
    }

    /**
     * 图层id
     * 用于区分切图缓存
     *
     * @return
     */
    private String getLayerId() {
        // MD5 of the name and url joined by an underscore, e.g. name roads and url u hash the
        // string roads_u. The same service under two layer names therefore gets two separate
        // caches.
        return Md5Utils.MD5(getName() + "_" + url);
    }
}
