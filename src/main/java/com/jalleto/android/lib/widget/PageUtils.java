/*
 * Launches the library's shared screens: a picture viewer, a video player, and a viewer chosen by
 * the system for opening a file in another app. Every public method builds an Intent and passes it
 * through the private startActivity helper, which adds FLAG_ACTIVITY_NEW_TASK when the caller
 * passes an application or service context rather than an Activity. The class holds no state, and
 * the throwing private constructor means it can only be used statically.
 */
package com.jalleto.android.lib.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.ToastUtils;
import com.jalleto.android.lib.widget.page.picture.PictureDisplayActivity;
import com.jalleto.android.lib.widget.page.picture.PictureUrlInfo;
import com.jalleto.android.lib.widget.page.video.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共页面的打开：图片浏览、视频播放、用其它应用打开文件
 */
public final class PageUtils {
    private static final String TAG = PageUtils.class.getSimpleName();

    /**
     * Throws so that even reflective instantiation fails, since every member is static.
     */
    private PageUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 图片浏览
     *
     * @param context  上下文环境
     * @param uriList  图片地址（文件、content或网络地址）
     * @param position 首先显示的图片序号
     */
    public static void startPictureDisplay(Context context, List<Uri> uriList, int position) {
        Intent intent = new Intent(context, PictureDisplayActivity.class);
        // The list is copied into a new ArrayList because putParcelableArrayListExtra requires an
        // ArrayList, and a null uriList throws NullPointerException here.
        intent.putParcelableArrayListExtra(PictureDisplayActivity.EXTRA_URI_LIST, new ArrayList<>(uriList));
        intent.putExtra(PictureDisplayActivity.EXTRA_POSITION, position);
        startActivity(context, intent);
    }

    /**
     * 图片浏览（带标题）
     *
     * @param context  上下文环境
     * @param infoList 图片信息
     * @param position 首先显示的图片序号
     */
    public static void startPictureDisplay2(Context context, List<PictureUrlInfo> infoList, int position) {
        Intent intent = new Intent(context, PictureDisplayActivity.class);
        // Sent as a Serializable ArrayList, which PictureDisplayActivity reads back with
        // getSerializableExtra, so PictureUrlInfo must stay Serializable.
        intent.putExtra(PictureDisplayActivity.EXTRA_INFO_LIST, new ArrayList<>(infoList));
        intent.putExtra(PictureDisplayActivity.EXTRA_POSITION, position);
        startActivity(context, intent);
    }

    /**
     * 视频播放
     *
     * @param context 上下文环境
     * @param title   标题
     * @param uri     视频地址（文件、content或网络地址）
     */
    public static void startVideoPlayer(Context context, String title, Uri uri) {
        // A null uri returns silently without opening anything.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(VideoPlayerActivity.EXTRA_TITLE, title);
        intent.setData(uri);
        startActivity(context, intent);
    }

    /**
     * 用其它应用打开文件，类型由文件后缀得到
     */
    public static void startOpenFile(Context context, Uri uri) {
        startOpenFile(context, uri, null);
    }

    /**
     * 用其它应用打开文件
     *
     * @param context  上下文环境
     * @param uri      文件地址
     * @param mimeType 文件类型，为空时由文件后缀得到
     */
    public static void startOpenFile(Context context, Uri uri, String mimeType) {
        if (uri == null) {
            return;
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = context.getContentResolver().getType(uri);
        }
        if (TextUtils.isEmpty(mimeType)) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        // Lets the receiving app read a content uri that it does not own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, e.getMessage(), e);
            ToastUtils.showShortToast(context, R.string.lib_widget_toast_no_app_open_file);
        }
    }

    /**
     * Any exception thrown by context.startActivity propagates to the caller unless that caller
     * catches it, as startOpenFile does.
     */
    private static void startActivity(Context context, Intent intent) {
        // 非Activity的上下文需要新的任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
