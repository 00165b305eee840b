/*
 * Plays notification, ringtone or raw-resource sounds one at a time in weight order, with optional
 * vibration. Public calls post to a main-looper Handler, so the queue and player are changed on
 * the main thread. startHandler schedules a queue tick one second later; each tick polls the
 * heaviest PlayTask, releases the previous player and starts the new one. The completion listener
 * releases the finished player, clears isPlay and schedules the next tick. stopAll releases the
 * current player and drops everything pending.
 */
package com.jalleto.android.gt.base.system

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

import com.jalleto.android.core.base.AppData

import java.util.PriorityQueue

// 声音key-通知音
private const val MUSIC_KEY_NOTICE = -1
// 声音key-铃声
private const val MUSIC_KEY_RING = -2

object MusicUtils {
    // 队列处理handler消息key
    private const val MESSAGE_KEY_QUEUE = 1

    /**
     * 带权重的声音队列
     */
    private val queue = PriorityQueue<PlayTask>(11) { o1, o2 -> o2.weight - o1.weight }

    /**
     * 声音播放器
     */
    private var player: MediaPlayer? = null

    /**
     * 是否正在播放中
     */
    private var isPlay = false

    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (queue.isEmpty()) {
                stopHandler()
                return
            }
            // While a sound plays, the tick returns without scheduling another; the completion
            // listener schedules the next one.
            if (isPlay) return

            val task = queue.poll()
            if (task == null) {
                stopHandler()
                return
            }

            player?.apply {
                try {
                    release()
                    reset()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            player = null

            // 震动
            if (task.vibrate) {
                // 停止之前的震动
                vibrateCancel(AppData.context)
                // 震动
                vibrate(AppData.context, longArrayOf(1000, 3000, 1000, 3000, 1000, 3000), -1)
            }
            // execute returns null for an unknown key or a failed start, and in that case isPlay
            // stays false.
            player = task.execute()
            // 播放完自动释放, 释放后播放器不可用
            player?.let {
                // After completion the field still points at the released player until the next
                // tick replaces it, which is why that tick wraps release and reset in try-catch.
                it.setOnCompletionListener { player ->
                    player?.let {
                        try {
                            it.stop()
                            it.release()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    synchronized(handler) {
                        isPlay = false
                    }
                    startHandler()
                }
            }
            if (player != null) {
                synchronized(handler) {
                    isPlay = true
                }
            }
        }
    }

    /**
     * 播放通知
     * @param vibrate 是否震动
     * @param weight 权重，数值越大，优先播放。
     */
    fun playNotice(vibrate: Boolean = false, weight: Int = 1) {
        playMusic(PlayTask(vibrate, MUSIC_KEY_NOTICE, weight))
    }

    /**
     * 播放铃声
     * @param vibrate 是否震动
     * @param weight 权重，数值越大，优先播放
     */
    fun playRing(vibrate: Boolean = false, weight: Int = 1) {
        playMusic(PlayTask(vibrate, MUSIC_KEY_RING, weight))
    }

    /**
     * 播放指定资源, 需要res/raw目录下放一个音频文件
     * @param resId 音频资源的id
     * @param vibrate 是否震动
     * @param weight 权重，数值越大，优先播放
     */
    fun play(resId: Int, vibrate: Boolean = false, weight: Int = 1) {
        playMusic(PlayTask(vibrate, resId, weight))
    }

    /**
     * 停止指定声音
     */
    fun stop(resId: Int) {
        handler.post {
            // Removes only queued tasks with this id; a sound that is already playing continues.
            queue.removeAll { it.rawId == resId }
        }
    }

    /**
     * 停止所有音乐
     */
    fun stopAll() {
        handler.post {
            // Stops and releases the current player, then clears the playing flag and pending ticks.
            player?.apply {
                try {
                    stop()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    release()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            player = null
            stopHandler()
            // Because this runs as a posted task like playMusic, tasks added by earlier calls are
            // also cleared.
            queue.clear()
        }
    }

    /**
     * 播放音乐
     */
    private fun playMusic(task: PlayTask) {
        handler.post {
            queue.add(task)
            // When idle, start ticking; when something is playing, its completion schedules the
            // next tick.
            if (isPlay) return@post
            startHandler()
        }
    }

    /**
     * 开启队列处理
     */
    private fun startHandler() {
        // A pending tick is not doubled. Because of the one-second delay, tasks queued within that
        // second compete by weight before the first poll.
        if (handler.hasMessages(MESSAGE_KEY_QUEUE)) return
        handler.sendEmptyMessageDelayed(MESSAGE_KEY_QUEUE, 1000)
    }

    /**
     * 停止队列处理
     */
    private fun stopHandler() {
        synchronized(this) {
            isPlay = false
        }
        handler.removeMessages(MESSAGE_KEY_QUEUE)
    }

    /**
     * 震动
     * @param pattern 震动模式。如: longArrayOf(1000, 3000, 1000, 3000, 1000, 3000)
     *                表示：等待1秒，震动3秒，等待1秒，震动3秒，等待1秒，震动3秒
     * @param repeat 循环的pattern起始下标。
     *               -1 表示不循环
     *               0 表示从数组最开始循环
     *               如: longArrayOf(1000, 3000, 1000, 3000, 1000, 3000)
     *                   循环参数为1时，则表示：等待1秒，震动3秒，[循环]等待1秒，震动3秒，等待1秒，震动3秒
     */
    fun vibrate(context: Context, pattern: LongArray, repeat: Int) {
        // From API 31 the vibrator comes from VibratorManager; older versions use the deprecated
        // VIBRATOR_SERVICE.
        val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        // From API 26 the pattern goes through VibrationEffect.createWaveform; earlier versions
        // use the deprecated array overload with the same meaning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(pattern, repeat)
        }
    }

    /**
     * 取消震动
     */
    fun vibrateCancel(context: Context) {
        val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        // A failure to cancel is only logged.
        try {
            vibrator.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
