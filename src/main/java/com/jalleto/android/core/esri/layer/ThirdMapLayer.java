/*
 * Tiled ArcGIS layer whose tiles come from an IThirdMapInfo. A creator builds the info and passes
 * it to the package-private constructor, and the grid, extent and scale getters delegate to that
 * info. For each requested tile key, getTile first tries the info's cache file, then downloads the
 * info's URL over HTTP(S) and saves the result back when caching is on. The file reader and the
 * downloader share two pools, one of reusable output streams and one of 100 KB read buffers, each
 * holding up to 100 idle items. The static methods hand out the creator for each supported source.
 */
package com.jalleto.android.core.esri.layer;

import android.annotation.TargetApi;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.data.TileKey;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.layers.ImageTiledLayer;
import com.jalleto.android.core.base.util.FileUtils;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.StreamUtils;
import com.jalleto.android.core.esri.layer.amap.AmapMapCreator;
import com.jalleto.android.core.esri.layer.baidu.BaiduMapCreator;
import com.jalleto.android.core.esri.layer.google.GoogleMapCreator;
import com.jalleto.android.core.esri.layer.tdt.TdtMapCreator;
import com.jalleto.android.core.esri.layer.tdt.TdtMapInfo;
import com.jalleto.android.core.esri.layer.tencent.TencentMapCreator;
import com.jalleto.android.core.network.exception.CoreNetworkException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * <pre>
 *     desc   : 第三方瓦片图层
 * </pre>
 */
@TargetApi(18)
public class ThirdMapLayer extends ImageTiledLayer {
    /**
     * tag
     */
    private static final String TAG = "ThirdMapLayer";
    /**
     * 100kb
     */
    public static final int KB = 100 * 1024;
    /**
     * 缓存池(用于实现ByteArrayOutputStream复用)
     */
    private final Pools.Pool<ByteArrayOutputStream> pools = new Pools.SynchronizedPool<>(100);
    /**
     * 缓存池(用于实现byte数组复用)
     */
    private final Pools.Pool<byte[]> poolsByteArr = new Pools.SynchronizedPool<>(100);
    /**
     * map info
     */
    private IThirdMapInfo mapInfo;

    /**
     * The superclass receives the tile grid and extent once, at construction, while the overriding
     * getters below re-read them from mapInfo on every call, so both must already be available
     * when the layer is built.
     */
    ThirdMapLayer(@NonNull IThirdMapInfo mapInfo) {
        super(mapInfo.getTileInfo(), mapInfo.getFullExtent());
        this.mapInfo = mapInfo;
    }

    /**
     * Gets the tile info object for the layer
     *
     * @return tile info
     */
    @Override
    @Nullable
    public TileInfo getTileInfo() {
        return mapInfo.getTileInfo();
    }

    /**
     * Gets the top level full extent for the layer
     *
     * @return full extent for layer
     */
    @Nullable
    @Override
    public Envelope getFullExtent() {
        return mapInfo.getFullExtent();
    }

    /**
     * Gets the maximum scale at which the base map is considered visible.
     *
     * @return the maximum scale at which the base map is visible
     */
    @Override
    public double getMaxScale() {
        return mapInfo.getMaxScale();
    }

    /**
     * Gets the minimum scale at which the base map is considered visible.
     *
     * @return the minimum scale at which the base map is visible
     */
    @Override
    public double getMinScale() {
        return mapInfo.getMinScale();
    }

    /**
     * Returns the tile's encoded image bytes or null. Null comes from a missing URL, a failed
     * download, or an interrupted or timed-out connection, and none of these failures is rethrown
     * to the runtime.
     */
    @Nullable
    @Override
    protected byte[] getTile(TileKey key) {
        int level = key.getLevel();
        int row = key.getRow();
        int col = key.getColumn();

        byte[] tile = null;
        File cacheFile = mapInfo.getCacheFile(level, row, col);
        // The cache file is read only when caching is on and the file exists. A failed read yields
        // null and falls through to the network below.
        if (mapInfo.isCacheMap() && cacheFile != null && cacheFile.exists()) {
            tile = readFile2Bytes(cacheFile);
        }
        if (tile == null) {
            try {
                String tileUrl = mapInfo.getUrl(level, row, col);
                if (!TextUtils.isEmpty(tileUrl)) {
                    tile = getUrlBytes(tileUrl);
                }
            } catch (InterruptedIOException iioe) {
                return null;
            } catch (Exception | Error e) {
                LogUtils.e(TAG, e.getMessage(), e);
                return null;
            }
            // Only freshly downloaded tiles reach this point, so tiles read from the cache are
            // never rewritten. Passing append as false replaces any existing file contents.
            if (mapInfo.isCacheMap() && tile != null && cacheFile != null) {
                FileUtils.writeFileFromByteArr(cacheFile, tile, false);
            }
        }
        return tile;
    }

    /**
     * create tdt map creator
     *
     * @return tdt map creator
     */
    public static TdtMapCreator creatorOfTdt() {
        return new TdtMapCreator();
    }

    /**
     * create amap map creator
     *
     * @return amap map creator
     */
    public static AmapMapCreator creatorOfAmap() {
        return new AmapMapCreator();
    }

    /**
     * create baidu map creator
     *
     * @return baidu map creator
     */
    public static BaiduMapCreator creatorOfBaidu() {
        return new BaiduMapCreator();
    }

    /**
     * create tencent map creator
     *
     * @return tencent map creator
     */
    public static TencentMapCreator creatorOfTencent() {
        return new TencentMapCreator();
    }

    /**
     * create google map creator
     *
     * @return google map creator
     */
    public static GoogleMapCreator creatorOfGoogle() {
        return new GoogleMapCreator();
    }

    /**
     * Reads a whole file into a new array using a pooled stream and buffer. Returns null for a
     * null file, or for any IOException after printing its trace.
     */
    private byte[] readFile2Bytes(File file) {
        if (file == null) {
            return null;
        }
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        byte[] buffer = null;
        try {
            fis = new FileInputStream(file);
            // acquire returns null when the pool is empty, and then a new stream is made. A reused
            // stream is reset to drop the bytes left from its previous use.
            baos = pools.acquire();
            if (baos == null) {
                baos = new ByteArrayOutputStream();
            } else {
                baos.reset();
            }
            buffer = poolsByteArr.acquire();
            if (buffer == null) {
                buffer = new byte[KB];
            }
            int len;
            // Reads at most KB (102400) bytes per call; for example, a 250 KB file takes reads of
            // 100, 100 and 50 KB before read returns -1.
            while ((len = fis.read(buffer, 0, KB)) != -1) {
                baos.write(buffer, 0, len);
            }
            // toByteArray returns a copy, so releasing the stream in finally leaves the returned
            // bytes intact.
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                pools.release(baos);
            }
            if (buffer != null) {
                poolsByteArr.release(buffer);
            }
            StreamUtils.closeIO(fis);
        }
        return null;
    }

    /**
     * Downloads a URL with GET and returns the full body. A non-200 response throws
     * CoreNetworkException carrying the error body, and I/O failures propagate to getTile.
     */
    private byte[] getUrlBytes(String urlStr) throws IOException, CoreNetworkException {
        InputStream inputStream = null;
        HttpURLConnection httpUrlConnection = null;

        ByteArrayOutputStream baos = null;
        byte[] buffer = null;
        try {
            URL url = new URL(urlStr);
            if (url.getProtocol().equalsIgnoreCase("https")) {
                httpUrlConnection = (HttpsURLConnection) url.openConnection();
            } else {
                httpUrlConnection = (HttpURLConnection) url.openConnection();
            }
            // Only TdtMapInfo sources send a browser-style User-Agent header; other sources use
            // the connection's default.
            if (mapInfo instanceof TdtMapInfo) {
                httpUrlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/84.0.4147.135 Safari/537.36");
            }
            // The connection must open within 2 s, and each read may wait at most 5 s. Exceeding
            // either limit throws SocketTimeoutException, which getTile treats as a silent miss.
            httpUrlConnection.setConnectTimeout(2000);
            httpUrlConnection.setReadTimeout(5000);
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setChunkedStreamingMode(50 * 1024);
            httpUrlConnection.connect();
            int responseCode = httpUrlConnection.getResponseCode();
            // The stream is taken from the pool before the response code is checked, so the
            // finally block returns it to the pool even when the error path throws.
            baos = pools.acquire();
            if (baos == null) {
                baos = new ByteArrayOutputStream();
            } else {
                baos.reset();
            }
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = httpUrlConnection.getInputStream();
            } else {
                // The error body is decoded as UTF-8 and becomes the exception message, so it
                // appears in getTile's log.
                inputStream = httpUrlConnection.getErrorStream();
                throw new CoreNetworkException(StreamUtils.inputStream2String(inputStream, "UTF-8"));
            }
            buffer = poolsByteArr.acquire();
            if (buffer == null) {
                buffer = new byte[KB];
            }
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (baos != null) {
                    pools.release(baos);
                }
                if (buffer != null) {
                    poolsByteArr.release(buffer);
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
