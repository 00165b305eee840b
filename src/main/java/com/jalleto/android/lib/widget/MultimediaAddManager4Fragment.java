/*
 * Starts photo, custom photo, video and audio capture, screenshots, a file picker dialog and the
 * system pick and get-content choosers from a fragment, then hands the chosen media back to the
 * caller. Most start methods follow the same steps: fill unset config values with defaults, hook
 * the fragment's page result callback by reflection, store the listener, launch with a request
 * code, and record the last type. Only one listener is pending at a time, and it is cleared once
 * results or a cancel are delivered. A screenshot that needs overlay permission stays parked in
 * two fields until callbackScreenshot resumes or drops it.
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

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.FileUtils;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.ToastUtils;
import com.jalleto.android.lib.base.BaseFragment;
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

class MultimediaAddManager4Fragment extends MultimediaAddManager {
    private static final String TAG = "MultimediaAddManager4Activity";

    private final BaseFragment mFragment;
    /**
     * Application context taken at construction, so no activity is held; if the fragment is not
     * yet attached, AppData.getContext() is used instead.
     */
    private final Context mContext;
    /**
     * The one pending listener; each start method overwrites it, and it is cleared after delivery,
     * after a cancel reaches an OnMultimediaOpeListener, or when a launch throws.
     */
    private OnMultimediaAddListener mAddListener = null;
    /**
     * Set only while the overlay permission screen is open; callbackScreenshot consumes this and
     * screenShotView, then clears both.
     */
    private GlobalScreenShot screenShot;
    private View screenShotView;

    MultimediaAddManager4Fragment(BaseFragment fragment) {
        this.mFragment = fragment;
        this.mContext = fragment.getActivity() == null ? AppData.getContext() : fragment.getActivity().getApplicationContext();
    }

    @Override
    protected Context getApplicationContext() {
        return mContext;
    }

    @Override
    protected Activity getActivity() {
        // Read on each call, so it returns null while the fragment is detached.
        return mFragment.getActivity();
    }

    /**
     * 回调添加的多媒体
     */
    @Override
    protected void callbackAddListener(Uri... uris) {
        // The listener is dropped after one delivery, so a later result cannot reach a caller
        // whose request is already done.
        if (mAddListener != null) {
            mAddListener.multimediaAdd(uris);
            mAddListener = null;
        }
    }

    @Override
    protected void callbackCancelListener() {
        if (mAddListener != null) {
            // Only listeners that also implement OnMultimediaOpeListener hear about a cancel; a
            // plain add listener is not told and stays pending.
            if (mAddListener instanceof OnMultimediaOpeListener) {
                OnMultimediaOpeListener handle = (OnMultimediaOpeListener) mAddListener;
                handle.multimediaCancel();
                mAddListener = null;
            }
        }
    }

    @Override
    public boolean startPicture(OnMultimediaAddListener listener) {
        PictureConfig pictureConfig = new PictureConfig()
                .setFolder(AppPath.getAppPictureFolder(mContext))
                .setName(AppUtils.getUUid());
        return startPicture(pictureConfig, listener);
    }

    @Override
    public boolean startPicture(PictureConfig config, OnMultimediaAddListener listener) {
        // When isCanClick returns false, nothing is launched and the pending listener is left
        // unchanged.
        if (!isCanClick()) {
            return false;
        }
        try {
            // The result hook is installed before the listener is stored; if it throws, the catch
            // below reports false.
            setOnActivityResultListener();
            mAddListener = listener;
            // With isCameraPath set, the shared camera folder and getPictureFileName() are used
            // and the config's folder and name are ignored; otherwise a null folder falls back to
            // the app picture folder and an empty name to a fresh UUID.
            Intent intent = getStartPictureIntent(mContext,
                config.isCameraPath() ? getCameraFolder() :
                    (config.getFolder() == null ? AppPath.getAppPictureFolder(mContext) : config.getFolder()),
                config.isCameraPath() ? getPictureFileName() :
                    (TextUtils.isEmpty(config.getName()) ? AppUtils.getUUid() : config.getName()));
            mFragment.startActivityForResult(intent, REQUEST_CODE_PICTURE);
            // Save status and last type are recorded only after startActivityForResult returns; if
            // the launch throws, neither is changed.
            setPictureSaveStatus(config.getMaxSize(), config.getWatermark());
            setLastType(Type.SHOOT_PICTURE);
            return true;
        } catch (Exception e) {
            // Clearing the listener on failure keeps a launch that never started from leaving a
            // caller waiting.
            mAddListener = null;
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    @Override
    public boolean startCustomPicture(OnMultimediaAddListener listener) {
        CustomPictureConfig config = new CustomPictureConfig()
            .setFolder(AppPath.getAppPictureFolder(mContext))
            .setName(AppUtils.getUUid());
        return startCustomPicture(config, listener);

    }

    @Override
    public boolean startCustomPicture(CustomPictureConfig config, OnMultimediaAddListener listener) {
        if (!isCanClick()) {
            return false;
        }
        try {
            setOnActivityResultListener();
            mAddListener = listener;
            // Besides folder and name, orientation, geometry, content, max size and watermark all
            // go into the intent, and max size and watermark are also recorded through
            // setPictureSaveStatus.
            Intent intent = getStartCustomPictureIntent(mContext,
                config.getFolder() == null ? AppPath.getAppPictureFolder(mContext) : config.getFolder(),
                TextUtils.isEmpty(config.getName()) ? AppUtils.getUUid() : config.getName(),
                config.getScreenOrientation(),
                config.getGeometry(),
                config.getContent(),
                config.getMaxSize(),
                config.getWatermark());
            mFragment.startActivityForResult(intent, REQUEST_CODE_CUSTOM_PICTURE);
            setPictureSaveStatus(config.getMaxSize(), config.getWatermark());
            setLastType(Type.SHOOT_PICTURE);
            return true;
        } catch (Exception e) {
            mAddListener = null;
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    @Override
    public boolean startVideo(OnMultimediaAddListener listener) {
        VideoConfig config = new VideoConfig()
            .setFolder(AppPath.getAppVideoFolder(mContext))
            .setName(AppUtils.getUUid());
        return startVideo(config, listener);
    }

    @Override
    public boolean startVideo(VideoConfig config, OnMultimediaAddListener listener) {
        if (!isCanClick()) {
            return false;
        }
        try {
            setOnActivityResultListener();
            mAddListener = listener;
            // A time or file size of zero or less becomes -1, e.g. time 0 gives -1 and time 15
            // stays 15; unlike the picture paths, no picture save status is recorded.
            Intent intent = getStartVideoIntent(mContext,
                config.isCameraPath() ? getCameraFolder() :
                    (config.getFolder() == null ? AppPath.getAppVideoFolder(mContext) : config.getFolder()),
                config.isCameraPath() ? getVideoFileName() :
                    (TextUtils.isEmpty(config.getName()) ? AppUtils.getUUid() : config.getName()),
                config.getTime() <= 0 ? -1 : config.getTime(),
                config.getFileSize() <= 0 ? -1 : config.getFileSize(),
                config.getQuality(),
                config.isVideoCompress());
            mFragment.startActivityForResult(intent, REQUEST_CODE_VIDEO);
            setLastType(Type.SHOOT_VIDEO);
            return true;
        } catch (Exception e) {
            mAddListener = null;
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    @Override
    public boolean startCustomVideo(OnMultimediaAddListener listener) {
        CustomVideoConfig config = new CustomVideoConfig()
            .setFolder(AppPath.getAppVideoFolder(mContext))
            .setName(AppUtils.getUUid());
        return startCustomVideo(config, listener);
    }

    @Override
    public boolean startCustomVideo(CustomVideoConfig config, OnMultimediaAddListener listener) {
        return false;
    }

    @Override
    public boolean startAudio(OnMultimediaAddListener listener) {
        AudioConfig config = new AudioConfig()
            .setFolder(AppPath.getAppMusicFolder(mContext))
            .setName(AppUtils.getUUid());
        return startAudio(config, listener);
    }

    @Override
    public boolean startAudio(AudioConfig config, OnMultimediaAddListener listener) {
        if (!isCanClick()) {
            return false;
        }
        try {
            setOnActivityResultListener();
            mAddListener = listener;
            // An unset theme colour of 0 is replaced by a fixed default colour value.
            Intent intent = getStartAudioIntent(mContext,
                config.getFolder() == null ? AppPath.getAppMusicFolder(mContext) : config.getFolder(),
                TextUtils.isEmpty(config.getName()) ? AppUtils.getUUid() : config.getName(),
                config.getThemeColor() == 0 ? 0xff3f51b5 : config.getThemeColor());
            mFragment.startActivityForResult(intent, REQUEST_CODE_MUSIC);
            setLastType(Type.RECORD_AUDIO);
            return true;
        } catch (Exception e) {
            mAddListener = null;
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    @Override
    public boolean startScreenShot(View rootView, OnMultimediaAddListener listener) {
        ScreenShotConfig config = new ScreenShotConfig()
            .setFolder(AppPath.getAppScreenshotFolder(mContext))
            .setName(AppUtils.getUUid());
        return startScreenShot(rootView, config, listener);

    }

    @Override
    public boolean startScreenShot(View rootView, final ScreenShotConfig config, OnMultimediaAddListener listener) {
        // This path has no isCanClick check; a null root view returns false before any state is
        // touched.
        if (rootView == null) {
            return false;
        }
        try {
            setOnActivityResultListener();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
        // The listener is stored only after the hook succeeds, so a hook failure leaves any
        // earlier listener in place.
        mAddListener = listener;
        IScreenShotListener iScreenShotListener = new IScreenShotListener() {
            @Override
            public Bitmap screenshot(View v) {
                // A custom bitmap source from the config wins; when it is absent or returns null,
                // the view is rendered with view2Bitmap.
                OnCustomViewBitmapListener viewBitmapListener = config.getCustomViewBitmapListener();
                if (viewBitmapListener != null) {
                    Bitmap bitmap = viewBitmapListener.screenshot(v);
                    if (bitmap != null) {
                        return bitmap;
                    }
                }
                return MultimediaAddManager4Fragment.this.view2Bitmap(v);
            }

            @Override
            public boolean saveBitmap(Bitmap bitmap) {
                // The folder is created if missing and the file name gets ".jpg" appended, e.g.
                // name "abc" gives abc.jpg; an empty name becomes a UUID.
                File folder = config.getFolder();
                if (folder == null) {
                    folder = AppPath.getAppScreenshotFolder(mContext);
                }
                if (!folder.exists()) {
                    FileUtils.createOrExistsDir(folder);
                }
                String name = config.getName();
                name = TextUtils.isEmpty(name) ? AppUtils.getUUid() : name;
                final File file = new File(folder, name + ".jpg");
                try {
                    // The result is reported through screenShotResult only if savePicture
                    // succeeds; an IOException is printed and saveBitmap returns false.
                    MultimediaAddManager.savePicture(bitmap, file,
                        -1, config.getMaxSize(), config.getWatermark(), null);
                    screenShotResult(getApplicationContext(), file);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }
        };

        GlobalScreenShot screenShot = new GlobalScreenShot(mContext, iScreenShotListener);
        setLastType(Type.SCREEN_SHOT);
        // On API 23 and later without overlay permission, the screenshot and view are parked, the
        // system overlay settings page for this package is opened, and false is returned; the
        // capture resumes in callbackScreenshot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mContext)) {
            this.screenShot = screenShot;
            this.screenShotView = rootView;
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppUtils.getAppPackageName(mContext)));
            this.mFragment.startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION);
            return false;
        } else {
            // Save status is recorded only on this immediate path; the deferred path does not call
            // setPictureSaveStatus.
            setPictureSaveStatus(config.getMaxSize(), config.getWatermark());
            screenShot.takeScreenshot(rootView, true, true);
            return true;
        }
    }

    @Override
    void callbackScreenshot(boolean hasPermission) {
        // It acts only when a screenshot is parked; the fields are cleared after capturing or
        // after the no-permission toast, so a repeat call does nothing.
        if (screenShot != null && screenShotView != null) {
            if (hasPermission) {
                screenShot.takeScreenshot(screenShotView, true, true);
            } else {
                ToastUtils.showShortToast(mContext, R.string.lib_page_toast_screen_shoot_no_permission);
            }
            screenShot = null;
            screenShotView = null;
        }
    }

    @Override
    public boolean startFilePicker(OnMultimediaAddListener listener) {
        // The default picker starts at /mnt and allows only single selection.
        FilePickerConfig config = new FilePickerConfig()
            .setRootFolder(new File("/mnt"))
            .setMultiple(false);
        return startFilePicker(config, listener);

    }

    /**
     * Unlike the activity flows, this one shows an in-app dialog; it has no isCanClick check and
     * starts no activity for result.
     */
    @Override
    public boolean startFilePicker(FilePickerConfig config, OnMultimediaAddListener listener) {
        try {
            setOnActivityResultListener();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
        mAddListener = listener;
        DialogProperties properties = new DialogProperties();
        // 1: 多选, 0: 单选
        properties.selection_mode = config.isMultiple() ? 1 : 0;
        // 0: 仅选择文件
        properties.selection_type = 0;
        File folder = config.getRootFolder();
        // A null root folder falls back to /mnt, which is also the directory used on error.
        properties.root = folder == null ? new File("/mnt") : folder;
        properties.error_dir = new File("/mnt");

        // The dialog needs the fragment's activity as its window, while its strings come from the
        // application context.
        FilePickerDialog dialog = new FilePickerDialog(mFragment.getActivity(), properties);
        dialog.setTitle(mContext.getString(R.string.lib_page_dialog_file_picker));
        dialog.setPositiveBtnName(mContext.getString(R.string.lib_page_dialog_file_picker_select));
        dialog.setNegativeBtnName(mContext.getString(R.string.lib_page_dialog_file_picker_cancel));
        dialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                // Selected paths are handed to selectedFilePathResult rather than straight to the
                // listener.
                selectedFilePathResult(getApplicationContext(), files);
            }
        });
        dialog.show();
        setLastType(Type.FILE_PICKER);
        return true;
    }


    @Override
    public boolean startActionPick(OnMultimediaAddListener listener) {
        // By default both images and videos are accepted.
        ActionPickConfig config = new ActionPickConfig().setAcceptType("image/*,video/*");
        return startActionPick(config, listener);
    }

    @Override
    public boolean startActionPick(ActionPickConfig config, OnMultimediaAddListener listener) {
        if (!isCanClick()) {
            return false;
        }
        try {
            setOnActivityResultListener();
            mAddListener = listener;
            Intent intent = new Intent(Intent.ACTION_PICK);
            String acceptType = config.getAcceptType();
            //由于ACTION_PICK方法仅仅适用于图片和视频
            if (acceptType != null) {
                String[] types = acceptType.split(",");
                String pickType = "";
                for (String type : types) {
                    if (type.contains("image") || type.contains("video")) {
                        if (TextUtils.isEmpty(pickType)) {
                            pickType = type;
                        } else {
                            pickType += "," + type;
                        }
                    }
                }
                intent.setType(pickType);
            } else {
                intent.setType("image/*");
            }
            // Unlike the capture paths, max size is recorded before the launch, and no last type
            // is set.
            setPickSaveStatus(config.getMaxSize());
            mFragment.startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
            return true;
        } catch (Exception e) {
            mAddListener = null;
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
    }


    @Override
    public boolean startActionGetContent(OnMultimediaAddListener listener) {
        // The default accepts every MIME type.
        ActionGetContentConfig config = new ActionGetContentConfig().setAcceptType("*/*");
        return startActionGetContent(config, listener);
    }

    @Override
    public boolean startActionGetContent(ActionGetContentConfig config, OnMultimediaAddListener listener) {
        if (!isCanClick()) {
            return false;
        }
        try {
            setOnActivityResultListener();
            mAddListener = listener;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            String acceptType = config.getAcceptType();
            if (acceptType != null) {
                String[] types = acceptType.split(",");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
            }
            // This shares REQUEST_CODE_SELECT_FILE with the pick flow, and it records neither a
            // save status nor a last type.
            mFragment.startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
            return true;
        } catch (Exception e) {
            mAddListener = null;
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * 通过反射调用 BaseFragment 的 setOnPageCallbackResultListener
     */
    @SuppressWarnings("unchecked")
    private void setOnActivityResultListener() throws Exception {
        // Walks up from the runtime class until it reaches BaseFragment; if the chain ends first,
        // the method returns without hooking anything. The method is then looked up on
        // BaseFragment itself, made accessible, and given resultListener. Any reflection exception
        // goes to the caller, which aborts its launch.
        Class clazz = mFragment.getClass();
        while (clazz != BaseFragment.class) {
            clazz = clazz.getSuperclass();
            if (clazz == null) {
                return;
            }
        }
        Method method = clazz.getDeclaredMethod("setOnPageCallbackResultListener", OnPageCallbackResultListener.class);
        method.setAccessible(true);
        method.invoke(mFragment, resultListener);
    }

}
