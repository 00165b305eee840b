/*
 * Lets the page start and stop audio recording through an AudioRecordManager bound to the web view
 * binding. start stops any current recording and applies the page's dialog flag. It then asks for
 * RECORD_AUDIO and starts recording only when the permission is granted. stop passes the manager's
 * result straight back to the page.
 */
package com.jalleto.android.lib.web.gweb

import android.Manifest
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener
import com.jalleto.android.lib.web.bridge.BaseMultiHandler
import com.jalleto.android.lib.web.bridge.HandlerCallback
import com.jalleto.android.lib.web.databinding.LibWebGWebviewBinding
import com.jalleto.android.lib.web.gweb.audio.AudioRecordManager
import org.json.JSONObject

/**
 * 音频操作方法
 * @property binding LibWebGWebviewBinding
 * @property recordManager AudioRecordManager
 */
class AudioHandler(var binding: LibWebGWebviewBinding) : BaseMultiHandler() {
    /**
     * The manager is built during construction, so context must already be usable when this
     * handler is created.
     */
    private val recordManager: AudioRecordManager = AudioRecordManager(context, binding, true)

    fun start(data: String, function: HandlerCallback) {
        // Stopping first means a repeated start never runs two recordings at once.
        recordManager.stopRecordAudio(true)
        val json = JSONObject(data)
        // The flag is set before the permission check, so the recording uses it however the grant
        // arrives. A missing flag means true.
        recordManager.setShowDialog(json.optBoolean("isShowDialog", true))
        executeManager?.checkPermission(object :OnCheckPermissionListener{
            override fun permissionGranted() {
                recordManager.startRecordAudio()
                callbackSuccess(function, "成功录音")
            }

            override fun permissionDenied() {
                callbackError(function, "未授权录音权限")
            }

        }, Manifest.permission.RECORD_AUDIO)
    }

    fun stop(data: String, function: HandlerCallback) {
        // Whatever string stopRecordAudio returns becomes the success payload.
        callbackSuccess(function,recordManager.stopRecordAudio())
    }
}
