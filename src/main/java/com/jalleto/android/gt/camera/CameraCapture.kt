/*
 * Builds and launches a landscape photo or video capture. The chained setters store a folder and a
 * per-mode config on the instance, and execute chooses the path from type. Each path asks the
 * execute manager for permissions. Only once they are granted does it hand the folder, the config
 * and the callback to CameraCaptureActivity, whose result arrives as the file plus its
 * CaptureInfo. The stored properties are read when permission is granted, so the setters must run
 * before execute.
 */
package com.jalleto.android.gt.camera

import android.Manifest
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.camera.camera1.CameraCaptureActivity
import com.jalleto.android.lib.base.IExecuteManager
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener
import java.io.File

class CameraCapture(var type: CaptureType) {
    internal var folder: File? = null
    /**
     * Read only on the image path, while videoConfig is read only on the video path.
     */
    internal var imageConfig: CaptureImageConfig? = null
    internal var videoConfig: CaptureVideoConfig? = null
    fun setFolder(folder: File?): CameraCapture {
        this.folder = folder
        return this
    }

    fun setPhotoConfig(config: CaptureImageConfig?): CameraCapture {
        this.imageConfig = config
        return this
    }

    fun setVideoConfig(config: CaptureVideoConfig?): CameraCapture {
        this.videoConfig = config
        return this
    }

    /**
     * IMAGE_LANDSCAPE goes to startImage and VIDEO_LANDSCAPE to startVideo. Any other type only
     * shows the camera_capture_type_none toast, and callback is never invoked.
     */
    fun execute(exe: IExecuteManager, callback: (File, CaptureInfo) -> Unit) {
        when (type) {
            CaptureType.IMAGE_LANDSCAPE -> startImage(exe, callback)
            CaptureType.VIDEO_LANDSCAPE -> startVideo(exe, callback)
            else -> ToastUtils.showShortToast(
                exe.applicationContext,
                R.string.camera_capture_type_none
            )
        }
    }

    private fun startImage(exe: IExecuteManager, callback: (File, CaptureInfo) -> Unit) {
        // Asks for five permissions, covering storage read and write, both location levels and the
        // camera.
        exe.checkPermission(
            object : OnCheckPermissionListener {
                override fun permissionGranted() {
                    CameraCaptureActivity.startImage(exe, folder, imageConfig, callback)
                }

                override fun permissionDenied() {
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
        )
    }

    /**
     * Same flow as startImage, but it passes videoConfig and also requests RECORD_AUDIO, six
     * permissions in all.
     */
    private fun startVideo(exe: IExecuteManager, callback: (File, CaptureInfo) -> Unit) {
        exe.checkPermission(
            object : OnCheckPermissionListener {
                override fun permissionGranted() {
                    CameraCaptureActivity.startVideo(exe, folder, videoConfig, callback)
                }

                override fun permissionDenied() {
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
    }

    companion object {
        fun create(type: CaptureType): CameraCapture {
            return CameraCapture(type)
        }
    }
}
