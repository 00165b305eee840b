/*
 * Manages one MediaRecorder session at a time. startRecordAudio ends any current session, records
 * AAC in MPEG-4 to a timestamped .m4a file, and can show a timer view inside binding.layoutAudio.
 * stopRecordAudio stops and releases the recorder, hides the timer and returns the path. recorder,
 * audioFile and startTime hold the session state, and a non-null recorder means recording is in
 * progress.
 */
package com.jalleto.android.lib.web.gweb.audio

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View

import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.lib.web.R
import com.jalleto.android.lib.web.databinding.LibWebGWebviewBinding
import com.jalleto.android.lib.web.databinding.ViewWebAudioRecordBinding

import java.io.File
import java.util.Locale

/**
 * 录音管理：录制AAC音频到应用音频目录，录音时可在WebView上方显示录音时长
 * @property context 上下文
 * @property binding WebView布局（录音提示显示在其 layoutAudio 中）
 * @property isShowDialog 录音时是否显示提示
 */
class AudioRecordManager(
    private val context: Context, private val binding: LibWebGWebviewBinding,
    private var isShowDialog: Boolean
) {
    companion object {
        private val TAG = AudioRecordManager::class.java.simpleName
    }

    /**
     * Bound to the main looper, so tick always updates the view on the UI thread, whatever thread
     * started recording.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var recorder: MediaRecorder? = null
    private var audioFile: File? = null
    private var startTime = 0L
    private var recordBinding: ViewWebAudioRecordBinding? = null

    /** 每秒刷新录音时长 */
    private val tick = object : Runnable {
        override fun run() {
            // elapsedRealtime is not affected by wall-clock changes. Example: 125 seconds shows
            // 02:05, and past 99 minutes the minutes just grow wider.
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000
            recordBinding?.tvShow?.text = context.getString(R.string.lib_web_audio_recording,
                String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60))
            // Reposts itself every second until stopRecordAudio removes it.
            handler.postDelayed(this, 1000)
        }
    }

    fun setShowDialog(isShowDialog: Boolean) {
        this.isShowDialog = isShowDialog
    }

    /**
     * 开始录音（正在录音时先取消上一次）
     */
    fun startRecordAudio() {
        // Cancels any running session and deletes its file, so only one recorder is ever active.
        stopRecordAudio(true)
        val file = File(AppPath.getAppMusicFolder(context), "audio_${System.currentTimeMillis()}.m4a")
        // The context constructor is used from API level S onward, and older levels only have the
        // no-argument one.
        val mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else MediaRecorder()
        try {
            // MediaRecorder needs this order of source, format, encoder, file, prepare and start;
            // calls out of order throw IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(file.path)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            // The native recorder is released before the exception is rethrown, and the session
            // fields are left untouched, so the manager stays idle.
            mediaRecorder.release()
            throw e
        }
        recorder = mediaRecorder
        audioFile = file
        startTime = SystemClock.elapsedRealtime()
        if (isShowDialog) {
            // The timer view is inflated once into layoutAudio and reused by later recordings.
            if (recordBinding == null) {
                recordBinding = ViewWebAudioRecordBinding.inflate(LayoutInflater.from(binding.root.context),
                    binding.layoutAudio, true)
            }
            binding.layoutAudio.visibility = View.VISIBLE
            handler.post(tick)
        }
    }

    /**
     * 停止录音
     * @param isCancel 是否取消（删除录音文件）
     * @return 录音文件路径，没有录音或取消时为空字符串
     */
    fun stopRecordAudio(isCancel: Boolean = false): String {
        // With no recorder there is nothing to stop, so an empty string is returned.
        val mediaRecorder = recorder ?: return ""
        // Cleared before stop, so the manager is idle even if stopping fails.
        recorder = null
        handler.removeCallbacks(tick)
        binding.layoutAudio.visibility = View.GONE
        var isFailed = false
        try {
            // stop throws a RuntimeException when nothing valid was recorded, and that file is
            // then deleted below.
            mediaRecorder.stop()
        } catch (e: RuntimeException) {
            // 录音时间过短时没有有效数据
            LogUtils.e(TAG, e.message, e)
            isFailed = true
        } finally {
            // Release runs whether or not stop succeeded, so the native recorder is always freed.
            mediaRecorder.release()
        }
        val file = audioFile ?: return ""
        audioFile = null
        // Cancelled and failed recordings both delete the file and return an empty string, so
        // callers only ever get a path to a usable file.
        if (isCancel || isFailed) {
            file.delete()
            return ""
        }
        return file.path
    }
}
