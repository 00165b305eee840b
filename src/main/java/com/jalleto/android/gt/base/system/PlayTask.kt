/*
 * Describes one queued sound and creates a started MediaPlayer for it, choosing the source from
 * rawId.
 */
package com.jalleto.android.gt.base.system

import android.media.MediaPlayer
import android.media.RingtoneManager

import com.jalleto.android.core.base.AppData

/**
 * 播放任务
 * @param vibrate 是否震动
 * @param rawId 音频资源的id。两个固定关键字：-1通知音， -2铃声。
 * @param weight 权重，数值越大，优先播放
 */
class PlayTask(var vibrate: Boolean, var rawId: Int, var weight: Int) {
    /**
     * 启动播放任务
     */
    fun execute(): MediaPlayer? {
        // Positive ids are raw resources, and -1 and -2 use the system default notification and
        // ringtone URIs; zero and other negatives return null.
        val mp = when {
            rawId > 0 -> { // 指定资源播放
                MediaPlayer.create(AppData.context, rawId)
            }
            rawId == -1 -> { // 通知音
                MediaPlayer.create(AppData.context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            }
            rawId == -2 -> { // 铃声
                MediaPlayer.create(AppData.context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            }
            else -> {
                // 未定义的声音类型
                return null
            }
        }

        // 正在播放则先停止
        try {
            if (mp.isPlaying) {
                mp.stop()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Errors from prepare are swallowed, so whether start succeeds decides the result.
        try {
            // 准备播放
            mp.prepare()
        } catch (e: Exception) {
        }
        // MediaPlayer.create can return null; calls on a null player then throw inside these try
        // blocks, so that case also ends in null.
        try {
            // 开始播放
            mp.start()
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                mp.reset()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        // The returned player is already playing, and the caller owns releasing it.
        return mp
    }
}
