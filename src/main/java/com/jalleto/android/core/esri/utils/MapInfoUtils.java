/*
 * Fetches a tiled map service's JSON description over HTTP and turns it into a MapInfo holding the
 * spatial reference id, the initial and full extents, and tile info with its levels.
 * queryMapInfoByUrl runs this work as a background task. It first tries a disk copy in the app
 * cache dir, named by the MD5 of the URL. If that fails it calls getMapInfoByUrl and writes the
 * result back to disk. Any non-null result is then put in the shared in-memory map, keyed by URL,
 * before the callback runs.
 */
package com.jalleto.android.core.esri.utils;

import android.text.TextUtils;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.coord.geometry.Envelope;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.util.FileUtils;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.Md5Utils;
import com.jalleto.android.core.base.util.ShellUtils;
import com.jalleto.android.core.base.util.thread.ThreadRunUtils;
import com.jalleto.android.core.network.HttpUtils;
import com.jalleto.android.core.network.exception.CoreNetworkException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取地图信息工具
 */
public class MapInfoUtils {

    /**
     * Filled only by successful queryMapInfoByUrl results and keyed by the exact URL string.
     * Queries never read it, so callers look values up through getMapInfoMap.
     */
    private static final Map<String, MapInfo> cacheMap = new ConcurrentHashMap<>();

    private MapInfoUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 清除路径缓存
     */
    public static void clearCache() {
        // Deletes the whole app cache directory with a shell rm -r, which removes every disk copy
        // made by getCacheFile along with anything else stored there. The in-memory map is left as
        // it is, so clearCacheOnlyMemory is a separate step.
        ShellUtils.CommandResult commandResult = ShellUtils.execCmd("rm -r " + AppData.getContext().getCacheDir().getPath(), false);
        if (commandResult.result != 0) {
            LogUtils.e("MapInfoUtils", commandResult.errorMsg);
        }
    }

    /**
     * 清除路径缓存（仅在内存中的）
     */
    public static void clearCacheOnlyMemory() {
        cacheMap.clear();
    }

    /**
     * 获取地图信息列表
     *
     * @return 地图信息列表
     */
    public static Map<String, MapInfo> getMapInfoMap() {
        // Returns the live map itself, so later queries and any changes made by the caller show
        // through it.
        return cacheMap;
    }

    /**
     * 查询地图信息
     *
     * @param url      地址
     * @param callback 回调
     */
    public static void queryMapInfoByUrl(final String url, final OnMapInfoCallback callback) {
        // 首先从缓存查找，缓存查不到再走网络
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, MapInfo>() {
            @Override
            public MapInfo doInBackground(Void... voids) throws Exception {
                // 从缓存中获取信息
                File cacheFile = getCacheFile(url);
                // A copy that fails to parse is only logged. Control falls through to the network,
                // and the fresh result then overwrites the bad file.
                if (cacheFile.exists()) {
                    String str = FileUtils.readFile2String(cacheFile, "utf-8");
                    try {
                        return MapInfo.fromJson(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 从网上获取信息
                MapInfo mapInfo = getMapInfoByUrl(url);
                if (mapInfo != null) {
                    // 缓存信息
                    try {
                        // A failed write is only logged, so the caller still gets the fetched
                        // result and the next query simply fetches again.
                        FileUtils.writeFileFromString(cacheFile, mapInfo.toJson(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return mapInfo;
            }
        }, new ThreadRunUtils.OnResultOK<MapInfo>() {
            @Override
            public void onResultOK(MapInfo mapInfo) {
                if (mapInfo != null) {
                    // 存入内存
                    cacheMap.put(url, mapInfo);
                }
                callback.callback(mapInfo);
            }
        }, new ThreadRunUtils.OnResultError() {
            @Override
            public void onResultError(Exception e) {
                // Any exception thrown in the background step (network, IO or JSON) ends here. The
                // callback therefore gets null both on failure and on an incomplete description.
                callback.callback(null);
                LogUtils.e("MapInfoUtils", "查询" + url + "配置信息失败");
                e.printStackTrace();
            }
        });
    }

    /**
     * 获得缓存在本地的文件
     */
    private static File getCacheFile(String url) {
        File dir = AppData.getContext().getCacheDir();
        // The MD5 of the URL serves as the file name, so each URL always maps to the same cache
        // file.
        String urlMd5 = Md5Utils.MD5(url);
        return new File(dir, urlMd5);
    }

    /**
     * 获取地图信息
     *
     * @param url 路径
     * @return 地图信息
     */
    private static MapInfo getMapInfoByUrl(String url) throws CoreNetworkException, IOException, JSONException {
        String jsonStr = HttpUtils.get(url);
        // Returns null rather than throwing when the body is empty or when spatialReference,
        // tileInfo or tileInfo.lods is absent. Other JSON errors propagate to the caller.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONObject spatialReferenceJSONObject = jsonObject.optJSONObject("spatialReference");
        if (spatialReferenceJSONObject == null) {
            return null;
        }
        // A missing wkid yields 0 from optInt instead of failing.
        int spatialReference = spatialReferenceJSONObject.optInt("wkid");
        Envelope initialExtent = jsonObject2Envelope(jsonObject.optJSONObject("initialExtent"));
        Envelope fullExtent = jsonObject2Envelope(jsonObject.optJSONObject("fullExtent"));

        JSONObject tileInfoJSONObject = jsonObject.optJSONObject("tileInfo");
        if (tileInfoJSONObject == null) {
            return null;
        }
        String format = tileInfoJSONObject.optString("format");
        int dpi = tileInfoJSONObject.optInt("dpi");
        int rows = tileInfoJSONObject.optInt("rows");
        int cols = tileInfoJSONObject.optInt("cols");
        Point point = jsonObject2Point(tileInfoJSONObject.optJSONObject("origin"));

        List<TileLevel> lodsList = new ArrayList<>();
        JSONArray lodsJSONArray = tileInfoJSONObject.optJSONArray("lods");
        if (lodsJSONArray == null) {
            return null;
        }
        // Each lods entry becomes a TileLevel in array order. A missing level defaults to 0, and a
        // missing resolution or scale defaults to NaN through the opt getters.
        for (int i = 0; i < lodsJSONArray.length(); i++) {
            JSONObject levelObj = lodsJSONArray.optJSONObject(i);
            TileLevel tileLevel = new TileLevel(levelObj.optInt("level"), levelObj.optDouble("resolution"),
                    levelObj.optDouble("scale"));
            lodsList.add(tileLevel);
        }
        TileInfo tileInfo = new TileInfo(format, dpi, rows, cols, point, lodsList);
        return new MapInfo(spatialReference, initialExtent, fullExtent, tileInfo);
    }

    private static Envelope jsonObject2Envelope(JSONObject jsonObject) {
        // A missing object is replaced by an empty one, so every coordinate comes out as NaN (the
        // optDouble default) instead of throwing.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        return new Envelope(jsonObject.optDouble("xmin"), jsonObject.optDouble("ymin"),
                jsonObject.optDouble("xmax"), jsonObject.optDouble("ymax"));
    }

    private static Point jsonObject2Point(JSONObject jsonObject) {
        // As with envelopes, a missing origin yields a point with NaN x and y.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        return new Point(jsonObject.optDouble("x"), jsonObject.optDouble("y"));
    }


    /**
     * 回调
     */
    public interface OnMapInfoCallback {
        /**
         * 回调方法
         */
        void callback(MapInfo mapInfo);
    }
}
