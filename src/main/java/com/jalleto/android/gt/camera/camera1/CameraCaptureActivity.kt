/*
 * Runs a landscape CameraX capture screen that takes one photo or one video and returns the file,
 * with a CaptureInfo code, to the caller. startImage and startVideo pack the config into intent
 * extras, park any watermark builder in the companion, and register a result handler that calls
 * back only on success. While the screen is open, GPS and compass listeners keep the position and
 * lens angles current. The camera button's listener drives captureImage or the startVideo and
 * stopVideo pair, and its per-second ticks add pose samples. A photo is rotated, watermarked and
 * saved off the main thread, a video is finalized by CameraX, and either path ends in
 * finishWithResult.
 */
package com.jalleto.android.gt.camera.camera1

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.DynamicRange
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.core.content.ContextCompat
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.util.CalculateUtils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.compass.Compass
import com.jalleto.android.core.base.util.compass.OnCompassChangedListener
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.gps.listener.OnLocationChangedListener
import com.jalleto.android.gt.camera.CaptureFileType
import com.jalleto.android.gt.camera.CaptureImageConfig
import com.jalleto.android.gt.camera.CaptureInfo
import com.jalleto.android.gt.camera.CaptureMapConfig
import com.jalleto.android.gt.camera.CaptureType
import com.jalleto.android.gt.camera.CaptureVideoConfig
import com.jalleto.android.gt.camera.CaptureVideoItem
import com.jalleto.android.gt.camera.R
import com.jalleto.android.gt.camera.databinding.ActivityCameraCapture1Binding
import com.jalleto.android.gt.camera.view.CameraButtonView
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.IExecuteManager
import com.jalleto.android.lib.widget.MultimediaAddManager
import com.jalleto.android.lib.widget.config.WatermarkInfo
import java.io.File
import java.text.DecimalFormat
import java.util.Date
import kotlin.math.asin
import kotlin.math.cos

/**
 * 横屏拍照/录像界面（CameraX：预览、拍照、按分辨率录像），拍摄时记录定位与镜头角度
 */
class CameraCaptureActivity : BaseActivity(), OnCompassChangedListener, OnLocationChangedListener {

    companion object {
        private val TAG = CameraCaptureActivity::class.java.simpleName

        /**
         * Extra keys shared by the start functions, which write them, and initConfig, which reads
         * them back.
         */
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_FOLDER = "folder"
        private const val EXTRA_GEOMETRY = "geometry"
        private const val EXTRA_MAP_CONFIG = "map_config"
        private const val EXTRA_MIN_SIZE = "min_size"
        private const val EXTRA_MAX_SIZE = "max_size"
        private const val EXTRA_WATERMARK = "watermark"
        private const val EXTRA_DURATION = "duration"

        /** 返回的文件 */
        private const val EXTRA_RESULT = "result"

        /** 返回的拍摄信息（CaptureInfo.getCode） */
        private const val EXTRA_INFO = "info"

        /** 无相机画面时预览截图的默认尺寸 */
        private const val DEFAULT_WIDTH = 1280
        private const val DEFAULT_HEIGHT = 720

        /**
         * Custom watermark builder of the capture being started; a function cannot travel in an
         * Intent, so it waits here for the screen.
         */
        private var watermarkGet: ((Location?, Float, FloatArray) -> WatermarkInfo)? = null

        /**
         * 开启横屏拍照
         * @param exe 功能组件
         * @param folder 照片存储文件夹，为空时使用应用图片文件夹
         * @param config 拍照配置
         * @param callback 拍照完成回调（文件，拍摄信息）
         */
        fun startImage(
            exe: IExecuteManager,
            folder: File?,
            config: CaptureImageConfig?,
            callback: (File, CaptureInfo) -> Unit
        ) {
            val intent = Intent(exe.applicationContext, CameraCaptureActivity::class.java)
            intent.putExtra(EXTRA_TYPE, CaptureType.IMAGE_LANDSCAPE.code)
            intent.putExtra(EXTRA_FOLDER, folder)
            // With no config, no limits or watermark flag are sent, so the screen falls back to
            // size limits of -1 and watermarking on.
            if (config != null) {
                intent.putExtra(EXTRA_GEOMETRY, config.geometry)
                intent.putExtra(EXTRA_MAP_CONFIG, config.mapConfig?.toJson())
                intent.putExtra(EXTRA_MIN_SIZE, config.minSize)
                intent.putExtra(EXTRA_MAX_SIZE, config.maxSize)
                intent.putExtra(EXTRA_WATERMARK, config.isWatermark)
            }
            // Set even when null, so a builder left by an earlier capture is not picked up by this
            // one.
            watermarkGet = config?.watermarkGet
            start(exe, intent, callback)
        }

        /**
         * 开启横屏录像
         * @param exe 功能组件
         * @param folder 视频存储文件夹，为空时使用应用视频文件夹
         * @param config 录像配置
         * @param callback 录像完成回调（文件，拍摄信息）
         */
        fun startVideo(
            exe: IExecuteManager,
            folder: File?,
            config: CaptureVideoConfig?,
            callback: (File, CaptureInfo) -> Unit
        ) {
            val intent = Intent(exe.applicationContext, CameraCaptureActivity::class.java)
            intent.putExtra(EXTRA_TYPE, CaptureType.VIDEO_LANDSCAPE.code)
            intent.putExtra(EXTRA_FOLDER, folder)
            if (config != null) {
                intent.putExtra(EXTRA_GEOMETRY, config.getGeometry())
                intent.putExtra(EXTRA_MAP_CONFIG, config.getMapConfig()?.toJson())
                intent.putExtra(EXTRA_DURATION, config.getDuration())
            }
            // Video takes no watermark builder, and clearing the slot keeps an earlier photo
            // builder from reaching this screen.
            watermarkGet = null
            start(exe, intent, callback)
        }

        private fun start(exe: IExecuteManager, intent: Intent, callback: (File, CaptureInfo) -> Unit) {
            exe.startActivity(intent) { resultCode: Int, data: Intent? ->
                if (resultCode == Activity.RESULT_OK) {
                    // A cancelled screen, or a result without file or info, never reaches the
                    // callback.
                    val file = data?.getSerializableExtra(EXTRA_RESULT) as? File ?: return@startActivity
                    val code = data.getStringExtra(EXTRA_INFO) ?: return@startActivity
                    // The info string is decoded with CaptureInfo.fromCode, the counterpart of the
                    // getCode written in finishWithResult.
                    callback(file, CaptureInfo.fromCode(code))
                }
            }
        }
    }

    private lateinit var binding: ActivityCameraCapture1Binding

    /**
     * Stays NONE until initConfig reads the type code from the intent.
     */
    private var type = CaptureType.NONE
    private lateinit var folder: File
    private var geometry: Geometry? = null
    private var mapConfig: CaptureMapConfig? = null
    /**
     * -1 is the value used when the start call sent no limit; both limits pass unchanged to
     * MultimediaAddManager.savePicture.
     */
    private var minSize = -1L
    private var maxSize = -1L
    private var isWatermark = true
    /**
     * -1 means no duration extra was sent, and the capture button then keeps its own duration.
     */
    private var duration = -1

    /** Watermark builder this screen was started with. */
    private var watermarkBuilder: ((Location?, Float, FloatArray) -> WatermarkInfo)? = null

    private lateinit var compass: Compass

    /** 进入时gps定位是否已开启(未开启则退出时停掉定位) */
    private var isGpsStarted = false

    /** 镜头方位角（0-360） */
    private var azimuth = 0f

    /** 罗盘平滑后的值 (z, x, y) */
    private var compassValues = FloatArray(3)

    /**
     * Kept so that a quality change can rebind without fetching the provider again.
     */
    private var cameraProvider: ProcessCameraProvider? = null

    /** 相机已绑定，或已确定无法绑定（设备无相机） */
    private var isCameraReady = false
    /**
     * After a successful bind, exactly one of imageCapture and videoCapture is set, chosen by
     * type. Both stay null when there is no back camera or when binding throws.
     */
    private var imageCapture: ImageCapture? = null
    private var videoCapture: VideoCapture<Recorder>? = null
    /**
     * Non-null only between a started recording and its stop or finalize; quality changes are
     * refused while it is set.
     */
    private var recording: Recording? = null

    /** 录像分辨率 */
    private var quality: Quality = Quality.HD
    /**
     * Qualities the bound camera supports for SDR video, refilled on each video bind. The list
     * stays empty for photos and until the first video bind.
     */
    private var qualityList: List<Quality> = listOf()

    /**
     * videoFile and videoInfo belong to the recording in progress and are read back when CameraX
     * finalizes it.
     */
    private var videoFile: File? = null
    private var videoInfo: CaptureInfo? = null
    /**
     * Pose samples of the current recording, cleared at each start and copied into the info on
     * success.
     */
    private val videoItemList = mutableListOf<CaptureVideoItem>()

    /** 录制过短等错误时丢弃正在录制的视频 */
    private var isVideoDiscard = false

    /** 正在保存照片 */
    private var isSaving = false

    /**
     * Up to six decimals for coordinates, so 116.4 prints as "116.4" and 116.12345678 as
     * "116.123457".
     */
    private val gpsDF = DecimalFormat("0.######")
    /**
     * At most two decimals for angles and lengths, so 123.456 prints as "123.46".
     */
    private val angleDF = DecimalFormat("0.##")
    private val lengthDF = DecimalFormat("0.##")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraCapture1Binding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        // The config must be read before the layout is set up, because the layout depends on type,
        // duration, geometry and map config.
        initConfig()
        initLayout()

        compass = Compass.createCompass(mContext)
        val gpsLocation = GpsLocation.getInstance(mContext)
        gpsLocation.addOnLocationChangedListener(this)
        // Recorded before GPS is started, so onDestroy stops GPS only if this screen turned it on.
        isGpsStarted = gpsLocation.isStarted
        if (!isGpsStarted) {
            gpsLocation.start()
        }
        // Shows the last known fix, or the no-fix state when there is none, before any new
        // location arrives.
        refreshLocation(gpsLocation.gpsPoint)
        refreshAngle()
        // Started last because binding chooses its use case by type and needs the preview view to
        // exist.
        startCamera()
    }

    private fun initConfig() {
        type = CaptureType.getTypeByCode(intent.getStringExtra(EXTRA_TYPE) ?: "")
        // Without a folder the app's picture or video folder is used.
        folder = intent.getSerializableExtra(EXTRA_FOLDER) as? File
            ?: if (type.isVideo()) AppPath.getAppVideoFolder(mContext) else AppPath.getAppPictureFolder(mContext)
        // The folder is created when missing, so later saves into it have a directory to write to.
        FileUtils.createOrExistsDir(folder)
        geometry = intent.getSerializableExtra(EXTRA_GEOMETRY) as? Geometry
        mapConfig = CaptureMapConfig.fromJson(intent.getStringExtra(EXTRA_MAP_CONFIG))
        minSize = intent.getLongExtra(EXTRA_MIN_SIZE, -1L)
        maxSize = intent.getLongExtra(EXTRA_MAX_SIZE, -1L)
        isWatermark = intent.getBooleanExtra(EXTRA_WATERMARK, true)
        duration = intent.getIntExtra(EXTRA_DURATION, -1)
        // The builder parked by the start function is copied here, so this screen keeps it even if
        // another capture replaces the companion value.
        watermarkBuilder = watermarkGet
    }

    private fun initLayout() {
        binding.layoutBack.setOnClickListener { finish() }
        binding.btnCapture.setCaptureType(type)
        if (duration != -1) {
            binding.btnCapture.setDuration(duration)
        }
        // The button drives every capture through CaptureOpeListener, which forwards to this
        // screen's methods.
        binding.btnCapture.setOpeListener(CaptureOpeListener())
        binding.tvHint.setText(if (type.isVideo()) R.string.camera_capture_hint_video else R.string.camera_capture_hint_image)
        // Only video has a quality to choose.
        binding.imgSetting.visibility = if (type.isVideo()) View.VISIBLE else View.GONE
        binding.imgSetting.setOnClickListener { showQualityPopup() }
        // The distance to the target is shown only when a geometry was passed; refreshLocation
        // fills in its text.
        binding.tvDistance.visibility = if (geometry == null) View.GONE else View.VISIBLE
        // The small map shows only when the capture names a map config.
        mapConfig?.let {
            binding.fragmentLayout.visibility = View.VISIBLE
            // commitAllowingStateLoss avoids an exception if the activity state has already been
            // saved when this runs.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentLayout, CameraCaptureMapFragment.newInstance(it, geometry))
                .commitAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        compass.onResume()
        // The compass listens only while the screen is in the foreground; onPause removes the
        // listener before pausing the sensor.
        compass.addOnCompassChangedListener(this)
    }

    override fun onPause() {
        super.onPause()
        compass.removeOnCompassChangedListener(this)
        compass.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A recording cut off by leaving the screen is dropped.
        stopVideo(true)
        GpsLocation.getInstance(mContext).removeOnLocationChangedListener(this)
        if (!isGpsStarted) {
            // GPS is stopped only if it was off when the screen opened, so a GPS that was already
            // running keeps running.
            GpsLocation.getInstance(mContext).stop()
        }
        // The parked builder is cleared only on a real finish, and only if it is still the one
        // this screen took. A recreated screen can then read it again, and a newer capture's
        // builder is left alone.
        if (isFinishing && watermarkGet === watermarkBuilder) {
            watermarkGet = null
        }
    }

    /** ==========================================================================================
     **************************************** 相机 **********************************************
     =========================================================================================== **/
    private fun startCamera() {
        val future = ProcessCameraProvider.getInstance(mContext)
        // The listener runs on the main executor, so binding and the toast happen on the main
        // thread.
        future.addListener({
            try {
                val provider = future.get()
                cameraProvider = provider
                bindCamera(provider)
            } catch (e: Exception) {
                LogUtils.e(TAG, e.message, e)
            }
            // Set even after a failure, so captureImage stops asking the user to wait and falls
            // back to a preview snapshot.
            isCameraReady = true
        }, ContextCompat.getMainExecutor(mContext))
    }

    /**
     * Binds preview plus the use case of the capture type to the back camera; a device without one
     * keeps both use cases null.
     */
    private fun bindCamera(provider: ProcessCameraProvider) {
        // The provider can arrive after the screen has started closing, and binding is skipped
        // then.
        if (isFinishing || isDestroyed) return
        // Everything is unbound first because this also runs after a quality change. Clearing the
        // old use cases means a bind that fails leaves none behind.
        provider.unbindAll()
        imageCapture = null
        videoCapture = null
        val selector = CameraSelector.DEFAULT_BACK_CAMERA
        if (!provider.hasCamera(selector)) {
            ToastUtils.showShortToast(mContext, R.string.camera_capture_error_camera)
            return
        }
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(binding.previewView.surfaceProvider)
        if (type.isVideo()) {
            // The fallback lets the recorder take a lower quality, or failing that a higher one,
            // when the chosen quality is unsupported.
            val recorder = Recorder.Builder()
                .setQualitySelector(QualitySelector.from(quality, FallbackStrategy.lowerQualityOrHigherThan(quality)))
                .build()
            val capture = VideoCapture.withOutput(recorder)
            val camera = provider.bindToLifecycle(this, selector, preview, capture)
            qualityList = Recorder.getVideoCapabilities(camera.cameraInfo).getSupportedQualities(DynamicRange.SDR)
            videoCapture = capture
        } else {
            // Photo capture favours speed over image quality.
            val capture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build()
            provider.bindToLifecycle(this, selector, preview, capture)
            imageCapture = capture
        }
    }

    private fun showQualityPopup() {
        // Quality is locked while recording, since a change rebinds the camera and would end the
        // running recording.
        if (recording != null) return
        if (qualityList.isEmpty()) {
            ToastUtils.showShortToast(mContext, R.string.camera_capture_error_quality)
            return
        }
        // The picked index replaces quality, and the camera is rebound so that the new recorder
        // uses it.
        CameraQualityPopup(executeIntent, qualityList, qualityList.indexOf(quality)) {
            quality = qualityList[it]
            cameraProvider?.let { provider -> bindCamera(provider) }
        }.showAsDropDown(binding.imgSetting)
    }

    /** ==========================================================================================
     **************************************** 拍照 **********************************************
     =========================================================================================== **/
    private fun captureImage() {
        // A press is ignored while a shot is still being captured or saved.
        if (isSaving) return
        // Until the provider callback has run, there is neither a bound camera nor a decision to
        // fall back to the preview.
        if (!isCameraReady) {
            ToastUtils.showShortToast(mContext, R.string.camera_capture_camera_wait)
            return
        }
        // A photo without a GPS fix has no place; the user waits for the fix.
        val location = GpsLocation.getInstance(mContext).gpsPoint
        if (location == null) {
            ToastUtils.showShortToast(mContext, R.string.camera_capture_gps_wait)
            return
        }
        // Position and angles are those of the moment the shutter is pressed.
        val info = createCaptureInfo(CaptureFileType.IMAGE, location)
        val watermark = createWatermark(location)
        val capture = imageCapture
        // A preview snapshot is taken as displayed, so it is saved with rotation 0.
        if (capture == null) {
            // No camera could be bound: the shot is the preview area as it shows.
            savePicture(previewBitmap(), 0, location, info, watermark)
            return
        }
        // Set before the capture starts, so presses during the capture are ignored; savePicture
        // sets it again for the save.
        isSaving = true
        capture.takePicture(ContextCompat.getMainExecutor(mContext), object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                // The rotation and bitmap are taken before close, because close releases the
                // image's buffers.
                val rotation = image.imageInfo.rotationDegrees
                val bitmap = image.toBitmap()
                image.close()
                isSaving = false
                savePicture(bitmap, rotation, location, info, watermark)
            }

            override fun onError(exception: ImageCaptureException) {
                isSaving = false
                LogUtils.e(TAG, exception.message, exception)
                ToastUtils.showShortToast(mContext, R.string.camera_capture_error_image)
            }
        })
    }

    /**
     * The preview as CameraX shows it, or, while no frame is streaming, the preview view drawn into
     * a bitmap.
     */
    private fun previewBitmap(): Bitmap {
        val view = binding.previewView
        // PreviewView returns no bitmap while no frame is shown.
        view.bitmap?.let { return it }
        // A view that has not been measured falls back to 1280 by 720, so createBitmap never gets
        // a zero size.
        val w = if (view.width > 0) view.width else DEFAULT_WIDTH
        val h = if (view.height > 0) view.height else DEFAULT_HEIGHT
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Rotates the shot upright, then saves it as JPEG with watermark and size limits off the main
     * thread; on success the screen returns file and info.
     */
    private fun savePicture(src: Bitmap, rotation: Int, location: Location, info: CaptureInfo, watermark: WatermarkInfo?) {
        // Stays true for the whole save, blocking new shots until the success or error callback
        // clears it.
        isSaving = true
        DialogUtils.showProgressDialog(this, getString(R.string.camera_capture_saving))
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, File>() {
            override fun doInBackground(vararg params: Void?): File {
                // A rotation of 90 swaps width and height, so a 4000x3000 frame becomes 3000x4000.
                // Rotation 0 keeps the bitmap as it came.
                val bitmap = if (rotation == 0) src else {
                    val matrix = Matrix()
                    matrix.postRotate(rotation.toFloat())
                    Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
                }
                // The millisecond timestamp keeps the names of shots taken within the same second
                // apart.
                val file = File(folder, "IMG_" + DateUtils.getStringByFormat("yyyyMMddHHmmss_SSS") + ".jpg")
                MultimediaAddManager.savePicture(bitmap, file, minSize, maxSize, watermark, location)
                return file
            }
        }, { file: File ->
            DialogUtils.cancelProgressDialog()
            isSaving = false
            // Success ends the screen, so each screen returns at most one photo.
            finishWithResult(file, info)
        }) { e: Exception ->
            DialogUtils.cancelProgressDialog()
            isSaving = false
            LogUtils.e(TAG, e.message, e)
            // On failure the screen stays open, so another shot can be taken.
            ToastUtils.showShortToast(mContext, R.string.camera_capture_error_image)
        }
    }

    /**
     * The caller's watermark builder if one was given, else time, position and azimuth; null when
     * watermarking is off.
     */
    private fun createWatermark(location: Location): WatermarkInfo? {
        if (!isWatermark) return null
        // A custom builder gets the shot's location, the current azimuth and the smoothed compass
        // values, and its result fully replaces the default lines.
        watermarkBuilder?.let { return it(location, azimuth, compassValues) }
        return WatermarkInfo().setContentList(
            arrayListOf(
                getString(R.string.camera_capture_watermark_time, DateUtils.getStringByFormat("yyyy-MM-dd HH:mm:ss")),
                getString(R.string.camera_capture_watermark_location, gpsDF.format(location.longitude), gpsDF.format(location.latitude)),
                getString(R.string.camera_capture_watermark_angle, angleDF.format(azimuth))
            )
        )
    }

    /** ==========================================================================================
     **************************************** 录像 **********************************************
     =========================================================================================== **/
    private fun startVideo(done: () -> Unit) {
        val location = GpsLocation.getInstance(mContext).gpsPoint
        // As with photos, recording needs a GPS fix, because the info stores where the recording
        // started.
        if (location == null) {
            ToastUtils.showShortToast(mContext, R.string.camera_capture_gps_wait)
            return
        }
        val capture = videoCapture
        if (capture == null) {
            ToastUtils.showShortToast(mContext, R.string.camera_capture_error_camera)
            return
        }
        val file = File(folder, "VID_" + DateUtils.getStringByFormat("yyyyMMddHHmmss_SSS") + ".mp4")
        // Per-recording state is reset here, so an earlier discarded take leaves nothing behind.
        videoFile = file
        videoInfo = createCaptureInfo(CaptureFileType.VIDEO, location)
        videoItemList.clear()
        isVideoDiscard = false
        var pending = capture.output.prepareRecording(mContext, FileOutputOptions.Builder(file).build())
        // Sound is recorded only with the microphone permission, which the video start asked for.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            pending = pending.withAudioEnabled()
        }
        // done is called only once CameraX reports the start; the early returns above never call
        // it.
        recording = pending.start(ContextCompat.getMainExecutor(mContext)) { event ->
            when (event) {
                is VideoRecordEvent.Start -> done()
                is VideoRecordEvent.Finalize -> videoFinalized(event)
            }
        }
    }

    private fun stopVideo(discard: Boolean) {
        // The flag is set before stop, so the Finalize event that stop triggers already sees it.
        isVideoDiscard = discard
        recording?.stop()
        // Cleared at once so that a second stop does nothing; videoFinalized clears it again for
        // recordings that end on their own.
        recording = null
    }

    /**
     * One pose sample per recorded second.
     */
    private fun addVideoItem(position: Int) {
        // A second without a GPS fix adds no sample, so positions in the list can have gaps.
        val location = GpsLocation.getInstance(mContext).gpsPoint ?: return
        videoItemList.add(
            CaptureVideoItem(
                position,
                location.longitude,
                location.latitude,
                location.altitude,
                getShootAngle(),
                azimuth.toDouble(),
                compassValues[1].toDouble(),
                compassValues[2].toDouble()
            )
        )
    }

    private fun videoFinalized(event: VideoRecordEvent.Finalize) {
        val file = videoFile
        val info = videoInfo
        // Finalize also arrives after errors without a stopVideo call, so the recording is dropped
        // here as well.
        recording = null
        if (event.hasError() || isVideoDiscard || file == null || info == null) {
            if (event.hasError()) {
                LogUtils.e(TAG, "video error " + event.error, event.cause)
                ToastUtils.showShortToast(mContext, R.string.camera_capture_error_video)
            }
            // A failed or discarded take deletes its file and restores the hint, and the screen
            // stays open for another try.
            FileUtils.deleteFile(file)
            binding.tvHint.setText(R.string.camera_capture_hint_video)
            return
        }
        // A copy is stored, so the info's samples do not change with later changes to
        // videoItemList.
        info.itemList = videoItemList.toMutableList()
        finishWithResult(file, info)
    }

    /** ==========================================================================================
     **************************************** 定位与角度 *****************************************
     =========================================================================================== **/
    private fun createCaptureInfo(type: CaptureFileType, location: Location): CaptureInfo {
        // Values are read when the shutter is pressed or the recording starts; pitch and roll come
        // from compassValues indexes 1 and 2.
        return CaptureInfo(
            type,
            location.longitude,
            location.latitude,
            location.altitude,
            location.accuracy.toDouble(),
            Date(),
            getShootAngle(),
            azimuth.toDouble(),
            compassValues[1].toDouble(),
            compassValues[2].toDouble()
        )
    }

    /**
     * Elevation of the lens above the horizon in degrees: the lens looks along the device's -z
     * axis, whose vertical part is -cos(pitch) * cos(roll); so flat face up gives -90, upright 0.
     */
    private fun getShootAngle(): Double {
        // For example, pitch 60 with roll 0 gives -cos(60°) = -0.5 and asin(-0.5) = -30 degrees.
        val pitch = Math.toRadians(compassValues[1].toDouble())
        val roll = Math.toRadians(compassValues[2].toDouble())
        return Math.toDegrees(asin(-cos(pitch) * cos(roll)))
    }

    private fun finishWithResult(file: File, info: CaptureInfo) {
        val data = Intent()
        // The file goes as a Serializable extra and the info as its code string, matching what the
        // companion's start handler reads back.
        data.putExtra(EXTRA_RESULT, file)
        data.putExtra(EXTRA_INFO, info.getCode())
        setResult(RESULT_OK, data)
        finish()
    }

    override fun compassValues(values: FloatArray, smoothValues: FloatArray, cameraAzimuth: Float) {
        // Adding 720 keeps the remainder non-negative for inputs down to -720: -30 gives 690 % 360
        // = 330, and 370 gives 1090 % 360 = 10.
        azimuth = (cameraAzimuth + 720) % 360
        // Cloned, so later writes to the caller's array cannot change values already stored here.
        compassValues = smoothValues.clone()
        refreshAngle()
    }

    override fun locationChanged(location: Location?, point: Point?, isGps: Boolean) {
        // Fixes that are not from GPS are ignored, so accuracy and distance reflect GPS fixes
        // only.
        if (!isGps) return
        refreshLocation(location)
    }

    private fun refreshAngle() {
        binding.tvShootAngle.text = getString(
            R.string.camera_capture_angle,
            angleDF.format(azimuth),
            angleDF.format(getShootAngle())
        )
    }

    private fun refreshLocation(location: Location?) {
        if (location == null) {
            binding.imgGpsStatus.setImageResource(R.drawable.shape_camera_capture_gps_off)
            binding.tvGpsStatus.setText(R.string.camera_capture_gps_none)
            binding.tvAccuracy.text = ""
            return
        }
        binding.imgGpsStatus.setImageResource(R.drawable.shape_camera_capture_gps_on)
        binding.tvGpsStatus.setText(R.string.camera_capture_gps_fixed)
        binding.tvAccuracy.text = getString(R.string.camera_capture_accuracy, lengthDF.format(location.accuracy))
        // Without a target geometry the distance text is left alone. Otherwise it is measured from
        // the fix to the geometry's label center.
        val center = geometry?.labelCenter ?: return
        val distance = CalculateUtils.getLonLatDistance(location.longitude, location.latitude, center.x, center.y)
        binding.tvDistance.text = getString(R.string.camera_capture_distance, getLengthStr(distance))
    }

    // 格式化距离
    private fun getLengthStr(length: Double): String {
        // For example, 850.456 gives "850.46m" and 1534 gives "1.53km".
        return if (length < 1000) {
            lengthDF.format(length) + "m"
        } else {
            lengthDF.format(length / 1000) + "km"
        }
    }

    /**
     * Adapts the camera button's events to this screen's capture methods.
     */
    private inner class CaptureOpeListener : CameraButtonView.OnCameraButtonOpeListener {
        override fun captureImage() {
            this@CameraCaptureActivity.captureImage()
        }

        override fun startVideo(done: () -> Unit) {
            this@CameraCaptureActivity.startVideo(done)
        }

        override fun stopVideo() {
            // A stop from the button keeps the recording and lets it finalize into the result.
            stopVideo(false)
        }

        override fun videoPosition(position: Int) {
            binding.tvHint.text = getString(R.string.camera_capture_recording, position)
            // Each tick updates the hint and records one pose sample for that second.
            addVideoItem(position)
        }

        /**
         * A recording that ends too short is dropped.
         */
        override fun opeError(error: String) {
            ToastUtils.showShortToast(mContext, error)
            stopVideo(true)
        }
    }
}
