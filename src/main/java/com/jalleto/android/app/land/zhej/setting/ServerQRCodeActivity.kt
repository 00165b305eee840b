/*
 * Shows a QR code for content passed in the launching intent. onCreate reads the content, closes
 * the screen if it is empty, and starts a background job: QrCodeTask builds the bitmap,
 * QrCodeShowResult displays it and QrCodeErrorLogger logs failures. Because the bitmap is sized
 * from imgShow's width, the job starts right away only when the view already has a size. Otherwise
 * it starts after the first global layout that gives the view one.
 */
package com.jalleto.android.app.land.zhej.setting

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewTreeObserver
import android.widget.ImageView

import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.zhej.R
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.frame.device.GApplicationInfo
import com.jalleto.android.gt.base.view.NavBarView

/**
 *
 * 描述：显示本机生成的二维码
 */
class ServerQRCodeActivity : AppActivity() {
    /**
     * 供生成二维码的后台任务使用的上下文
     */
    internal val qrContext: Context
        get() = mContext

    /**
     * 开关当前activity是否启动服务
     */
    override fun isStartService(): Boolean {
        return false
    }

    override fun onNewVersionProcess(applicationInfo: GApplicationInfo?): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_setting_qr_code)
        findViewById<NavBarView>(R.id.navBarView).setOnLeftClickListener { finish() }
        val content = this.intent.getStringExtra(QR_CODE_CONTENT)
        // Null or empty content closes the screen at once; without the return, the task would
        // still run with no content.
        if (TextUtils.isEmpty(content)) {
            finish()
            return
        }
        val imageView = this.findViewById<ImageView>(R.id.imgShow)
        // The view is treated as not yet laid out only when both measured sizes are zero.
        if (imageView.measuredHeight == 0 && imageView.measuredWidth == 0) {
            imageView.viewTreeObserver
                    .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            if (imageView.getMeasuredHeight() > 0
                                    || imageView.getMeasuredWidth() > 0) {
                                // The listener is removed before the task starts, so later layout
                                // passes do not generate the code again.
                                imageView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this)
                                ThreadRunUtils.doInThread(
                                        QrCodeTask(this@ServerQRCodeActivity, content),
                                        QrCodeShowResult(this@ServerQRCodeActivity),
                                        QrCodeErrorLogger
                                )
                            }
                        }
                    })
        } else {
            ThreadRunUtils.doInThread(
                    QrCodeTask(this, content),
                    QrCodeShowResult(this),
                    QrCodeErrorLogger
            )
        }
    }

    override fun isImmersionLayout(): Boolean {
        return true
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        findViewById<NavBarView>(R.id.navBarView).setImmersionHeight(barHeight)
    }

    companion object {
        /**
         * Log tag used by QrCodeErrorLogger.
         */
        internal const val TAG = "ServerQRCodeActivity"

        /**
         * 二维码显示（intent传入参数）：显示的二维码内容
         */
        const val QR_CODE_CONTENT = "content"
    }
}
