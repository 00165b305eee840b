/*
 * Builds the intents that capture or pick pictures, videos, audio and files, then turns each
 * result delivered to resultListener into one or more Uris passed to callbackAddListener. Before a
 * capture, an intent builder sets lastFile to the target file. The result handler uses it to
 * choose a branch, post-processes the file and then clears lastFile and lastType. Post-processing
 * is JPEG recompression with an optional text watermark and EXIF GPS tags, or an ffmpeg video
 * shrink. Size limits, the watermark and the video-compress flag reach the result handler through
 * SharedPreferences, and lastFile survives recreation through the saved-state callbacks. Concrete
 * subclasses supply the Activity, the application Context and the three callbacks.
 */
package com.jalleto.android.lib.widget;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebChromeClient;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.DateUtils;
import com.jalleto.android.core.base.util.DialogUtils;
import com.jalleto.android.core.base.util.FileUtils;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.SPUtils;
import com.jalleto.android.core.base.util.SdCardUtils;
import com.jalleto.android.core.base.util.ToastUtils;
import com.jalleto.android.core.base.util.VersionUtils;
import com.jalleto.android.core.base.util.singleton.BitmapCacheUtils;
import com.jalleto.android.core.base.util.thread.ThreadRunUtils;
import com.jalleto.android.core.gps.GpsLocation;
import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.base.BaseFragment;
import com.jalleto.android.lib.base.OnPageCallbackResultListener;
import com.jalleto.android.lib.widget.camera.CameraActivity;
import com.jalleto.android.lib.widget.config.ActionGetContentConfig;
import com.jalleto.android.lib.widget.config.ActionPickConfig;
import com.jalleto.android.lib.widget.config.AudioConfig;
import com.jalleto.android.lib.widget.config.CustomPictureConfig;
import com.jalleto.android.lib.widget.config.CustomVideoConfig;
import com.jalleto.android.lib.widget.config.FilePickerConfig;
import com.jalleto.android.lib.widget.config.PictureConfig;
import com.jalleto.android.lib.widget.config.ScreenShotConfig;
import com.jalleto.android.lib.widget.config.VideoConfig;
import com.jalleto.android.lib.widget.config.WatermarkInfo;
import com.jalleto.android.lib.widget.page.audio.AudioRecorderActivity;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 多媒体添加(图片、视频、音频、截屏、文件选择器等)
 */
@SuppressWarnings("JavadocReference")
public abstract class MultimediaAddManager {
    /**
     * Log tag for errors raised while compressing picked or captured pictures.
     */
    private static final String TAG = MultimediaAddManager.class.getSimpleName();
    // 多图片选择、拍照或摄像、录音，使用起始的请求ID
    static final int REQUEST_CODE_PICTURE = 0x1101;
    /**
     * Each result is routed in resultListener by comparing requestCode with these values, so they
     * must stay distinct from one another.
     */
    static final int REQUEST_CODE_CUSTOM_PICTURE = 0x1102;
    static final int REQUEST_CODE_VIDEO = 0x1103;
    static final int REQUEST_CODE_MUSIC = 0x1104;
    static final int REQUEST_CODE_SELECT_FILE = 0x1105;
    /**
     * This code is checked before the cancel test in onActivityResult, so returning from the
     * overlay settings screen never reaches callbackCancelListener; its outcome goes to
     * callbackScreenshot instead.
     */
    static final int REQUEST_CODE_OVERLAY_PERMISSION = 0x1201;
    /**
     * 最近的拍照、或录制视频的目标文件
     */
    private File lastFile = null;
    /**
     * Preference key that holds lastFile's path when onSaveInstanceState receives a null Bundle;
     * onRestoreInstanceState reads it back when it also receives null.
     */
    private static final String SP_KEY_LAST_FILE = "lib_widget_sp_key_last_file";
    /**
     * 拍照、录制视频的目标文件所存类型
     */
    private Type lastType = null;
    /**
     * 新建的图片的文件后缀
     */
    final static String FILE_SUFFIX_JPG = ".jpg";
    /**
     * 新建的音频的文件后缀
     */
    private final static String FILE_SUFFIX_MP3 = ".mp3";
    /**
     * 新建的视频的文件后缀
     */
    private final static String FILE_SUFFIX_MP4 = ".mp4";

    // 保存拍照图片的参数
    public static long DEFAULT_PIC_MAX_SIZE = 1024 * 1024;  // 最大的图片大小，默认最大 1M
    /**
     * Byte limit for recompressing captured photos; written by setPictureSaveStatus and read by
     * reSavePicture(File) through getPictureMaxSize.
     */
    private static final String SP_KEY_MAX_PIC_SIZE = "lib_widget_sp_key_max_pic_size";     // 图片压缩大小
    /**
     * Holds the JSON from WatermarkInfo.toJson; a null watermark removes the key, so the lookup in
     * getPictureWatermark falls back to null.
     */
    private static final String SP_KEY_WATERMARK_INFO = "lib_widget_sp_key_watermark_info";     // 图片水印信息
    // 选择已存在图片，保存图片的参数
    private static final String SP_KEY_MAX_PICK_SIZE = "lib_widget_sp_key_max_pick_size";   // 图片压缩大小
    // 视频参数
    private static final String SP_KEY_IS_VIDEO_COMPRESS = "lib_widget_sp_key_is_video_compress";   // 视频是否压缩

    /**
     * 创建图片、视频来源管理对象
     *
     * @param activity 关联的Activity对象
     * @return 来源管理实例对象
     */
    public static MultimediaAddManager createMultimediaAddManager(BaseActivity activity) {
        // The returned subclass is concrete, so it implements getActivity, getApplicationContext
        // and the callback methods for an Activity host.
        return new MultimediaAddManager4Activity(activity);
    }

    /**
     * 创建图片、视频来源管理对象
     *
     * @param fragment 关联的Fragment对象
     * @return 来源管理实例对象
     */
    public static MultimediaAddManager createMultimediaAddManager(BaseFragment fragment) {
        // Same as the Activity factory, but the returned subclass serves a Fragment host.
        return new MultimediaAddManager4Fragment(fragment);
    }

    /**
     * 开始获取来源，仅获取本地视频、图片、音频
     *
     * @param listener 图片、视频添加后的回调接口
     * @return 是否启动来源列表界面，如果重复快速点击，则会返回false
     */
    public abstract boolean startActionGetContent(OnMultimediaAddListener listener);

    /**
     * 开始获取来源，仅获取本地视频、图片、音频
     *
     * @param config   获取本地视频、图片、音频配置项
     * @param listener 图片、视频添加后的回调接口
     * @return 是否启动来源列表界面，如果重复快速点击，则会返回false
     */
    public abstract boolean startActionGetContent(ActionGetContentConfig config, OnMultimediaAddListener listener);

    /**
     * 开始多媒体选择，选择本地视频、图片、音频或拍照、拍视频、录音等（根据来源配置情况）
     *
     * @param listener 图片、视频添加后的回调接口
     * @return 是否启动来源列表界面，如果重复快速点击，则会返回false
     */
    public abstract boolean startActionPick(OnMultimediaAddListener listener);

    /**
     * 开始多媒体选择，选择本地视频、图片、音频或拍照、拍视频、录音等（根据配置情况）
     *
     * @param config   多媒体来源配置项
     * @param listener 图片、视频添加后的回调接口
     * @return 是否启动来源列表界面，如果重复快速点击，则会返回false
     */
    public abstract boolean startActionPick(ActionPickConfig config, OnMultimediaAddListener listener);

    /**
     * 开始图片来源获取，拍照或选择已有图片，会调用系统的图片、或拍照组件
     *
     * @param listener 图片、视频添加后的回调接口
     * @return 是否启动来源列表界面，如果重复快速点击，则会返回false
     */
    public abstract boolean startPicture(OnMultimediaAddListener listener);

    /**
     * 开始图片来源获取，拍照或选择已有图片，会调用系统的图片、或拍照组件
     *
     * @param config   图片相关配置项
     * @param listener 图片、视频添加后的回调接口
     * @return 是否启动来源列表界面，如果重复快速点击，则会返回false
     */
    public abstract boolean startPicture(PictureConfig config, OnMultimediaAddListener listener);

    /**
     * 调用自定义的相机拍照获取图片
     *
     * @param listener 图片、视频添加后的回调接口
     * @return 是否启动来源列表界面，如果重复快速点击，则会返回false
     */
    public abstract boolean startCustomPicture(OnMultimediaAddListener listener);

    /**
     * 调用自定义的相机拍照获取图片
     *
     * @param config   自定义相机拍照配置相关信息
     * @param listener 图片、视频添加后的回调接口
     * @return 是否启动来源列表界面，如果重复快速点击，则会返回false
     */
    public abstract boolean startCustomPicture(CustomPictureConfig config, OnMultimediaAddListener listener);

    /**
     * 开始视频来源获取，录视频或选择已有视频，会调用系统的视频、或拍摄组件
     *
     * @param listener 图片、视频添加后的回调接口
     * @return 是否启动来源列表界面，如果重复快速点击，则会返回false
     */
    public abstract boolean startVideo(OnMultimediaAddListener listener);

    /**
     * 开始视频来源获取，录视频或选择已有视频，会调用系统的视频、或拍摄组件
     *
     * @param config   视频相关配置项
     * @param listener 图片、视频添加后的回调接口
     * @return 是否启动来源列表界面，如果重复快速点击，则会返回false
     */
    public abstract boolean startVideo(VideoConfig config, OnMultimediaAddListener listener);

    /**
     * 调用自定义的视频拍照获取图片
     *
     * @param listener 图片、视频添加后的回调接口
     * @return 是否启动拍照界面，如果重复快速点击，则会返回false
     */
    public abstract boolean startCustomVideo(OnMultimediaAddListener listener);

    /**
     * 调用自定义的视频拍照获取图片
     *
     * @param config   自定义相机拍照配置相关信息
     * @param listener 图片、视频添加后的回调接口
     * @return 是否启动拍照界面，如果重复快速点击，则会返回false
     */
    public abstract boolean startCustomVideo(CustomVideoConfig config, OnMultimediaAddListener listener);

    /**
     * 开始音频来源获取，录音或选择已有录音，会调用系统音频、或录音组件，音频组件调用失败时，会调用自定义的录音界面录制
     *
     * @param listener 图片、视频添加后的回调接口
     * @return 是否启动来源列表界面，如果重复快速点击，则会返回false
     */
    public abstract boolean startAudio(OnMultimediaAddListener listener);

    /**
     * 开始音频来源获取，录音或选择已有录音，会调用系统音频、或录音组件，音频组件调用失败时，会调用自定义的录音界面录制
     *
     * @param config   音频相关配置项
     * @param listener 图片、视频添加后的回调接口
     * @return 是否启动来源列表界面，如果重复快速点击，则会返回false
     */
    public abstract boolean startAudio(AudioConfig config, OnMultimediaAddListener listener);

    /**
     * 开始文件选择器获取，会调用系统的图片、或拍照组件
     *
     * @param listener 图片、视频添加后的回调接口
     * @return 是否启动来源列表界面，如果重复快速点击，则会返回false
     */
    public abstract boolean startFilePicker(OnMultimediaAddListener listener);

    /**
     * 开始文件选择器获取，会调用系统的图片、或拍照组件
     *
     * @param config   文件选择的配置信息
     * @param listener 图片、视频添加后的回调接口
     * @return 是否启动文件选择器
     */
    @SuppressWarnings("UnusedReturnValue")
    public abstract boolean startFilePicker(FilePickerConfig config, OnMultimediaAddListener listener);

    /**
     * 保存或读取选择文件的结果
     *
     * @param context  上下文环境
     * @param filelist 选择的文件
     */
    void selectedFilePathResult(Context context, String[] filelist) {
        // Null or empty input produces no callback at all, not even a cancel.
        if (filelist == null || filelist.length == 0) {
            return;
        }
        // Each path becomes a Uri through FileUtils.file2Uri in the input order, and all of them
        // are delivered together in one callback.
        Uri[] files = new Uri[filelist.length];
        for (int i = 0; i < filelist.length; i++) {
            files[i] = FileUtils.file2Uri(context, new File(filelist[i]));
        }
        this.callbackAddListener(files);
    }

    /**
     * 开始进行截屏
     *
     * @param view     需要或的屏幕截图的View
     * @param listener 图片、视频添加后的回调接口
     * @return 是否启动成功
     */
    public abstract boolean startScreenShot(View view, OnMultimediaAddListener listener);

    /**
     * 开始进行截屏
     *
     * @param view     需要或的屏幕截图的View
     * @param config   自定义的截屏配置信息
     * @param listener 图片、视频添加后的回调接口
     * @return 是否启动成功
     */
    public abstract boolean startScreenShot(View view, ScreenShotConfig config, OnMultimediaAddListener listener);

    /**
     * 保存或读取截屏的结果
     *
     * @param context 上下文环境
     * @param file    保存截屏的文件
     */
    void screenShotResult(Context context, File file) {
        // The saved screenshot is reported as a single Uri through the same callback used for
        // captures.
        this.callbackAddListener(FileUtils.file2Uri(context, file));
    }

    /**
     * 获取最近一次多媒体添加的来源类型
     *
     * @return 来源类型
     */
    Type getLastType() {
        // Set through setLastType and reset to null by the cancel path and by the branches of
        // resultListener that finish processing a file.
        return lastType;
    }

    /**
     * 设置最近一次多媒体添加的来源类型
     *
     * @param lastType 来源类型
     */
    void setLastType(Type lastType) {
        this.lastType = lastType;
    }

    // 其他公共方法-----------------------------------------------------

    /**
     * 多媒体添加的来源类型
     */
    public enum Type {
        // 最近一次多媒体添加的来源：拍照，录像，录音，截屏，文件选择
        SHOOT_PICTURE, SHOOT_VIDEO, RECORD_AUDIO, SCREEN_SHOT, FILE_PICKER
    }

    /**
     * 设置图片获取途径(拍照)的保存状态
     *
     * @param maxSize   图片大小
     * @param watermark 图片水印信息
     */
    void setPictureSaveStatus(Long maxSize, WatermarkInfo watermark) {
        // Values at or below 1024 bytes fall back to DEFAULT_PIC_MAX_SIZE: 500 becomes 1048576,
        // while 2048 is stored unchanged.
        if (maxSize <= 1024) {
            maxSize = DEFAULT_PIC_MAX_SIZE;
        }
        // 保存最大的压缩大小到SP库中
        SPUtils.setPrefLong(this.getApplicationContext(), SP_KEY_MAX_PIC_SIZE, maxSize);
        // Removing the key instead of keeping the old value stops a watermark from an earlier call
        // being applied to the next capture.
        if (watermark == null) {
            SPUtils.removePrefKey(this.getApplicationContext(), SP_KEY_WATERMARK_INFO);
        } else {
            SPUtils.setPrefString(this.getApplicationContext(), SP_KEY_WATERMARK_INFO, watermark.toJson());
        }
    }

    /**
     * 获取设置的图片拍照最大的大小
     *
     * @return 压缩大小
     */
    private Long getPictureMaxSize() {
        // Falls back to the 1 MB default when setPictureSaveStatus was never called.
        return SPUtils.getPrefLong(this.getApplicationContext(), SP_KEY_MAX_PIC_SIZE, DEFAULT_PIC_MAX_SIZE);
    }

    /**
     * 获取图片设置的水印信息
     *
     * @return 水印设置
     */
    private WatermarkInfo getPictureWatermark() {
        // The result is passed straight to savePicture, which draws nothing when it is null or has
        // no text lines.
        String json = SPUtils.getPrefString(this.getApplicationContext(), SP_KEY_WATERMARK_INFO, null);
        return WatermarkInfo.fromJson(json);
    }

    /**
     * 设置图片获取途径(选择)的保存状态
     *
     * @param pickerMaxSize 压缩大小, -1时代表禁用保存
     */
    void setPickSaveStatus(Long pickerMaxSize) {
        // -1 switches recompression off: the key is removed, so getPickPictureMaxSize returns -1
        // and the file chooser result is passed on unchanged.
        if (pickerMaxSize == -1) {
            SPUtils.removePrefKey(this.getApplicationContext(), SP_KEY_MAX_PICK_SIZE);
        } else {
            // Same floor as for captured pictures: any value of 1024 or less, including 0, becomes
            // the 1 MB default.
            if (pickerMaxSize <= 1024) {
                pickerMaxSize = DEFAULT_PIC_MAX_SIZE;
            }
            // 保存选择时最大的压缩大小到SP库中
            SPUtils.setPrefLong(this.getApplicationContext(), SP_KEY_MAX_PICK_SIZE, pickerMaxSize);
        }
    }

    /**
     * 获取设置的图片(选择)最大的大小
     *
     * @return 压缩大小，默认-1L
     */
    private Long getPickPictureMaxSize() {
        // The -1 default is what the file chooser branch treats as "do not compress".
        return SPUtils.getPrefLong(this.getApplicationContext(), SP_KEY_MAX_PICK_SIZE, -1L);
    }

    /**
     * 获取拍照的Intent
     *
     * @param context  上下文环境
     * @param dir      保存目录，例如DCIM/Camera
     * @param fileName 照片文件名
     * @return Intent
     */
    Intent getStartPictureIntent(Context context, File dir, String fileName) {
        // Reset first so a file from an earlier capture cannot be matched with this request when
        // the result arrives.
        this.lastFile = null;
        boolean isOK = true;
        // A null dir or fileName leaves lastFile null; the camera then gets no EXTRA_OUTPUT and
        // returns only a thumbnail in the result extras, which the lastFile == null branch of
        // onActivityResult handles.
        if (dir == null || fileName == null) {
            isOK = false;
        }
        if (isOK) {
            if (!dir.exists()) {
                FileUtils.createOrExistsDir(dir);
            }
            // The target is dir/fileName plus ".jpg", e.g. fileName "IMG_a" gives IMG_a.jpg inside
            // dir.
            this.lastFile = this.getLastFile(dir, fileName, MultimediaAddManager.FILE_SUFFIX_JPG);
        }

        Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 创建拍摄照片意图
        if (this.lastFile != null) {
            if (VersionUtils.hasNougat()) { // 新版兼容
                captureImage.putExtra(
                        android.provider.MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(context, AppUtils.getFileProviderAuthority(context), this.lastFile));
            } else {
                captureImage.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.lastFile)); // 可以给被调用的程序传递参数：拍摄的照片被保存到文件的路径和名称
            }
            captureImage.putExtra("android.media.action.STILL_IMAGE_CAMERA", true);    // 这个参数可以指定照相机启用的素材
        }
        return captureImage;
    }

    /**
     * 获取自定义拍照拍完图片的Intent
     *
     * @param context           上下文环境
     * @param dir               保存目录，例如DCIM/Camera
     * @param fileName          照片文件名
     * @param screenOrientation 屏幕显示方向
     * @param geometry          限制图片的经纬度
     * @param address           限制图片的地址内容
     * @param maxSize           保存图片的最大大小，单位为B
     * @param watermarkInfo     图片保存或压缩时，设置的水印信息
     * @return Intent
     */
    Intent getStartCustomPictureIntent(Context context, File dir, String fileName, CustomPictureConfig.ScreenOrientation screenOrientation, Geometry geometry, String address, long maxSize, WatermarkInfo watermarkInfo) {
        // Unlike the system camera path, dir and fileName are used without a null check, so
        // callers must pass both.
        if (!dir.exists()) {
            FileUtils.createOrExistsDir(dir);
        }
        // The path goes to CameraActivity as an extra; the REQUEST_CODE_CUSTOM_PICTURE branch
        // later reports this same file without recompressing it.
        this.lastFile = this.getLastFile(dir, fileName, MultimediaAddManager.FILE_SUFFIX_JPG);
        Intent intent = new Intent(context, CameraActivity.class);  // 改用自定义的的相机ACTIVITY
        intent.putExtra("android.intent.extra.EXTRA_FILE_PATH", this.lastFile.getPath());   // 拍摄的照片被保存到文件的路径和名称
        intent.putExtra("screen_orientation", screenOrientation.getValue());                // 屏幕显示方向
        intent.putExtra("geometry", geometry);                                              // 限制图片的经纬度
        intent.putExtra("content", address);                                                // 限制图片的地址内容
        intent.putExtra("max_size", maxSize);                                               // 保存图片的最大大小
        // The watermark is optional; when it is null the extra is simply absent.
        if (watermarkInfo != null) {
            intent.putExtra("watermark_info", watermarkInfo.toJson());                      // 保存图片的水印信息
        }
        return intent;
    }

    /**
     * 获取拍照或录制视频的Intent
     *
     * @param context      上下文环境
     * @param dir          保存目录，例如DCIM/Camera
     * @param fileName     视频文件名
     * @param durationTime 摄像时长限制，单位秒
     * @param maxSize      录制拍摄视频的最大大小，单位为B
     * @param quality      视频的质量，取值 0或1
     * @param isCompress   是否进行视频的压缩
     * @return Intent
     */
    Intent getStartVideoIntent(Context context, File dir, String fileName, int durationTime, long maxSize, int quality, boolean isCompress) {
        // Same reset and fallback as the picture intent: without a target file no EXTRA_OUTPUT is
        // attached.
        this.lastFile = null;
        boolean isOK = true;
        if (dir == null || fileName == null) {
            isOK = false;
        }
        if (isOK) {
            if (!dir.exists()) {
                FileUtils.createOrExistsDir(dir);
            }
            this.lastFile = this.getLastFile(dir, fileName, MultimediaAddManager.FILE_SUFFIX_MP4);
        }
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (this.lastFile != null) {
            if (VersionUtils.hasNougat()) { // 新版兼容
                takeVideoIntent.putExtra(
                        android.provider.MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(context, AppUtils.getFileProviderAuthority(context), this.lastFile));
            } else {
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.lastFile));
            }
        }
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality);  // 设置录制视频质量，取值0或1，0代表最低质量，1代表高质量
        // Only positive limits are sent; 0 or a negative value adds no duration extra, and the
        // same holds for the size limit below.
        if (durationTime > 0) {
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationTime); // 最长拍摄时长
        }
        if (maxSize > 0) {
            takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxSize); // 最大视频文件大小
        }
        // Persisted so the REQUEST_CODE_VIDEO branch can read it when the result arrives,
        // including after this object has been recreated.
        SPUtils.setPrefBoolean(context, SP_KEY_IS_VIDEO_COMPRESS, isCompress);
        return takeVideoIntent;
    }

    /**
     * 获取录制音频的Intent
     *
     * @param context  上下文环境
     * @param dir      保存目录，例如DCIM/Camera
     * @param fileName 音频文件名
     * @param color    录音界面的色彩
     * @return Intent
     */
    Intent getStartAudioIntent(Context context, File dir, String fileName, int color) {
        // Requires non-null dir and fileName, like the custom camera path.
        if (!dir.exists()) {
            FileUtils.createOrExistsDir(dir);
        }
        // The target is fileName plus ".mp3"; AudioRecorderActivity receives this path and the
        // REQUEST_CODE_MUSIC branch reports the same file.
        this.lastFile = this.getLastFile(dir, fileName, MultimediaAddManager.FILE_SUFFIX_MP3);
        Intent intent = new Intent(context, AudioRecorderActivity.class);
        intent.putExtra("filePath", this.lastFile.getPath());       // 要保存的文件名
        intent.putExtra("color", color);        // 录音界面的色彩
        intent.putExtra("autoStart", false);    // 是否自动开始录音
        intent.putExtra("keepDisplayOn", true);

        return intent;
    }

    /**
     * 获取拍照、录制后保存的目标文件
     *
     * @param dir      保存目录，例如DCIM/Camera
     * @param fileName 文件名
     * @param fileExt  文件后缀，注意加点
     * @return 文件
     */
    private File getLastFile(File dir, String fileName, String fileExt) {
        // The extension is appended as given, so it must include the dot: "IMG_a" with ".jpg"
        // gives IMG_a.jpg, but with "jpg" it would give IMG_ajpg.
        return new File(dir, fileName + fileExt);
    }

    /**
     * 将View转为Bitmap（避免未刷新，找不到view宽高的问题，后续可尝试使用view.measure(int widthMeasureSpec, int heightMeasureSpec)）
     *
     * @param view 需要截图的View
     * @return Bitmap 截屏图片
     */
    Bitmap view2Bitmap(View view) {
        // 利用bitmap生成画布
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap takes the view's current width and height, so the view must already be laid
        // out; a width or height of 0 makes Bitmap.createBitmap throw IllegalArgumentException.
        Canvas canvas = new Canvas(bitmap);
        // 把view中的内容绘制在画布上
        Drawable bgDrawable = view.getBackground();
        // An ARGB_8888 bitmap starts fully transparent, so a view without a background gets a
        // white fill before its content is drawn.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 重新保存文件图片，并设置GPS位置信息（经纬度）
     * <p>
     * <br/>可以压缩图片大小，避免存储在手机内的图太大而浪费存储空间
     *
     * @param file 文件
     * @see MultimediaAddManager#savePicture(Bitmap, File, long, long, WatermarkInfo, Location)
     */
    private void reSavePicture(File file) {
        // The recompressed image goes to a sibling file named with a trailing "~", e.g.
        // IMG_a.jpg~, and replaces the original only after savePicture returns.
        File tmpFile = new File(file.getParentFile(), file.getName() + "~");    // 用临时文件来压缩，避免同一个文件引用时出现异常导致文件丢失
        // 不能直接在Bitmap源文件中进行计算被压缩后的大小时，需要创建一个新的文件把Bitmap信息存入
        BitmapCacheUtils bitmapCacheUtils = BitmapCacheUtils.getInstance();
        // A null bitmap, for a missing or unreadable file, leaves the original untouched; the
        // caller still reports lastFile afterwards.
        Bitmap bitmap = bitmapCacheUtils.getSdBitmap(file.getPath());
        if (bitmap == null) {
            return;
        }

        try {
            // minSize -1; the size limit and watermark come from preferences written by
            // setPictureSaveStatus, and a null location makes savePicture ask GpsLocation for the
            // current fix.
            MultimediaAddManager.savePicture(bitmap, tmpFile, -1, this.getPictureMaxSize(), this.getPictureWatermark(), null);
            FileUtils.rename(tmpFile, file);    // 先保存完成后，才进行替换
        } catch (Exception e) {
            // Exceptions are only printed, so the caller's success callback still runs and reports
            // lastFile.
            e.printStackTrace();
        }
    }

    /**
     * 重新保存文件图片，并设置GPS位置信息（经纬度）
     * <p>
     * <br/>可以压缩图片大小，避免存储在手机内的图太大而浪费存储空间
     *
     * @param files        文件
     * @param maxImageSize 图片压缩的最大大小
     * @return 重新保存后的文件图片，非文件图片都返回原始对象
     */
    private List<Uri> reSavePicture(Uri[] files, Long maxImageSize) {
        // Called from a ThreadRunUtils background task in the file chooser branch, so decoding and
        // recompressing happen off the UI thread.
        List<Uri> uriList = new ArrayList<>();
        if (files.length == 0) {
            return uriList;
        }
        Context context = AppData.getContext();
        for (Uri file : files) {
            // 获取MIME
            String type = context.getContentResolver().getType(file);
            // Only MIME types starting with "image" are copied and recompressed; other Uris, and
            // Uris whose type the resolver cannot report, pass through unchanged.
            if (type != null && type.startsWith("image")) {
                // 图片需要进行压缩
                File targetFile = this.copyFileUriAndScale(context, file, maxImageSize);
                // An image that fails to copy is dropped, so the returned list can be shorter than
                // the input.
                if (targetFile != null) {
                    uriList.add(FileUtils.file2Uri(context, targetFile));
                }
            } else {
                uriList.add(file);
            }
        }
        return uriList;
    }

    /**
     * 将Uri对应的图片复制到应用图片目录，并按大小压缩保存
     *
     * @param context    上下文环境
     * @param fileUri    文件Uri地址
     * @param maxImageSize 图片压缩时的最大大小
     * @return 压缩后的文件
     */
    public File copyFileUriAndScale(Context context, Uri fileUri, Long maxImageSize) {
        try {
            ContentResolver resolver = context.getContentResolver();
            InputStream input = resolver.openInputStream(fileUri);
            // A null stream or an undecodable image (decodeStream returns null) ends with no file
            // and null is returned.
            if (input == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            if (bitmap == null) {
                return null;
            }
            // 以下为通过文件流进行图片进行压缩的逻辑
            File pictureFolder = AppPath.getAppPictureFolder(context);
            FileUtils.createOrExistsDir(pictureFolder);
            File targetFile = new File(pictureFolder, AppUtils.getUUid() + ".png");
            // No watermark and no location are passed, so savePicture still tags the copy with the
            // device's current GPS fix when one is available.
            MultimediaAddManager.savePicture(bitmap, targetFile, -1, maxImageSize, null, null);
            input.close();
            bitmap.recycle();
            return targetFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 将 Bitmap 图片通过流的写入转化成文件，保存并设置GPS位置信息（经纬度）<P>
     *
     * 参数一般从系统拍摄的图片获得<br/>
     * Bitmap dataBitmap = (Bitmap) data.getExtras().get("data");<br/>
     * if (data.getData() != null) { ...... }<br/>
     * Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), dataBitmap, null, null));<br/><p>
     *
     * @param srcBitmap      源Bitmap文件
     * @param destFile       目标输出的文件
     * @param minSize        图片保存时的最小大小
     * @param maxSize        图片保存时的最大大小
     * @param watermarkInfo  所要添加的水印信息
     * @param location       图片的位置
     * @throws IOException IO异常
     */
    @SuppressWarnings("WeakerAccess")
    public static void savePicture(Bitmap srcBitmap, File destFile, long minSize, long maxSize, WatermarkInfo watermarkInfo, Location location) throws IOException {
        // Lower bound in bytes, 60 KB or 61440; quality is raised near the end until the output
        // reaches it.
        long minFileSize = 60 * 1024;    // 最小压缩大小
        if (minSize == -1 && minSize >= 60 * 1024) {
            minFileSize = minSize;
        }
        // -1 selects the default upper bound of 1 MB, 1048576 bytes.
        if (maxSize == -1) {    // 最大压缩大小
            maxSize = 1024 * 1024;
        }

        // 复制为可编辑的ARGB_8888位图
        Bitmap watermarkBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // 添加文字水印
        if (watermarkInfo != null && !watermarkInfo.getContentList().isEmpty()) { // 指定带有水印
            // Drawing happens only when there is at least one text line; positionType and
            // textAlign select one of fifteen drawText variants below, five positions times three
            // alignments.
            WatermarkInfo.PositionType positionType = watermarkInfo.getPositionType();  // 水印所处位置
            WatermarkInfo.TextAlign textAlign = watermarkInfo.getTextAlign();           // 水印文字对齐格式

            Canvas canvas = new Canvas(watermarkBitmap);

            // Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas.
            PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); // 抗锯齿
            canvas.setDrawFilter(paintFlagsDrawFilter);

            Paint paint = new Paint();
            paint.setColor(watermarkInfo.getColor());
            paint.setAntiAlias(true);  // 设定是否使用图像抗锯齿功能
            float textSize;
            // MIN_EDGE_PERCENT scales the text with the image: a 4000x3000 photo with size 3 gets
            // 3000 * 3 / 100 = 90 px text; any other size type uses the size directly as pixels.
            if (watermarkInfo.getSizeType() == WatermarkInfo.SizeType.MIN_EDGE_PERCENT) {
                textSize = (Math.min(watermarkBitmap.getWidth(), watermarkBitmap.getHeight()) * watermarkInfo.getSize() / 100f);
            } else {
                textSize = (watermarkInfo.getSize());
            }
            paint.setTextSize(textSize); // 设定文字大小
            // The margin between the text block and the image edges is half the text size, e.g. 45
            // px for 90 px text.
            float border = textSize / 2f;
            Rect bounds = new Rect();

            android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();
            // Line height is the font's ascent-to-descent span rounded up; consecutive lines are
            // spaced by exactly this amount.
            int lineHeight = (int) Math.ceil(fm.descent - fm.ascent); // 行高

            // 先找到最大的边 maxLineWidth
            int maxLineWidth = -1;
            for (String content : watermarkInfo.getContentList()) {
                paint.getTextBounds(content, 0, content.length(), bounds);
                maxLineWidth = Math.max(maxLineWidth, bounds.width());
            }
            // 水印的行数，用于计算底部及居中时的位置
            int totalHeight = watermarkInfo.getContentList().size();
            for (int index = 0; index < watermarkInfo.getContentList().size(); index++) {
                String content = watermarkInfo.getContentList().get(index);
                paint.getTextBounds(content, 0, content.length(), bounds);
                // For top positions the baseline of line i is border + lineHeight * (i + 1); with
                // border 45 and lineHeight 105 the first line sits at y = 150 and the second at
                // 255.
                if (positionType == WatermarkInfo.PositionType.TOP_START) {          // 左上
                    if (textAlign == WatermarkInfo.TextAlign.RIGHT) {        // 右对齐
                        // The left-anchored block spans border to border + maxLineWidth; right
                        // alignment shifts this line so its right edge meets border +
                        // maxLineWidth.
                        canvas.drawText(content, maxLineWidth + border - bounds.width(), border + lineHeight * (index + 1), paint);
                    } else if (textAlign == WatermarkInfo.TextAlign.CENTER) {      // 居中
                        canvas.drawText(content, maxLineWidth / 2f + border - bounds.width() / 2f, border + lineHeight * (index + 1), paint);
                    } else {         // 左对齐
                        canvas.drawText(content, border, border + lineHeight * (index + 1), paint);
                    }
                } else if (positionType == WatermarkInfo.PositionType.TOP_END) { // 右上
                    if (textAlign == WatermarkInfo.TextAlign.RIGHT) {        // 右对齐
                        canvas.drawText(content, watermarkBitmap.getWidth() - maxLineWidth - border + maxLineWidth - bounds.width(), border + lineHeight * (index + 1), paint);
                    } else if (textAlign == WatermarkInfo.TextAlign.CENTER) {      // 居中
                        canvas.drawText(content, watermarkBitmap.getWidth() - maxLineWidth - border + maxLineWidth / 2f - bounds.width() / 2f, border + lineHeight * (index + 1), paint);
                    } else {         // 左对齐
                        canvas.drawText(content, watermarkBitmap.getWidth() - maxLineWidth - border, border + lineHeight * (index + 1), paint);
                    }
                } else if (positionType == WatermarkInfo.PositionType.BOTTOM_START) { // 左下
                    if (textAlign == WatermarkInfo.TextAlign.RIGHT) {        // 右对齐
                        canvas.drawText(content, maxLineWidth + border - bounds.width(), watermarkBitmap.getHeight() - lineHeight * (totalHeight - 1 - index) - border, paint);
                    } else if (textAlign == WatermarkInfo.TextAlign.CENTER) {      // 居中
                        canvas.drawText(content, maxLineWidth / 2f + border - bounds.width() / 2f, watermarkBitmap.getHeight() - lineHeight * (totalHeight - 1 - index) - border, paint);
                    } else {         // 左对齐
                        canvas.drawText(content, border, watermarkBitmap.getHeight() - lineHeight * (totalHeight - 1 - index) - border, paint);
                    }
                } else if (positionType == WatermarkInfo.PositionType.BOTTOM_END) { // 右下
                    if (textAlign == WatermarkInfo.TextAlign.RIGHT) {        // 右对齐
                        canvas.drawText(content, watermarkBitmap.getWidth() - maxLineWidth - border + maxLineWidth - bounds.width(), watermarkBitmap.getHeight() - lineHeight * (totalHeight - 1 - index) - border, paint);
                    } else if (textAlign == WatermarkInfo.TextAlign.CENTER) {      // 居中
                        canvas.drawText(content, watermarkBitmap.getWidth() - maxLineWidth - border + maxLineWidth / 2f - bounds.width() / 2f, watermarkBitmap.getHeight() - lineHeight * (totalHeight - 1 - index) - border, paint);
                    } else {         // 左对齐
                        canvas.drawText(content, watermarkBitmap.getWidth() - maxLineWidth - border, watermarkBitmap.getHeight() - lineHeight * (totalHeight - 1 - index) - border, paint);
                    }
                } else if (positionType == WatermarkInfo.PositionType.CENTER) {  // 居中模式
                    if (textAlign == WatermarkInfo.TextAlign.RIGHT) {        // 右对齐
                        canvas.drawText(content, (watermarkBitmap.getWidth() - maxLineWidth) / 2f + maxLineWidth - bounds.width(), (watermarkBitmap.getHeight() + lineHeight * totalHeight) / 2f + lineHeight * index, paint);
                    } else if (textAlign == WatermarkInfo.TextAlign.CENTER) {      // 居中
                        canvas.drawText(content, (watermarkBitmap.getWidth() - maxLineWidth) / 2f + maxLineWidth / 2f - bounds.width() / 2f, (watermarkBitmap.getHeight() + lineHeight * totalHeight) / 2f + lineHeight * index, paint);
                    } else {         // 左对齐
                        canvas.drawText(content, (watermarkBitmap.getWidth() - maxLineWidth) / 2f, (watermarkBitmap.getHeight() + lineHeight * totalHeight) / 2f + lineHeight * index, paint);
                    }
                }
            }
            canvas.save();
            canvas.restore();
        }

        // 存入文件
        FileOutputStream fos = new FileOutputStream(destFile);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        watermarkBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // 以最高质量计算初始大小
        baos.reset();
        // The size at quality 100 decides whether a search is needed: 2.5 MB against a 1 MB limit
        // starts the binary search, while 800 KB keeps quality 100.
        watermarkBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality;
        if (baos.toByteArray().length > maxSize) {
            int maxQuality = 100;
            int minQuality = 0;
            int saveTime = 0;
            // Binary search on quality: output over the limit lowers maxQuality, output within it
            // raises minQuality. Starting at 100/0 it tries 50; if 50 fits it tries 75, and if 75
            // is too big it tries 62.
            while (true) {
                // 二分法查找不超过最大大小的压缩质量
                quality = (minQuality + maxQuality) / 2;
                // A midpoint of 0 means even the lowest tries were too big; quality 1 is kept and
                // the loop stops.
                if (quality == 0) {
                    quality = 1;
                    break;
                }
                baos.reset();
                watermarkBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                if (baos.toByteArray().length > maxSize) {
                    maxQuality = quality;
                } else {
                    minQuality = quality;
                }
                // Stops once the midpoint is within 2 of 100 or after at most 12 tries. The kept
                // quality is the last one tried and may still be over the limit, which the next
                // loop handles.
                if (Math.abs(100 - quality) <= 2 || saveTime > 10) { // 接近最高质量或尝试次数过多时，直接返回结果
                    break;
                }
                saveTime++;
            }
        } else {
            quality = 100;
        }

        // 超过最大值时继续降低质量，但不低于最小值
        if (baos.toByteArray().length > minFileSize) {
            while (baos.toByteArray().length > maxSize) {
                // 在不低于设置范围内一直递减
                baos.reset();
                int nextQuality = quality - 2;
                // Stops before quality would reach 0 or below.
                if (nextQuality <= 0) {
                    break;
                }
                watermarkBitmap.compress(Bitmap.CompressFormat.JPEG, nextQuality, baos);
                // A step whose output reaches the floor or falls below it is rejected, and quality
                // keeps its previous value.
                if (baos.toByteArray().length <= minFileSize) {
                    break;
                }
                quality = nextQuality;
            }
        }

        // 压缩到最小值，做下限控制
        if (minFileSize != -1) {
            // Raises quality by 2 while the output is below the floor, stopping before 100 is
            // passed; e.g. quality 90 at 50 KB tries 92, then 94.
            while (baos.toByteArray().length < minFileSize) {
                // 在不超过100的范围内一直递增
                baos.reset();
                int nextQuality = quality + 2;
                if (nextQuality > 100) {
                    break;
                }
                watermarkBitmap.compress(Bitmap.CompressFormat.JPEG, nextQuality, baos);
                quality = nextQuality;
            }
        }

        // 限制范围到 1 - 100 之间
        if (quality <= 0) {
            quality = 1;
        }
        if (quality > 100) {
            quality = 100;
        }

        // 压缩好图片后保存
        baos.reset();
        // The final encode goes straight into destFile at the chosen quality; baos only served to
        // measure sizes. The stream is flushed and closed only when compress reports success.
        if (watermarkBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
            fos.flush();
            fos.close();
        }

        //回收（内存释放）
        watermarkBitmap.recycle();

        // 图片位置的保存（经纬度）
        if (location == null) {
            // Without a given location, the fix from GpsLocation is used; when that is also null
            // the file gets no EXIF tags.
            location = GpsLocation.getInstance(AppData.getContext()).getGpsPoint(); // 获得经纬度
        }
        if (location != null) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();

            // The finished JPEG is reopened by path and saveAttributes rewrites it with the tags.
            // convert gives degree, minute and second rationals, and the ref helpers give the
            // hemisphere letters, because EXIF stores only unsigned magnitudes.
            ExifInterface exif = new ExifInterface(destFile.getPath());
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, MultimediaAddManager.convert(lat));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, MultimediaAddManager.latitudeRef(lat));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, MultimediaAddManager.convert(lon));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, MultimediaAddManager.longitudeRef(lon));
            exif.setAttribute(ExifInterface.TAG_ARTIST, "ExampleCorp");
            exif.setAttribute(ExifInterface.TAG_COPYRIGHT, "ExampleCorp");
            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, "");
            exif.saveAttributes();

        }
    }

    /**
     * convert is synchronized because every call reuses this single static builder.
     */
    private static StringBuilder sb = new StringBuilder(20);

    /**
     * 将经纬度转为EXIF使用的度分秒有理数格式
     *
     * @param value 经度或纬度
     * @return 度/1,分/1,秒*1000/1000
     */
    public static synchronized String convert(double value) {
        // The sign is dropped here and carried by the ref tag instead. Example: 30.5 gives degree
        // 30, minutes 30.0, minute 30 and second 0, so the result is "30/1,30/1,0/1000".
        double absValue = Math.abs(value);
        int degree = (int) absValue;
        double minutes = absValue * 60.0 - degree * 60.0;
        int minute = (int) minutes;
        // Seconds are kept as thousandths and truncated, not rounded: 12.3456 seconds becomes
        // 12345/1000.
        int second = (int) ((minutes * 60.0 - minute * 60.0) * 1000.0);

        sb.setLength(0);
        sb.append(degree);
        sb.append("/1,");
        sb.append(minute);
        sb.append("/1,");
        sb.append(second);
        sb.append("/1000");
        return sb.toString();
    }

    public static String latitudeRef(double latitude) {
        // Zero and positive latitudes both give N.
        return latitude < 0.0d ? "S" : "N";
    }

    public static String longitudeRef(double longitude) {
        // Zero and positive longitudes both give E.
        return longitude < 0.0d ? "W" : "E";
    }

    /**
     * 获取相机保存目录
     *
     * @return 相机保存目录
     */
    File getCameraFolder() {
        // DCIM/Camera under the first external storage path that SdCardUtils reports.
        return new File(SdCardUtils.getFirstExternalPath(), "DCIM/Camera");
    }


    // 图片的名称
    String getPictureFileName() {
        // The timestamp is taken to the second in yyyyMMdd_HHmmss form; getLastFile appends
        // ".jpg".
        return "IMG_" + DateUtils.getStringByFormat("yyyyMMdd_HHmmss");
    }

    // 视频的名称
    String getVideoFileName() {
        // Same timestamp form with the VID_ prefix; getLastFile appends ".mp4".
        return "VID_" + DateUtils.getStringByFormat("yyyyMMdd_HHmmss");
    }

    /**
     * 控制点击事件，防止按钮一直被按
     */
    private long lastClickTime = -1;

    /**
     * Returns true and records the time only when more than 1500 ms have passed since the last
     * accepted click; rejected clicks do not move the window. Accepted at 0, rejected at 1000,
     * accepted at 1600; the initial -1 lets the first call through.
     */
    boolean isCanClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime > 1500) {
            lastClickTime = time;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Host Activity used as the owner of the progress dialogs shown while compressing.
     */
    protected abstract Activity getActivity();

    /**
     * 获取ApplicationContext上下文
     *
     * @return 上下文
     */
    protected abstract Context getApplicationContext();

    /**
     * 刷新媒体库，以便新增的文件可以快速浏览到
     *
     * @param context 上下文环境
     * @param dir     文件夹
     */
    private void refreshMedia(Context context, File dir) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dir.getPath()));
        context.sendBroadcast(intent);
    }

    /**
     * Routing order matters: the overlay permission code first, then any cancellation, then the
     * file chooser, then the thumbnail-only camera case, and only then the request-specific
     * branches, which read lastFile.
     */
    OnPageCallbackResultListener resultListener = new OnPageCallbackResultListener() {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE_OVERLAY_PERMISSION) {
                // Settings.canDrawOverlays exists from API 23; below that no screenshot callback
                // is made.
                if (Build.VERSION.SDK_INT >= 23) {
                    boolean isSuccess = Settings.canDrawOverlays(AppData.getContext());
                    callbackScreenshot(isSuccess);
                }
                return;
            }

            // A cancelled request reports a cancel and drops the pending target file, so a later
            // result is not matched with it.
            if (resultCode == Activity.RESULT_CANCELED) {
                callbackCancelListener();
                lastFile = null;
                lastType = null;
                return;
            }

            if (requestCode == REQUEST_CODE_SELECT_FILE && resultCode == Activity.RESULT_OK) {
                // From API 21 WebChromeClient.FileChooserParams.parseResult turns the result
                // intent into a Uri array, covering single and multiple selections.
                if (Build.VERSION.SDK_INT >= 21) {
                    Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                    // 5.0以上打开图库返回uriArray了
                    // 数据存在results
                    final Uri[] uris = results;
                    Long maxSize = getPickPictureMaxSize();
                    // -1, the value stored when setPickSaveStatus disabled compression, returns
                    // the chooser's Uris unchanged.
                    if (maxSize == -1) {  // -1时为不压缩，直接返回
                        callbackAddListener(uris);
                    } else {  // 图片压缩，并回调生成的地址
                        // Compression runs in the background behind a progress dialog, which the
                        // success and error callbacks both close.
                        DialogUtils.showProgressDialog(getActivity(), getApplicationContext().getString(R.string.lib_widget_dialog_multimedia_picture_compress));
                        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, List<Uri>>() {
                            @Override
                            public List<Uri> doInBackground(Void... voids) throws Exception {
                                return reSavePicture(uris, maxSize);
                            }
                        }, new ThreadRunUtils.OnResultOK<List<Uri>>() {
                            @Override
                            public void onResultOK(List<Uri> fileList) {
                                DialogUtils.cancelProgressDialog();
                                // Copies the list into the varargs array that callbackAddListener
                                // expects; images that failed to copy are already absent.
                                Uri[] fileUris = new Uri[fileList.size()];
                                for (int i = 0; i < fileList.size(); i++) {
                                    fileUris[i] = fileList.get(i);
                                }
                                // 解析完成回调
                                callbackAddListener(fileUris);

                                lastFile = null;
                                lastType = null;
                            }
                        }, new ThreadRunUtils.OnResultError() {
                            @Override
                            public void onResultError(Exception e) {
                                // On failure nothing goes to the listener; the error is only
                                // logged.
                                DialogUtils.cancelProgressDialog();
                                LogUtils.e(TAG, e.getMessage(), e);

                                lastFile = null;
                                lastType = null;
                            }
                        });
                    }
                } else {
                    // Before API 21 one Uri from data.getData() is reported, without
                    // recompression.
                    if (data != null) { // 列表点击选择时data才有值
                        callbackAddListener(data.getData());
                    }
                }
            } else if (lastFile == null && resultCode == Activity.RESULT_OK && data != null) { // 判断是否为拍照，由于之前丢失了 data，只能通过 lastFile参数是否存在来判断
                // No output file was set, so the camera returns a thumbnail Bitmap under the
                // "data" extra; missing extras end the handling with no callback.
                Bundle extras = data.getExtras();
                if (extras == null) {
                    return;
                }
                Bitmap dataBitmap = (Bitmap) extras.get("data");

                Uri uri;
                // The Uri returned by the camera is preferred; otherwise the thumbnail is inserted
                // into MediaStore and its content Uri reported, and a failed insert gives no
                // callback.
                if (data.getData() != null) {
                    uri = data.getData();
                } else {
                    String insertedUri = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), dataBitmap, null, null);
                    uri = insertedUri == null ? null : Uri.parse(insertedUri);
                }
                if (uri != null) {  // 回调返回操作
                    callbackAddListener(uri); // 返回的是内容路径，不是文件路径
                }
            } else if (requestCode == REQUEST_CODE_PICTURE && resultCode == Activity.RESULT_OK) {    // .jpg格式文件拍照
                // Reached with an output file set: the full-size photo in lastFile is recompressed
                // and watermarked on a worker thread before it is reported.
                DialogUtils.showProgressDialog(getActivity(), getApplicationContext().getString(R.string.lib_widget_dialog_multimedia_picture_compress));
                ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Void>() {
                    @Override
                    public Void doInBackground(Void... voids) throws Exception {
                        reSavePicture(lastFile);
                        return null;
                    }
                }, new ThreadRunUtils.OnResultOK<Void>() {
                    @Override
                    public void onResultOK(Void aVoid) {
                        // The folder is rescanned and lastFile reported here on the main thread,
                        // so lastFile must stay set until this callback has run.
                        DialogUtils.cancelProgressDialog();
                        // 解析图片后，以便马上在媒体库看到
                        refreshMedia(getApplicationContext(), Objects.requireNonNull(lastFile.getParentFile()));

                        // 回调添加
                        callbackAddListener(FileUtils.file2Uri(getApplicationContext(), lastFile)); // 返回完成时情况下，lastFile参数存在，表示文件确有生成

                        lastFile = null;    // 清除，以便下次判断
                        lastType = null;
                    }
                }, new ThreadRunUtils.OnResultError() {
                    @Override
                    public void onResultError(Exception e) {
                        DialogUtils.cancelProgressDialog();

                        // The error path only logs; the listener gets neither an add nor a cancel
                        // callback.
                        LogUtils.e(TAG, e.getMessage(), e);
                        lastFile = null;    // 清除，以便下次判断
                        lastType = null;
                    }
                });
            } else if (requestCode == REQUEST_CODE_CUSTOM_PICTURE && resultCode == Activity.RESULT_OK) {    // 自定义拍摄图片
                // 解析图片后，以便马上在媒体库看到
                refreshMedia(getApplicationContext(), Objects.requireNonNull(lastFile.getParentFile()));

                // 回调添加
                callbackAddListener(FileUtils.file2Uri(getApplicationContext(), lastFile)); // 返回完成时情况下，lastFile参数存在，表示文件确有生成

                // The custom camera's file is reported as is; its size limit and watermark were
                // already passed to CameraActivity as extras.
                lastFile = null;    // 清除，以便下次判断
                lastType = null;
            } else if (requestCode == REQUEST_CODE_VIDEO && resultCode == Activity.RESULT_OK) {    // 录制视频
                // Compression needs both the flag saved by getStartVideoIntent and an existing
                // recorded file; otherwise the else branch reports lastFile directly.
                if (SPUtils.getPrefBoolean(getApplicationContext(), SP_KEY_IS_VIDEO_COMPRESS, false) && lastFile.exists()) {     // 需要进行压缩
                    // The compressed output first goes to a fixed tmp.mp4 in the app video folder
                    // and replaces lastFile only in onFinish.
                    File tmpFile = new File(AppPath.getAppVideoFolder(getApplicationContext()), "tmp.mp4");
                    // ffmpeg arguments: video bitrate 600k, width scaled to 640 with the height
                    // from the aspect ratio (-1), audio stream copied unchanged. The string is
                    // split on spaces into the argument array passed to RxFFmpeg.
                    String command = "ffmpeg -i " + lastFile.getPath() + " -b:v 600k -filter:v scale=640:-1 -c:a copy " + tmpFile.getPath();
                    String[] commands = command.split(" ");   // 压缩完成后，改名覆盖原文件

                    // The horizontal dialog starts at 0, and onProgress shows it again with each
                    // new percentage.
                    DialogUtils.showHorizontalProgressDialog(getActivity(), getApplicationContext().getString(R.string.lib_widget_dialog_multimedia_video_compress), 0);
                    RxFFmpegInvoke.getInstance().runCommandRxJava(commands)
                            .subscribe(new RxFFmpegSubscriberImpl(new RxFFmpegInvoke.IFFmpegListener() {
                        @Override
                        public void onFinish() {
                            // The rename happens first so that the reported Uri points at the
                            // compressed video.
                            FileUtils.rename(tmpFile, lastFile);
                            DialogUtils.cancelHorizontalProgressDialog();

                            // 解析视频后，以便马上在媒体库看到
                            refreshMedia(getApplicationContext(), Objects.requireNonNull(lastFile.getParentFile()));

                            // 回调添加
                            callbackAddListener(FileUtils.file2Uri(getApplicationContext(), lastFile)); // 返回完成时情况下，lastFile参数存在，表示文件确有生成

                            lastFile = null;    // 清除，以便下次判断
                            lastType = null;
                        }

                        @Override
                        public void onProgress(int progress, long progressTime) {
                            DialogUtils.showHorizontalProgressDialog(getActivity(), getApplicationContext().getString(R.string.lib_widget_dialog_multimedia_video_compress), progress);
                        }

                        @Override
                        public void onCancel() {
                            DialogUtils.cancelHorizontalProgressDialog();
                        }

                        @Override
                        public void onError(String message) {
                            // On error the message is shown as a toast; lastFile and lastType stay
                            // set and the listener gets no callback.
                            DialogUtils.cancelHorizontalProgressDialog();
                            ToastUtils.showShortToast(getApplicationContext(), message);
                        }
                    }));

                } else {
                    // 解析视频后，以便马上在媒体库看到
                    refreshMedia(getApplicationContext(), Objects.requireNonNull(lastFile.getParentFile()));
                    // 回调添加
                    callbackAddListener(FileUtils.file2Uri(getApplicationContext(), lastFile)); // 返回完成时情况下，lastFile参数存在，表示文件确有生成
                    lastFile = null;    // 清除，以便下次判断
                    lastType = null;
                }
            } else if (requestCode == REQUEST_CODE_MUSIC && resultCode == Activity.RESULT_OK) {    // 录音
                // 解析音频后，以便马上在媒体库看到
                refreshMedia(getApplicationContext(), Objects.requireNonNull(lastFile.getParentFile()));

                // 回调添加
                callbackAddListener(FileUtils.file2Uri(getApplicationContext(), lastFile)); // 返回完成时情况下，lastFile参数存在，表示文件确有生成

                // Recorded audio is reported without post-processing; clearing both fields readies
                // the manager for the next request.
                lastFile = null;    // 清除，以便下次判断
                lastType = null;
            }
        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {
            // A null Bundle means the state comes from the preference key written by the null
            // branch of onSaveInstanceState; a missing key clears lastFile.
            if (savedInstanceState == null) {
                // 使用缓存存储本类中取消字段数值
                if (SPUtils.hasKey(getApplicationContext(), SP_KEY_LAST_FILE)) {
                    String lastFileState = SPUtils.getPrefString(getApplicationContext(), SP_KEY_LAST_FILE, null);
                    lastFile = lastFileState == null ? null : new File(lastFileState);
                } else {
                    lastFile = null;
                }
            } else {
                // The Bundle path reads back the File stored with putSerializable. lastType is not
                // restored on either path.
                lastFile = (File) savedInstanceState.getSerializable("file");
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // Mirrors the restore logic: a null outState writes the path to preferences, or
            // removes the key when no file is pending; otherwise the Bundle holds the File.
            if (outState == null) {
                // 使用缓存存储本类中取消字段数值
                if (lastFile == null) {
                    SPUtils.removePrefKey(getApplicationContext(), SP_KEY_LAST_FILE);
                } else {
                    SPUtils.setPrefString(getApplicationContext(), SP_KEY_LAST_FILE, lastFile.getPath());
                }
            } else {
                outState.putSerializable("file", lastFile);
            }
        }
    };

    /**
     * 回调添加文件结果，可以传递一个或多个Uri参数
     */
    protected abstract void callbackAddListener(final Uri... resultUris);

    /**
     * 回调取消文件结果
     */
    protected abstract void callbackCancelListener();

    /**
     * 回调截屏所需的悬浮窗权限结果
     *
     * @param isSuccess 是否获得悬浮窗权限
     */
    abstract void callbackScreenshot(boolean isSuccess);

    /**
     * Adapts RxFFmpegSubscriber to an IFFmpegListener by forwarding each of the four events
     * unchanged, so the listener given to the constructor must not be null.
     */
    public static class RxFFmpegSubscriberImpl extends RxFFmpegSubscriber {
        private final RxFFmpegInvoke.IFFmpegListener callbackListener;

        @SuppressWarnings("unused")
        public RxFFmpegSubscriberImpl(RxFFmpegInvoke.IFFmpegListener callbackListener) {
            this.callbackListener = callbackListener;
        }

        @Override
        public void onFinish() {
            callbackListener.onFinish();
        }

        @Override
        public void onProgress(int progress, long progressTime) {
            callbackListener.onProgress(progress, progressTime);
        }

        @Override
        public void onCancel() {
            callbackListener.onCancel();
        }

        @Override
        public void onError(String message) {
            callbackListener.onError(message);
        }
    }
}
