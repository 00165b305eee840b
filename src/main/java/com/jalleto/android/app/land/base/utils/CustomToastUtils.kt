/*
 * Shows short toasts with a custom layout near the top of the screen. Both public entry points end
 * in showToastPrivate, and calls made off the main thread are posted to it through a main-looper
 * handler.
 */
package com.jalleto.android.app.land.base.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import com.jalleto.android.app.land.base.R
import com.jalleto.android.app.land.base.databinding.ToastBaseHintMessageBinding

/**
 * 自定义Toast工具类
 *
 */
object CustomToastUtils {

    /**
     * Bound to the main looper, so posted toast work runs on the UI thread whichever thread
     * called.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * 展示自定义Toast方法）
     *
     * @param messageId 显示的Toast文本的资源ID
     */
    fun toastMessage(context: Context, messageId: Int) {
        toastMessage(context, context.getString(messageId))
    }

    /**
     * 展示自定义Toast方法）
     *
     * @param message 显示的Toast文本
     */
    fun toastMessage(context: Context, message: String?) {
        // A null message becomes an empty string; from a background thread the toast is queued
        // instead of shown at once.
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            showToastPrivate(context, message ?: "")
        } else {
            handler.post { showToastPrivate(context, message ?: "") }
        }
    }

    /**
     * 展示自定义Toast方法）
     *
     * @param message 显示的Toast文本
     */
    private fun showToastPrivate(context: Context, message: String) {
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        val toastBinding = ToastBaseHintMessageBinding.inflate(LayoutInflater.from(context))
        // 设置要显示的文本
        toastBinding.tvShow.text = message
        toast.setGravity(Gravity.TOP, 0, context.resources.getDimension(R.dimen.dip_80).toInt())
        toast.view = toastBinding.root
        toast.show()
    }
}
