/*
 * Serves ArcGIS tiles from a per-service folder on disk, falling back to the network and
 * refreshing tiles older than MAX_VALID_DAY. Tiling metadata, extents and scale limits all come
 * from MapInfo through static helpers, because the constructor must build the TileInfo and initial
 * envelope before calling super. The runtime calls getTile for each tile key. Cached bytes are
 * checked with isValidData, downloads come from url/tile/level/row/column, and accepted downloads
 * are written back to disk on a background thread, so the tile is returned without waiting for the
 * write.
 */
package com.jalleto.android.core.esri.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.esri.arcgisruntime.arcgisservices.LevelOfDetail;
import com.esri.arcgisruntime.data.TileKey;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.ImageTiledLayer;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.FileUtils;
import com.jalleto.android.core.base.util.NetworkUtils;
import com.jalleto.android.core.base.util.thread.ThreadRunUtils;
import com.jalleto.android.core.network.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CacheArcGISTiledLayer extends ImageTiledLayer {
    /**
     * 7*24*60*60*1000 = 604,800,000 ms, one week, compared against the cache file's last-modified
     * time. It is a mutable static, so changing it affects every instance.
     */
    public static long MAX_VALID_DAY = 7 * 24 * 60 * 60 * 1000;//最大有效时间，默认为1周，切图缓存时候超过这个时间则更新缓存
    private final MapInfo mapInfo;
    private final String url;
    private final File folder;

    /**
     * 缓存切图图层
     *
     * @param url     ArcGIS切图地址
     * @param mapInfo 封装好的切图参数
     */
    public CacheArcGISTiledLayer(String url, MapInfo mapInfo) {
        super(getTileInfo(mapInfo), getInitEnvelope(mapInfo));
        this.url = url;
        this.mapInfo = mapInfo;
        // The cache folder is named after the second-to-last path segment, e.g. path /a/b/c gives
        // folder b under the app map cache folder. With fewer than two segments, folder stays null
        // and disk caching is off.
        List<String> pathSegments = Uri.parse(url).getPathSegments();
        if (pathSegments.size() < 2) {
            folder = null;
        } else {
            folder = new File(AppPath.getAppMapCacheFolder(AppData.getContext()), pathSegments.get(pathSegments.size() - 2));
        }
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
        // The full envelope is merged into the initial one before conversion, so the extent passed
        // to the superclass covers at least the full extent.
        initEnvelope.mergeEnvelope(mapInfo.getFullEnvelope());
        return GisEsriGeometryUtils.gisEnvelope2EsriEnvelope(initEnvelope, getSpatialReference(mapInfo));
    }

    static com.esri.arcgisruntime.arcgisservices.TileInfo getTileInfo(MapInfo mapInfo) {
        SpatialReference spatialReference = getSpatialReference(mapInfo);
        com.esri.arcgisruntime.arcgisservices.TileInfo.ImageFormat format;
        // Format names are matched case-sensitively, and any other name maps to UNKNOWN. A null
        // format would throw in the string switch.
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
        // Builds a fresh TileInfo from mapInfo on every call, rather than returning the one given
        // to super.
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
        int level = tileKey.getLevel();
        int row = tileKey.getRow();
        int column = tileKey.getColumn();
        // 首先加载缓存
        byte[] tileData = null;
        long lastModified = -1;
        File file = getCacheFile(level, row, column);
        if (file != null && file.exists()) {
            // The timestamp is recorded even when the file's bytes fail validation. In that case
            // tileData stays null and a download is still attempted.
            lastModified = file.lastModified();
            byte[] fileListData = FileUtils.readFile2Bytes(file);
            if (isValidData(fileListData)) {
                tileData = fileListData;
            }
        }
        // 如果本地缓存缺失，或者超过最大有效时间，且网络可用，则尝试从网络中获取
        if (tileData == null || (lastModified != -1 && System.currentTimeMillis() - lastModified > MAX_VALID_DAY && NetworkUtils.isConnected(AppData.getContext()))) {
            byte[] cachedData = tileData;
            try {
                String url = getUrl(level, row, column);
                if (!TextUtils.isEmpty(url)) {
                    byte[] netData = HttpUtils.getBytes(url);
                    // With no valid cache the download is taken as is, even if null. With a stale
                    // cache it replaces the cached bytes only if it passes isValidData, so a
                    // failed refresh still returns the old tile.
                    if (tileData == null || isValidData(netData)) {
                        tileData = netData;
                    }
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            // The reference comparison writes only when a download replaced the cached bytes. The
            // background task validates again because tileData may be an unchecked download.
            if (tileData != null && tileData != cachedData && file != null) {
                byte[] data = tileData;
                ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Void>() {
                    @Override
                    public Void doInBackground(Void... params) throws Exception {
                        if (isValidData(data)) {
                            FileUtils.writeFileFromByteArr(file, data, false);
                        }
                        return null;
                    }
                });
            }
        }
        return tileData;
    }

    private File getCacheFile(int level, int row, int column) {
        if (folder == null) {
            return null;
        }
        // The cache layout mirrors the tile URL as folder/level/row/column, e.g. level 5, row 12,
        // column 30 gives folder/5/12/30.
        return new File(folder, level + "/" + row + "/" + column);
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
            // Two bytes or fewer cannot hold an image, so such data is rejected.
            return false;
        }
        byte[] subData = Arrays.copyOfRange(data, 0, 2);
        String startChars = new String(subData);
        // A body starting with { or < is taken as a JSON or XML/HTML error message. Image formats
        // such as PNG or JPEG begin with a non-ASCII byte and pass.
        if (startChars.startsWith("{") || startChars.startsWith("<")) {
            return false;
        }
        return true;
    }
}
