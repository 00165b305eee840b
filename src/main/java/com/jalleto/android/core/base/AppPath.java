/*
 * Resolves storage folders under one project folder. getAppProjectFolder picks a root from the
 * static type, falls back to the internal files folder when that root is null, and appends
 * APP_PROJECT. Every other getter appends one child name and passes through mkdirs, so each call
 * rebuilds the whole chain from the current type and project name.
 */
package com.jalleto.android.core.base;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * @Description: 应用存储路径
 * 所有文件夹都在项目文件夹（根目录/{@link AppData#APP_PROJECT}）下，获取时不存在则创建。
 * 根目录由存储路径类型决定（{@link #setType(int)}）：
 * • {@link #TYPE_EXTERNAL_STORAGE} 外部存储根目录（默认）
 * • {@link #TYPE_EXTERNAL_FILES} 应用外部私有目录
 * • {@link #TYPE_INTERNAL_FILES} 应用内部files目录
 */
public final class AppPath {

    private AppPath() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static final int TYPE_EXTERNAL_STORAGE = 0;
    public static final int TYPE_EXTERNAL_FILES = 1;
    public static final int TYPE_INTERNAL_FILES = 2;

    /**
     * Shared by every getter and read on each call, so setType redirects later calls but not File
     * objects already returned; values other than 1 and 2 fall to the default branch.
     */
    private static int type = TYPE_EXTERNAL_STORAGE;

    /**
     * 指定存储路径类型（对整个应用生效）
     *
     * @param type 存储路径类型
     */
    public static void setType(int type) {
        AppPath.type = type;
    }

    /**
     * 项目文件夹
     */
    public static File getAppProjectFolder(Context context) {
        File root;
        switch (type) {
            case TYPE_EXTERNAL_FILES:
                root = context.getExternalFilesDir(null);
                break;
            case TYPE_INTERNAL_FILES:
                root = context.getFilesDir();
                break;
            default:
                root = Environment.getExternalStorageDirectory();
                break;
        }
        // Without external storage the app's own files folder is used.
        if (root == null) {
            root = context.getFilesDir();
        }
        // With TYPE_INTERNAL_FILES the result is the files folder plus APP_PROJECT; with the
        // default type it is the external storage root plus APP_PROJECT.
        return mkdirs(new File(root, AppData.APP_PROJECT));
    }

    /**
     * 地图文件夹（离线地图、专题图、在线地图瓦片缓存）
     */
    public static File getAppMapFolder(Context context) {
        return getChildFolder(context, "map");
    }

    /**
     * 地图服务缓存文件夹
     */
    public static File getAppMapCacheFolder(Context context) {
        // One level deeper than the others: the map folder is created first and cache inside it,
        // giving project/map/cache, which is distinct from getAppCacheFolder's project/cache.
        return mkdirs(new File(getAppMapFolder(context), "cache"));
    }

    /**
     * Perst数据库文件夹
     */
    public static File getAppPerstFolder(Context context) {
        return getChildFolder(context, "perst");
    }

    /**
     * Sqlite数据库文件夹
     */
    public static File getAppSqliteFolder(Context context) {
        return getChildFolder(context, "sqlite");
    }

    /**
     * 缓存文件夹
     */
    public static File getAppCacheFolder(Context context) {
        return getChildFolder(context, "cache");
    }

    /**
     * 下载文件夹
     */
    public static File getAppDownloadFolder(Context context) {
        return getChildFolder(context, "download");
    }

    /**
     * 日志文件夹
     */
    public static File getAppLogFolder(Context context) {
        return getChildFolder(context, "log");
    }

    /**
     * 图片文件夹
     */
    public static File getAppPictureFolder(Context context) {
        return getChildFolder(context, "picture");
    }

    /**
     * 视频文件夹
     */
    public static File getAppVideoFolder(Context context) {
        return getChildFolder(context, "video");
    }

    /**
     * 音频文件夹
     */
    public static File getAppMusicFolder(Context context) {
        return getChildFolder(context, "music");
    }

    /**
     * 截图文件夹
     */
    public static File getAppScreenshotFolder(Context context) {
        return getChildFolder(context, "screenshot");
    }

    /**
     * 多媒体文件夹
     */
    public static File getAppMultiFolder(Context context) {
        return getChildFolder(context, "multi");
    }

    /**
     * Goes through getAppProjectFolder again, so both the project folder and the child are created
     * if missing.
     */
    private static File getChildFolder(Context context, String name) {
        return mkdirs(new File(getAppProjectFolder(context), name));
    }

    /**
     * Creates the folder and any missing parents; the result of mkdirs is not checked, so the same
     * File is returned either way.
     */
    private static File mkdirs(File folder) {
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }
}
