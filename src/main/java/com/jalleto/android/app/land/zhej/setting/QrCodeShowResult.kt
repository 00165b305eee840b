/*
 * Success callback for the QR code background task: puts the generated bitmap into the activity's
 * imgShow view, and a null bitmap clears the image.
 */
package com.jalleto.android.app.land.zhej.setting

import android.graphics.Bitmap
import android.widget.ImageView

import com.jalleto.android.app.land.zhej.R
import com.jalleto.android.core.base.util.thread.ThreadRunUtils

/**
 * 结果处理
 * @param activity 当前界面
 */
internal class QrCodeShowResult(private val activity: ServerQRCodeActivity) : ThreadRunUtils.OnResultOK<Bitmap> {
    override fun onResultOK(p0: Bitmap?) {
        activity.findViewById<ImageView>(R.id.imgShow).setImageBitmap(p0)
    }

}
