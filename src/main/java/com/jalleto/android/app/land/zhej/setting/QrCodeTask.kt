/*
 * Builds the QR code bitmap in the background for the given content, sized to the current width of
 * imgShow.
 */
package com.jalleto.android.app.land.zhej.setting

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView

import com.jalleto.android.app.land.zhej.R
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.scan.QRCodeUtils

/**
 * 显示二维码
 * @param activity 当前界面
 * @param content 内容
 */
internal class QrCodeTask(private val activity: ServerQRCodeActivity,private val content:String?) :  ThreadRunUtils.DoInBackground<Void, Void, Bitmap>() {
    override fun doInBackground(vararg voids: Void): Bitmap? {
        // The mipmap named ic_desktop_gt is used as a centre logo only when it loads as a
        // BitmapDrawable; otherwise the code is drawn without a logo.
        var drawable = activity.qrContext.resources.getDrawable(AppUtils.getResourcesIdByName(activity.qrContext, "ic_desktop_gt", "mipmap"))
        var bitmap: Bitmap? = null
        if (drawable != null && drawable is BitmapDrawable) {
            bitmap = drawable.bitmap
        }
        // The width must already be measured, which is why the activity starts this task only
        // after layout.
        return if (bitmap == null) QRCodeUtils.createQRCode(content, activity.findViewById<ImageView>(R.id.imgShow).width) else QRCodeUtils.createQRCodeWithLogo(content, activity.findViewById<ImageView>(R.id.imgShow).width, bitmap)
    }
}
