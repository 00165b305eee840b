/*
 * Runs a full-screen camera that overlays the time, coordinates, compass heading and, when a
 * geometry is supplied, the distance to that geometry, then burns that overlay into the photo as a
 * watermark. Intent extras are read first (initPicFile, initConfig), and only then does initLayout
 * wire the views, because it reads the geometry they set. Compass and GPS callbacks keep the
 * overlay text and disk views current. A shutter press reaches CameraViewCallback, which snapshots
 * contentLayout, composites it with the decoded photo off the UI thread and saves the result to
 * tempPicFile for review. Confirming moves that file to the caller's path.
 */
package com.jalleto.android.lib.widget.camera;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.util.CalculateUtils;
import com.jalleto.android.core.base.util.DateUtils;
import com.jalleto.android.core.base.util.DialogUtils;
import com.jalleto.android.core.base.util.FileUtils;
import com.jalleto.android.core.base.util.ImageUtils;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.ScreenUtils;
import com.jalleto.android.core.base.util.compass.Compass;
import com.jalleto.android.core.base.util.compass.OnCompassChangedListener;
import com.jalleto.android.core.base.util.thread.ThreadRunUtils;
import com.jalleto.android.core.gps.GpsLocation;
import com.jalleto.android.core.gps.listener.OnLocationChangedListener;
import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.base.findview.AFindView;
import com.jalleto.android.lib.base.findview.FindViewUtils;
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener;
import com.jalleto.android.lib.widget.MultimediaAddManager;
import com.jalleto.android.lib.widget.R;
import com.jalleto.android.lib.widget.config.CustomPictureConfig;
import com.jalleto.android.lib.widget.config.WatermarkInfo;
import com.jalleto.android.lib.widget.view.drawer.MultipleOrientationSlidingDrawer;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.cameraview.CameraView;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Both listener interfaces feed the overlay: compass readings update the heading text and disks,
 * and GPS fixes update the disks and the distance text.
 */
public class CameraActivity extends BaseActivity implements OnCompassChangedListener, OnLocationChangedListener {
    private static final String TAG = CameraActivity.class.getSimpleName();
    /**
     * Intent extra keys read by initPicFile and initConfig; without EXTRA_FILE_PATH the activity
     * calls finish during onCreate.
     */
    public static final String EXTRA_SCREEN_ORIENTATION = "screen_orientation";
    public static final String EXTRA_FILE_PATH = "android.intent.extra.EXTRA_FILE_PATH";
    public static final String EXTRA_GEOMETRY = "geometry";
    public static final String EXTRA_MAX_SIZE = "max_size";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_WATERMARK_INFO = "watermark_info";

    /**
     * The photo is written to this name inside the app picture folder, moved to the output path
     * only on confirm, and deleted in onDestroy.
     */
    private static final String TEMP_PIC_NAME = "camera.tmp~";

    /**
     * Stands in for any value that is not available: missing coordinates, NaN angles, and the
     * starting heading text before direction words are appended.
     */
    private static final String INVALID_TEXT = "";

    /**
     * These fields are bound by FindViewUtils.findViews in initLayout, and an onClick value names
     * the public click method below that receives the tap.
     */
    @AFindView
    private CameraView cameraView;// 摄像机
    @AFindView
    private ImageView imgHandle;// 罗盘和内容切换按钮
    @AFindView
    private ImageView imgHandleLocation;// 罗盘和内容切换按钮
    @AFindView
    private ImageView imgHandleCompass;// 罗盘切换按钮
    @AFindView
    private RelativeLayout handleCompass;// 罗盘切换按钮区域
    @AFindView
    private CompassDiskView compassDiskView;// 罗盘显示控件
    @AFindView
    private LocationDiskView locationDiskView;// 定位点显示控件
    @AFindView
    private RelativeLayout contentLayout;// 内容展示区域
    @AFindView
    private LinearLayout layoutCenter;// 中部布局
    @AFindView(onClick = "clickShoot")
    private ImageView imgShoot;// 拍照按钮
    @AFindView
    private LinearLayout layoutType;// 闪光灯和摄像机方向布局
    @AFindView(onClick = "clickChangeFlashlight")
    private ImageView imgChangeFlashlight;// 闪光灯模式变更
    @AFindView(onClick = "clickCameraRotate")
    private ImageView imgCameraRotate;// 摄像机方向变更
    @AFindView(onClick = "clickClose")
    private ImageView imgClose;// 关闭按钮
    @AFindView
    private LinearLayout layoutSelect;// 照片确认布局
    @AFindView(onClick = "clickReShoot")
    private ImageView imgRevocation;// 重拍按钮
    @AFindView(onClick = "clickOk")
    private ImageView imgAffirm;// 保存按钮
    @AFindView
    private PhotoView photoView;// 照片显示控件
    @AFindView
    private TextView tvContent;// 信息展示内容
    @AFindView
    private MultipleOrientationSlidingDrawer slidingDrawer;// 抽屉
    @AFindView
    private MultipleOrientationSlidingDrawer slidingDrawerLocation;// 定位抽屉
    @AFindView
    private TextView tvContentLocation;// 定位展示内容

    private Compass compass;

    /**
     * Coordinates keep at most four decimals (116.397128 becomes "116.3971"), and angles keep at
     * most two.
     */
    private DecimalFormat gpsDF = new DecimalFormat("0.####");
    private DecimalFormat angleDF = new DecimalFormat("0.##");

    /**
     * The same instance is added in initLayout and removed in onDestroy, so the removal matches
     * the registration.
     */
    private CameraViewCallback callback = new CameraViewCallback();

    /**
     * This default is replaced in initConfig by the value of EXTRA_SCREEN_ORIENTATION.
     */
    private CustomPictureConfig.ScreenOrientation orientation = CustomPictureConfig.ScreenOrientation.SENSOR;
    private Geometry geometry;
    private String content;

    private File tempPicFile = null;
    private File outPicFile = null;

    private boolean isGpsStarted = false;// 进入时gps定位是否已开启(未开启则退出时停掉定位)

    // 水印信息
    private WatermarkInfo watermark;
    // 最大图片大小
    private long maxSize;

    // 距离格式化
    private DecimalFormat format = new DecimalFormat("0.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here but only started and given a listener in onResume.
        compass = Compass.createCompass(mContext);
        // 初始化文件
        initPicFile();
        // 初始化其它配置
        initConfig();

        // Must follow initConfig, since it passes the geometry to the disk views and decides
        // whether the location drawer is shown.
        initLayout();
        // Registered before the started check; it is removed in onDestroy whether or not this
        // activity started GPS.
        GpsLocation.getInstance(mContext).addOnLocationChangedListener(this);
        isGpsStarted = GpsLocation.getInstance(mContext).isStarted();
        if (!isGpsStarted) {
            // If location permission is denied, GPS stays off and the overlay shows empty
            // coordinates.
            checkPermission(new OnCheckPermissionListener() {
                @Override
                public void permissionGranted() {
                    GpsLocation.getInstance(mContext).start();
                }

                @Override
                public void permissionDenied() {

                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * The picture arrives asynchronously in CameraViewCallback.onPictureTaken.
     */
    public void clickShoot(View view) {
        cameraView.takePicture();
    }

    public void clickReShoot(View view) {
        reShoot(cameraView, photoView);
    }

    /**
     * No data Intent is returned, so the caller finds the photo at the path it passed in
     * EXTRA_FILE_PATH.
     */
    public void clickOk(View view) {
        renamePicFile();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * No result is set, so the caller gets RESULT_CANCELED, and onDestroy deletes any temp photo.
     */
    public void clickClose(View view) {
        finish();
    }

    public void clickCameraRotate(View view) {
        // 获取摄像机朝向
        int facing = cameraView.getFacing();
        // 变更摄像机朝向
        cameraView.setFacing(facing == CameraView.FACING_FRONT ? CameraView.FACING_BACK : CameraView.FACING_FRONT);
    }

    /**
     * Only ON and OFF toggle; any other mode is written back unchanged. The icon is chosen from
     * the mode the camera reports afterwards.
     */
    public void clickChangeFlashlight(View view) {
        // 获取闪光灯模式
        int flash = cameraView.getFlash();
        if (flash == CameraView.FLASH_ON) {
            flash = CameraView.FLASH_OFF;
        } else if (flash == CameraView.FLASH_OFF) {
            flash = CameraView.FLASH_ON;
        }
        // 变更闪光灯模式
        cameraView.setFlash(flash);
        // 设置闪光灯图标
        imgChangeFlashlight.setImageResource(cameraView.getFlash() == CameraView.FLASH_ON ? R.drawable.selector_lib_widget_camera_flashlight_open : R.drawable.selector_lib_widget_camera_flashlight_close);
    }

    private void initLayout() {
        setContentView(R.layout.lib_widget_camera);
        FindViewUtils.getInstance(mContext).findViews(this, this);
        slidingDrawer.setOnDrawerOpenListener(new MultipleOrientationSlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                imgHandle.setImageResource(R.mipmap.ic_lib_widget_camera_arrow_left);
            }
        });
        slidingDrawer.setOnDrawerCloseListener(new MultipleOrientationSlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                imgHandle.setImageResource(R.mipmap.ic_lib_widget_camera_arrow_right);
            }
        });
        slidingDrawerLocation.setOnDrawerOpenListener(new MultipleOrientationSlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                imgHandleLocation.setImageResource(R.mipmap.ic_lib_widget_camera_arrow_left);
            }
        });
        slidingDrawerLocation.setOnDrawerCloseListener(new MultipleOrientationSlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                imgHandleLocation.setImageResource(R.mipmap.ic_lib_widget_camera_arrow_right);
            }
        });
        // The compass disk and its handle swap visibility, so a tap on either one collapses or
        // expands the disk.
        compassDiskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleCompass.setVisibility(View.VISIBLE);
                compassDiskView.setVisibility(View.GONE);
            }
        });
        handleCompass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleCompass.setVisibility(View.GONE);
                compassDiskView.setVisibility(View.VISIBLE);
            }
        });
        cameraView.addCallback(callback);
        if (geometry != null) {
            compassDiskView.setGeometry(geometry);
            locationDiskView.setGeometry(geometry);
        }
        // Uses the last known GPS point; nothing is shown if the point or the geometry is null.
        refreshLocationContent(GpsLocation.getInstance(mContext).getGpsPoint(), geometry);
        cameraView.setFacing(CameraView.FACING_BACK);
        imgChangeFlashlight.setImageResource(cameraView.getFlash() == 1 ? R.drawable.selector_lib_widget_camera_flashlight_open : R.drawable.selector_lib_widget_camera_flashlight_close);
        // The screen starts in the live shooting state.
        initViewStatus(false, geometry);
    }

    // 初始化视图显示状态
    private void initViewStatus(boolean select, Geometry geometry) {
        // When select is true the screen shows the captured photo with re-shoot and confirm
        // buttons; when false it shows the live preview, and the location drawer appears only when
        // a geometry exists.
        if (select) {
            cameraView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);

            imgShoot.setVisibility(View.GONE);
            layoutSelect.setVisibility(View.VISIBLE);

            imgClose.setVisibility(View.GONE);
            layoutType.setVisibility(View.GONE);

            layoutCenter.setVisibility(View.GONE);

            slidingDrawer.setVisibility(View.GONE);
            slidingDrawerLocation.setVisibility(View.GONE);
        } else {
            cameraView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);

            imgShoot.setVisibility(View.VISIBLE);
            layoutSelect.setVisibility(View.GONE);

            imgClose.setVisibility(View.VISIBLE);
            layoutType.setVisibility(View.VISIBLE);

            layoutCenter.setVisibility(View.VISIBLE);

            slidingDrawer.setVisibility(View.VISIBLE);
            slidingDrawerLocation.setVisibility(geometry == null ? View.GONE : View.VISIBLE);
        }
    }

    // 初始化文件
    private void initPicFile() {
        // The folder is created if it is absent, so the temp file can later be created inside it.
        File cameraFolder = AppPath.getAppPictureFolder(mContext);
        FileUtils.createOrExistsDir(cameraFolder);
        this.tempPicFile = new File(cameraFolder, TEMP_PIC_NAME);
        // 获取外部照片文件
        String outPath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        // finish does not end onCreate; the remaining setup still runs with outPicFile left null.
        if (TextUtils.isEmpty(outPath)) {
            finish();
            return;
        }
        this.outPicFile = new File(outPath);
    }

    /**
     * An orientation other than HORIZONTAL or VERTICAL leaves the screen orientation unlocked
     * here.
     */
    private void initConfig() {
        Intent intent = this.getIntent();
        // 设置屏幕方向
        this.orientation = CustomPictureConfig.ScreenOrientation.getOrientation(intent.getIntExtra(EXTRA_SCREEN_ORIENTATION, 0));
        // 获取地理要素
        this.geometry = (Geometry) intent.getSerializableExtra(EXTRA_GEOMETRY);
        // 内容
        this.content = intent.getStringExtra(EXTRA_CONTENT);
        if (orientation == CustomPictureConfig.ScreenOrientation.HORIZONTAL) {
            ScreenUtils.setLandscape(this);
        } else if (orientation == CustomPictureConfig.ScreenOrientation.VERTICAL) {
            ScreenUtils.setPortrait(this);
        }
        // 获取最大文件大小
        this.maxSize = intent.getLongExtra(EXTRA_MAX_SIZE, MultimediaAddManager.DEFAULT_PIC_MAX_SIZE);
        // 获取水印内容
        this.watermark = WatermarkInfo.fromJson(intent.getStringExtra(EXTRA_WATERMARK_INFO));
    }

    @Override
    protected void onResume() {
        super.onResume();
        compass.onResume();
        compass.addOnCompassChangedListener(this);
        // Permissions are checked on every resume, and the camera starts only once they are
        // granted; a denial closes the screen.
        checkPermission(new OnCheckPermissionListener() {
            @Override
            public void permissionGranted() {
                cameraView.start();
            }

            @Override
            public void permissionDenied() {
                finish();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void onPause() {
        // The listener is removed before the compass is paused, and the camera is stopped on each
        // pause and restarted in onResume.
        super.onPause();
        compass.removeOnCompassChangedListener(this);
        compass.onPause();
        cameraView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GpsLocation.getInstance(mContext).removeOnLocationChangedListener(this);
        // 移除监听
        cameraView.removeCallback(callback);
        // 删除临时文件
        FileUtils.deleteFile(tempPicFile);

        // GPS is stopped only when it was not running at entry, so a fix started elsewhere keeps
        // running.
        if (!isGpsStarted) {
            GpsLocation.getInstance(mContext).stop();
        }
    }

    @Override
    public void compassValues(float[] values, float[] smoothValues, float cameraAzimuth) {
        Location location = GpsLocation.getInstance(mContext).getGpsPoint();
        // 将方位角转化为360度制并加上前后摄像头的影响
        float alpha = (cameraAzimuth + 720 + (cameraView.getFacing() == CameraView.FACING_FRONT ? 180 : 0)) % 360;
        String towards = INVALID_TEXT;
        // The east and west tests are independent, while south and north exclude each other. At 45
        // the result is east then north (45 < 67.5); at 180 it is south only; at 330 it is west
        // then north.
        if (alpha > 22.5f && alpha < 157.5f) {
            towards += getString(R.string.lib_page_activity_compass_east);
        }
        if (alpha > 202.5f && alpha < 337.5f) {
            towards += getString(R.string.lib_page_activity_compass_west);
        }
        if (alpha > 112.5f && alpha < 247.5f) {
            towards += getString(R.string.lib_page_activity_compass_south);
        } else if (alpha < 67.5 || alpha > 292.5f) {
            towards += getString(R.string.lib_page_activity_compass_north);
        }
        // The format arguments are the current time, longitude, latitude, heading words, alpha,
        // and smoothValues[1] and [2]; each missing or NaN value becomes INVALID_TEXT.
        String text = mContext.getString(R.string.lib_widget_camera_text_content, DateUtils.getStringByFormat("yyyy.MM.dd HH:mm:ss"), location == null ? INVALID_TEXT : gpsDF.format(location.getLongitude()), location == null ? INVALID_TEXT : gpsDF.format(location.getLatitude()), towards, Double.isNaN(alpha) ? INVALID_TEXT : angleDF.format(alpha), Double.isNaN(smoothValues[1]) ? INVALID_TEXT : angleDF.format(smoothValues[1]), Double.isNaN(smoothValues[2]) ? INVALID_TEXT : angleDF.format(smoothValues[2]));
        // 显示文字内容
        tvContent.setText(text);
        // 设置罗盘
        compassDiskView.setAngle(alpha);
        // Both disks rotate by the same adjusted heading.
        locationDiskView.setAngle(alpha);
    }

    @Override
    public void locationChanged(Location gpsPoint, Point wgs84Point, boolean isGps) {
        // Non-GPS fixes are ignored, so the disks and distance change only on true GPS updates.
        if (!isGps) {
            return;
        }
        compassDiskView.setGpsPoint(gpsPoint);
        locationDiskView.setGpsPoint(gpsPoint);
        // 刷新内容
        refreshLocationContent(gpsPoint, geometry);
    }

    // 重拍事件
    private void reShoot(CameraView cameraView, PhotoView photoView) {
        // The camera is restarted because a successful save stops it; the view state is then
        // returned to shooting, and the old photo is cleared.
        cameraView.start();
        initViewStatus(false, geometry);
        photoView.setImageDrawable(null);
    }

    /**
     * Moves the reviewed temp photo to the caller's path; it is called only from clickOk.
     */
    void renamePicFile() {
        FileUtils.rename(this.tempPicFile, this.outPicFile);
    }

    private Bitmap watermarkBitmap(Bitmap src, Bitmap watermark) {
        if (src == null) {
            return null;
        }
        int w;
        int h;
        // 等待照片控件完成布局
        do {
            w = photoView.getWidth();
            h = photoView.getHeight();
        } while (h == 0 || w == 0);
        int bitmapWidth = src.getWidth();
        int bitmapHeight = src.getHeight();
        // Each ratio is view size over photo size per axis; the axis with the smaller ratio is
        // cropped so the aspect matches the view. For a 1080x1920 view and a 3000x4000 photo,
        // targetRatio = 0.36 and srcRatio = 0.48, so the second branch keeps a width of 1080/0.48
        // = 2250 and drops 750.
        float targetRatio = w * 1.0f / bitmapWidth;
        float srcRatio = h * 1.0f / bitmapHeight;
        Bitmap ratioBitmap;
        int facing = cameraView.getFacing();
        if (srcRatio < targetRatio) {
            // For a 1920x1080 view and a 3000x4000 photo, targetRatio = 0.64 and srcRatio = 0.27,
            // so the height is cut to 1080/0.64 = 1687 from 4000. In portrait the front camera
            // keeps the lower part, starting at 2312.
            float targetHeight = h / targetRatio;
            float wh = targetHeight - bitmapHeight;
            float interception = Math.abs(wh);
            if (ScreenUtils.isLandscape(mContext)) {
                ratioBitmap = ImageUtils.clip(src, 0, 0, bitmapWidth, (int) targetHeight, true);
            } else {
                ratioBitmap = ImageUtils.clip(src, 0, facing == CameraView.FACING_FRONT ? (int) interception : 0, bitmapWidth, (int) targetHeight, true);
            }
        } else if (srcRatio > targetRatio) {
            float targetHeight = w / srcRatio;
            float wh = targetHeight - bitmapWidth;
            float interception = Math.abs(wh);
            ratioBitmap = ImageUtils.clip(src, facing == CameraView.FACING_FRONT ? (int) interception : 0, 0, (int) targetHeight, bitmapHeight, true);
        } else {
            ratioBitmap = src;
        }
        // Scaling by the larger ratio brings the cropped region to the view size, for example
        // 2250x4000 times 0.48 gives 1080x1920.
        float maxRatio = Math.max(srcRatio, targetRatio);
        Bitmap scaleBitmap = ImageUtils.scale(ratioBitmap, maxRatio, maxRatio);

        Bitmap photoBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas photoCanvas = new Canvas(photoBitmap);
        // The front camera image is mirrored; the translate by the width moves the flipped pixels
        // back into the canvas after the negative x scale.
        if (facing == CameraView.FACING_FRONT) {
            Paint paint = new Paint();
            Matrix flip = new Matrix();
            flip.setScale(-1.0f, 1.0f);
            flip.postTranslate(scaleBitmap.getWidth(), 0);
            photoCanvas.drawBitmap(scaleBitmap, flip, paint);
        } else {
            photoCanvas.drawBitmap(scaleBitmap, 0, 0, null);
        }
        // The overlay snapshot is drawn at the left edge, with its bottom on the bottom of the
        // view-sized canvas.
        photoCanvas.drawBitmap(watermark, 0, h - watermark.getHeight(), null);
        photoCanvas.save();
        photoCanvas.restore();
        return photoBitmap;
    }

    /**
     * 设置content内容
     */
    private void refreshLocationContent(Location gpsPoint, Geometry geometry) {
        // Any caller-supplied content sits on its own line above the distance.
        String c = TextUtils.isEmpty(content) ? "" : (content + "\n");
        // Returning early leaves the previous location text unchanged.
        if ((gpsPoint == null) || (geometry == null)) {
            return;
        }
        Point point = geometry.getLabelCenter();
        if (point == null) {
            return;
        }
        // 计算距离
        double distance = CalculateUtils.getLonLatDistance(gpsPoint.getLongitude(), gpsPoint.getLatitude(), point.getX(), point.getY());
        String geoContent = getString(R.string.lib_widget_camera_location_show_distance, getLengthStr(distance));
        c += geoContent;
        tvContentLocation.setText(c);
    }

    // 格式化距离
    protected String getLengthStr(double length) {
        // 1534.567 gives "1.53km", while 999.999 stays under 1000 and rounds to "1000m".
        if (length < 1000) {
            return format.format(length) + "m";
        } else {
            return format.format(length / 1000) + "km";
        }
    }


    private class CameraViewCallback extends CameraView.Callback {
        @Override
        public void onPictureTaken(final CameraView cameraView, final byte[] data) {
            super.onPictureTaken(cameraView, data);
            // Switching to review state first makes photoView visible, which the size loop in
            // watermarkBitmap waits on.
            initViewStatus(true, geometry);
            // 设置cache有效
            contentLayout.setDrawingCacheEnabled(true);
            // 设置cache质量
            contentLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // 分别设置宽高
            contentLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // 结合前面两点就可以获得原生UI的镜像了
            contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(), contentLayout.getMeasuredHeight());
            // 获取内容bitmap
            final Bitmap watermark = Bitmap.createBitmap(contentLayout.getDrawingCache(true));
            // 销毁缓存
            contentLayout.destroyDrawingCache();
            // 显示加载框
            DialogUtils.showProgressDialog(CameraActivity.this, mContext.getString(R.string.lib_widget_camera_save));
            // Decoding, compositing and saving happen in doInBackground; the two callbacks dismiss
            // the progress dialog and either show the saved photo or return to shooting.
            ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... voids) throws Exception {
                    // 创建文件
                    FileUtils.createOrExistsFile(tempPicFile);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    Bitmap newBitmap = null;
                    // This is the overlay snapshot; the WatermarkInfo field passed below is a
                    // separate value, reached through CameraActivity.this.
                    if (watermark != null) {
                        newBitmap = watermarkBitmap(bitmap, watermark);
                    } else {
                        newBitmap = bitmap;
                    }

                    // maxSize and the WatermarkInfo from the intent are applied while the
                    // composited bitmap is written to tempPicFile.
                    MultimediaAddManager.savePicture(newBitmap, tempPicFile, -1, maxSize, CameraActivity.this.watermark, null);
                    return null;
                }
            }, new ThreadRunUtils.OnResultOK<Void>() {
                @Override
                public void onResultOK(Void aVoid) {
                    DialogUtils.cancelProgressDialog();
                    // The preview loads the saved file, so it shows what savePicture wrote; the
                    // camera is then stopped until re-shoot.
                    Glide.with(getApplicationContext()).load(tempPicFile).into(photoView);
                    cameraView.stop();
                }
            }, new ThreadRunUtils.OnResultError() {
                @Override
                public void onResultError(Exception e) {
                    LogUtils.e(TAG, e.getMessage(), e);
                    DialogUtils.cancelProgressDialog();
                    // On failure the screen returns to live preview, so the user can shoot again.
                    reShoot(cameraView, photoView);
                }
            });
        }
    }
}
