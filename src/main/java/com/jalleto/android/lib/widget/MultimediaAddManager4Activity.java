/*
 * Starts media capture and selection flows from a BaseActivity: system camera, custom camera,
 * video, audio recorder, screenshot, file picker dialog, ACTION_PICK and ACTION_GET_CONTENT. Most
 * start methods follow the same order. They register the inherited resultListener on the activity
 * by reflection, store the caller's listener, fill in folder and name defaults, start an intent
 * for a request code and record the flow type with setLastType. Results come back through
 * callbackAddListener or callbackCancelListener, which clear the stored listener so it fires once.
 * A screenshot blocked by missing overlay permission is parked in fields until callbackScreenshot
 * resumes it.
 */
package com.jalleto.android.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.FileUtils;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.ToastUtils;
import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.base.OnPageCallbackResultListener;
import com.jalleto.android.lib.widget.config.ActionGetContentConfig;
import com.jalleto.android.lib.widget.config.ActionPickConfig;
import com.jalleto.android.lib.widget.config.AudioConfig;
import com.jalleto.android.lib.widget.config.CustomPictureConfig;
import com.jalleto.android.lib.widget.config.CustomVideoConfig;
import com.jalleto.android.lib.widget.config.FilePickerConfig;
import com.jalleto.android.lib.widget.config.PictureConfig;
import com.jalleto.android.lib.widget.config.ScreenShotConfig;
import com.jalleto.android.lib.widget.config.VideoConfig;
import com.jalleto.android.lib.widget.sreenshot.GlobalScreenShot;
import com.jalleto.android.lib.widget.sreenshot.IScreenShotListener;
import com.jalleto.android.lib.widget.sreenshot.OnCustomViewBitmapListener;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 资料添加类
 */
class MultimediaAddManager4Activity extends MultimediaAddManager {
    private static final String TAG = MultimediaAddManager4Activity.class.getSimpleName();
    /**
     * The single pending listener. Each start call overwrites it. It is cleared after a result is
     * delivered, after a cancel for listeners that support it, and when a launch throws.
     */
    private OnMultimediaAddListener mAddListener = null;
    /**
     * Application context, used for folder lookups, UUID names, string resources, toasts and the
     * screenshot helper.
     */
    private final Context mContext;
    /**
     * Starts every intent and the file picker dialog, and is the target of the reflective listener
     * registration.
     */
    private final BaseActivity mActivity;

    MultimediaAddManager4Activity(BaseActivity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
    }

    @Override
    protected Context getApplicationContext() {
        return mContext;
    }

    @Override
    protected Activity getActivity() {
        return mActivity;
    }

    @Override
    protected void callbackAddListener(Uri... uri) {
        if (mAddListener != null) {
            mAddListener.multimediaAdd(uri);
            mAddListener = null;
        }
    }

    @Override
    protected void callbackCancelListener() {
        if (mAddListener != null) {
            if (mAddListener instanceof OnMultimediaOpeListener) {
                ((OnMultimediaOpeListener) mAddListener).multimediaCancel();
                mAddListener = null;
            }
        }
    }

    /**
     * 拍摄照片，用户相机
     *
     * @param listener 结果回调
     * @return 是否调起成功
     */
    @Override
    public boolean startPicture(OnMultimediaAddListener listener) {
        // Default flow: the app picture folder plus a random UUID file name, then delegates to the
        // config overload.
        PictureConfig config = new PictureConfig()
                .setFolder(AppPath.getAppPictureFolder(mContext))
                .setName(AppUtils.getUUid());
        return startPicture(config, listener);
    }

    /**
     * 拍摄照片，用户相机
     *
     * @param listener 结果回调
     * @return 是否调起成功
     */
    @Override
    public boolean startPicture(PictureConfig config, OnMultimediaAddListener listener) {
        // A rejected click returns false before any state changes, so the previous listener stays
        // as it was.
        if (!isCanClick()) return false;
        try {
            // Registration must succeed before launching. If reflection throws, the catch below
            // returns false and no activity is started.
            setOnActivityResultListener();
            mAddListener = listener;
            // isCameraPath takes priority over the config. When it is set, the folder and name
            // come from getCameraFolder and getPictureFileName, and any folder or name in the
            // config is ignored. Otherwise a null folder or empty name falls back to the app
            // picture folder or a UUID.
            File folder = config.isCameraPath() ? getCameraFolder() : config.getFolder() == null ? AppPath.getAppPictureFolder(mContext) : config.getFolder();
            String name = config.isCameraPath() ? getPictureFileName() : TextUtils.isEmpty(config.getName()) ? AppUtils.getUUid() : config.getName();
            Intent intent = getStartPictureIntent(mContext, folder, name);
            mActivity.startActivityForResult(intent, REQUEST_CODE_PICTURE);
            // Runs only after startActivityForResult returned without throwing, handing the
            // config's max size and watermark to the parent before the result arrives.
            setPictureSaveStatus(config.getMaxSize(), config.getWatermark());
            setLastType(Type.SHOOT_PICTURE);
            return true;
        } catch (Exception e) {
            mAddListener = null;
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * 拍摄照片，自定义照相界面
     *
     * @param listener 结果回调
     * @return 是否调起成功
     */
    @Override
    public boolean startCustomPicture(OnMultimediaAddListener listener) {
        CustomPictureConfig config = new CustomPictureConfig()
                .setFolder(AppPath.getAppPictureFolder(mContext))
                .setName(AppUtils.getUUid());
        return startCustomPicture(config, listener);
    }

    /**
     * 拍摄照片，自定义照相界面
     *
     * @param listener 结果回调
     * @return 是否调起成功
     */
    @Override
    public boolean startCustomPicture(CustomPictureConfig config, OnMultimediaAddListener listener) {
        if (!isCanClick()) return false;
        try {
            setOnActivityResultListener();
            mAddListener = listener;
            File folder = config.getFolder() == null ? AppPath.getAppPictureFolder(mContext) : config.getFolder();
            String name = TextUtils.isEmpty(config.getName()) ? AppUtils.getUUid() : config.getName();
            // Unlike the system camera, the custom camera receives orientation, geometry, content,
            // max size and watermark inside the intent. Max size and watermark are also passed to
            // setPictureSaveStatus below.
            Intent intent = getStartCustomPictureIntent(mContext, folder, name, config.getScreenOrientation(), config.getGeometry(),
                    config.getContent(), config.getMaxSize(), config.getWatermark());
            mActivity.startActivityForResult(intent, REQUEST_CODE_CUSTOM_PICTURE);
            setPictureSaveStatus(config.getMaxSize(), config.getWatermark());
            // Recorded as SHOOT_PICTURE, the same type as the system camera flow, although the
            // request code differs.
            setLastType(Type.SHOOT_PICTURE);
            return true;
        } catch (Exception e) {
            mAddListener = null;
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * 拍摄视频，用户相机
     *
     * @param listener 结果回调
     * @return 是否调起成功
     */
    @Override
    public boolean startVideo(OnMultimediaAddListener listener) {
        VideoConfig config = new VideoConfig()
                .setFolder(AppPath.getAppVideoFolder(mContext))
                .setName(AppUtils.getUUid());
        return startVideo(config, listener);
    }

    /**
     * 拍摄视频，用户相机
     *
     * @param listener 结果回调
     * @return 是否调起成功
     */
    @Override
    public boolean startVideo(VideoConfig config, OnMultimediaAddListener listener) {
        if (!isCanClick()) return false;
        try {
            setOnActivityResultListener();
            mAddListener = listener;
            File folder = config.isCameraPath() ? getCameraFolder() : config.getFolder() == null ? AppPath.getAppVideoFolder(mContext) : config.getFolder();
            String name = config.isCameraPath() ? getVideoFileName() : TextUtils.isEmpty(config.getName()) ? AppUtils.getUUid() : config.getName();
            // Non-positive limits become -1. For example, a time of 0 or -5 becomes -1, while 30
            // is passed through unchanged. The file size is handled the same way.
            int time = config.getTime() <= 0 ? -1 : config.getTime();
            long fileSize = config.getFileSize() <= 0 ? -1 : config.getFileSize();
            Intent intent = getStartVideoIntent(mContext, folder, name,
                    time, fileSize, config.getQuality(), config.isVideoCompress());
            mActivity.startActivityForResult(intent, REQUEST_CODE_VIDEO);
            // Video does not call setPictureSaveStatus; only the two picture flows and the direct
            // screenshot path do.
            setLastType(Type.SHOOT_VIDEO);
            return true;
        } catch (Exception e) {
            mAddListener = null;
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * 拍摄视频，自定义照相界面
     *
     * @param listener 结果回调
     * @return 是否调起成功
     */
    @Override
    public boolean startCustomVideo(OnMultimediaAddListener listener) {
        CustomVideoConfig config = new CustomVideoConfig()
                .setFolder(AppPath.getAppVideoFolder(mContext))
                .setName(AppUtils.getUUid());
        return startCustomVideo(config, listener);
    }

    /**
     * 拍摄视频，自定义录像界面（暂不支持，始终返回 false）
     *
     * @param listener 结果回调
     * @return 是否调起成功
     */
    @Override
    public boolean startCustomVideo(CustomVideoConfig config, OnMultimediaAddListener listener) {
        return false;
    }


    /**
     * 语音采集，用户界面
     *
     * @param listener 结果回调
     * @return 是否调起成功
     */
    @Override
    public boolean startAudio(OnMultimediaAddListener listener) {
        AudioConfig config = new AudioConfig()
                .setFolder(AppPath.getAppMusicFolder(mContext))
                .setName(AppUtils.getUUid());
        return startAudio(config, listener);
    }

    /**
     * 语音采集，用户界面
     *
     * @param listener 结果回调
     * @return 是否调起成功
     */
    @Override
    public boolean startAudio(AudioConfig config, OnMultimediaAddListener listener) {
        if (!isCanClick()) return false;
        try {
            setOnActivityResultListener();
            mAddListener = listener;
            File folder = config.getFolder() == null ? AppPath.getAppMusicFolder(mContext) : config.getFolder();
            String name = TextUtils.isEmpty(config.getName()) ? AppUtils.getUUid() : config.getName();
            // A theme color of 0 means unset and is replaced by the fixed opaque ARGB value
            // 0xFF3F51B5.
            int themeColor = config.getThemeColor() == 0 ? 0xFF3F51B5 : config.getThemeColor();
            Intent intent = getStartAudioIntent(mContext, folder, name, themeColor);
            mActivity.startActivityForResult(intent, REQUEST_CODE_MUSIC);
            setLastType(Type.RECORD_AUDIO);
            return true;
        } catch (Exception e) {
            mAddListener = null;
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * 截屏，自定义截屏界面
     *
     * @param view     需要截屏的对象，建议使用Activity的根View对象
     * @param listener 结果回调
     * @return 是否调起成功
     */
    @Override
    public boolean startScreenShot(View view, OnMultimediaAddListener listener) {
        ScreenShotConfig config = new ScreenShotConfig()
                .setFolder(AppPath.getAppScreenshotFolder(mContext))
                .setName(AppUtils.getUUid());
        return startScreenShot(view, config, listener);
    }

    /**
     * Pending screenshot state while the overlay-permission screen is open. Both fields are set
     * together and cleared together in callbackScreenshot.
     */
    private View screenShotView;
    private GlobalScreenShot screenShot;

    /**
     * 截屏，自定义截屏界面
     *
     * @param view     需要截屏的对象，建议使用Activity的根View对象
     * @param listener 结果回调
     * @return 是否调起成功
     */
    @Override
    public boolean startScreenShot(View view, ScreenShotConfig config, OnMultimediaAddListener listener) {
        // A null view returns false before any state changes. This flow, like the file picker,
        // does not consult isCanClick.
        if (view == null) return false;
        try {
            setOnActivityResultListener();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
        // The listener is stored only after registration succeeded, so a reflection failure leaves
        // the previous listener in place.
        mAddListener = listener;
        IScreenShotListener screenShotListener = new IScreenShotListener() {

            @Override
            public Bitmap screenshot(View view) {
                // A custom bitmap provider from the config wins. If there is none, or it returns
                // null, the view is rendered with view2Bitmap.
                OnCustomViewBitmapListener customViewBitmapListener = config.getCustomViewBitmapListener();
                if (customViewBitmapListener != null) {
                    Bitmap bitmap = customViewBitmapListener.screenshot(view);
                    if (bitmap != null) return bitmap;
                }
                return view2Bitmap(view);
            }

            @Override
            public boolean saveBitmap(Bitmap bitmap) {
                // Defaults are resolved at save time from the captured config. A missing folder is
                // created, and an empty name becomes a UUID. For example, name "shot1" is saved as
                // shot1.jpg inside the folder.
                File folder = config.getFolder();
                if (folder == null) folder = AppPath.getAppScreenshotFolder(mContext);
                if (!folder.exists()) FileUtils.createOrExistsDir(folder);
                String name = config.getName();
                if (TextUtils.isEmpty(name)) name = AppUtils.getUUid();
                File file = new File(folder, name + ".jpg");
                try {
                    // screenShotResult is reached only after savePicture returns without an
                    // IOException; a failed save returns false and reports no result.
                    savePicture(bitmap, file, -1, config.getMaxSize(), config.getWatermark(), null);
                    screenShotResult(getApplicationContext(), file);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

        };
        GlobalScreenShot gs = new GlobalScreenShot(mContext, screenShotListener);
        // The type is recorded before the permission check, so it is set even when this method
        // returns false below.
        setLastType(Type.SCREEN_SHOT);
        // On Android 6.0 and later without overlay permission, the helper and view are parked and
        // the system overlay settings page for this package is opened. The method returns false
        // although the capture may still happen later through callbackScreenshot, and the listener
        // stays stored for that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mContext)) {//6.0及以上且无悬浮窗权限时，打开本APP的设置界面请求权限
            screenShot = gs;
            screenShotView = view;
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + AppUtils.getAppPackageName(mContext)));
            mActivity.startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION);
            return false;
        } else {
            setPictureSaveStatus(config.getMaxSize(), config.getWatermark());
            gs.takeScreenshot(view, true, true);
        }
        return true;
    }

    @Override
    void callbackScreenshot(boolean isPermission) {
        if (screenShot != null && screenShotView != null) {
            if (isPermission) {
                screenShot.takeScreenshot(screenShotView, true, true);
            } else {
                ToastUtils.showShortToast(mContext, R.string.lib_page_toast_screen_shoot_no_permission);
            }
            screenShot = null;
            screenShotView = null;
        }
    }

    /**
     * 文件浏览，自定义界面
     *
     * @param listener 结果回调
     * @return 是否调起成功
     */
    @Override
    public boolean startFilePicker(OnMultimediaAddListener listener) {
        // Default: browse from /mnt with single selection.
        FilePickerConfig config = new FilePickerConfig().setRootFolder(new File("/mnt")).setMultiple(false);
        return startFilePicker(config, listener);
    }

    /**
     * 文件浏览，自定义界面
     *
     * @param listener 结果回调
     * @return 是否调起成功
     */
    @Override
    public boolean startFilePicker(FilePickerConfig config, OnMultimediaAddListener listener) {
        // No isCanClick check here. Only a failed reflective registration makes this return false.
        try {
            setOnActivityResultListener();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
        mAddListener = listener;
        DialogProperties properties = new DialogProperties();
        properties.selection_mode = config.isMultiple() ? 1 : 0;
        properties.selection_type = 0;
        // A config without a root folder falls back to /mnt, which is also the directory used as
        // error_dir.
        File rootFolder = config.getRootFolder();
        properties.root = rootFolder == null ? new File("/mnt") : rootFolder;
        properties.error_dir = new File("/mnt");
        FilePickerDialog dialog = new FilePickerDialog(mActivity, properties);
        dialog.setTitle(mContext.getString(R.string.lib_page_dialog_file_picker));
        dialog.setPositiveBtnName(mContext.getString(R.string.lib_page_dialog_file_picker_select));
        dialog.setNegativeBtnName(mContext.getString(R.string.lib_page_dialog_file_picker_cancel));
        // Chosen paths go to selectedFilePathResult with the application context. The dialog is
        // shown directly rather than through startActivityForResult, so no request code is
        // involved.
        dialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                selectedFilePathResult(getApplicationContext(), files);
            }
        });
        dialog.show();
        setLastType(Type.FILE_PICKER);
        return true;
    }

    /**
     * ACTION_PICK，图片、视频资讯
     *
     * @param listener 结果回调
     * @return 是否调起成功
     */
    @Override
    public boolean startActionPick(OnMultimediaAddListener listener) {
        // Default accepts both images and videos.
        ActionPickConfig config = new ActionPickConfig().setAcceptType("image/*,video/*");
        return startActionPick(config, listener);
    }

    /**
     * ACTION_PICK
     *
     * @param listener 结果回调
     * @return 是否调起成功
     */
    @Override
    public boolean startActionPick(ActionPickConfig config, OnMultimediaAddListener listener) {
        if (!isCanClick()) return false;
        try {
            setOnActivityResultListener();
            mAddListener = listener;
            Intent intent = new Intent(Intent.ACTION_PICK);
            String acceptTypes = config.getAcceptType();
            if (acceptTypes != null) {
                String[] types = acceptTypes.split(",");
                String acceptType = "";
                for (String type : types) {
                    if (type.contains("image") || type.contains("video")) {
                        if (TextUtils.isEmpty(acceptType)) {
                            acceptType = type;
                        } else {
                            acceptType += "," + type;
                        }
                    }
                }
                intent.setType(acceptType);
            } else {
                // A null accept type falls back to images only.
                intent.setType("image/*");
            }
            // Here the save status is set before launching, whereas the picture flows set it after
            // startActivityForResult. No setLastType call follows in this method.
            setPickSaveStatus(config.getMaxSize());
            mActivity.startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
            return true;
        } catch (Exception e) {
            mAddListener = null;
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
    }


    /**
     * ACTION_GET_CONTENT
     *
     * @param listener 结果回调
     * @return 是否调起成功
     */
    @Override
    public boolean startActionGetContent(OnMultimediaAddListener listener) {
        ActionGetContentConfig config = new ActionGetContentConfig().setAcceptType("*/*");
        return startActionGetContent(config, listener);
    }

    /**
     * ACTION_GET_CONTENT
     *
     * @param listener 结果回调
     * @return 是否调起成功
     */
    @Override
    public boolean startActionGetContent(ActionGetContentConfig config, OnMultimediaAddListener listener) {
        if (!isCanClick()) return false;
        try {
            setOnActivityResultListener();
            mAddListener = listener;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            String acceptType = config.getAcceptType();
            if (acceptType != null) {
                String[] types = acceptType.split(",");
                // With a null accept type no extra is added, so every openable type is offered.
                intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
            }
            mActivity.startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
            return true;
        } catch (Exception e) {
            mAddListener = null;
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * 通过反射将结果回调注册到 BaseActivity 上
     */
    private void setOnActivityResultListener() throws Exception {
        // getDeclaredMethod only searches the exact class it is called on, so the loop climbs from
        // the runtime activity class up to BaseActivity itself. The null check returns without
        // registering if BaseActivity is never found.
        Class cls = mActivity.getClass();
        while (cls != BaseActivity.class) {
            cls = cls.getSuperclass();
            if (cls == null) return;
        }
        String method = "setOnPageCallbackResultListener";
        // The setter may not be public, hence setAccessible. Lookup or invocation failures
        // propagate to the caller, whose catch reports false.
        Method onResume = cls.getDeclaredMethod(method, OnPageCallbackResultListener.class);
        onResume.setAccessible(true);
        onResume.invoke(mActivity, resultListener);
    }
}
