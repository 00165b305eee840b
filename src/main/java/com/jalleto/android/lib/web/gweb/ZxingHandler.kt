/*
 * Connects web bridge calls to code scanning and to QR and bar code image generation. scanCode
 * forwards display fields from the request JSON to the scan activity once camera permission is
 * granted, and returns the scanned text. createQRCode and createBarCode first check the content.
 * They then show a progress dialog and render the bitmap on a background thread. The bitmap
 * becomes a Base64 PNG data URI, and on both success and failure the dialog is closed before the
 * callback fires. Context, activity and callbacks come from the inherited webHelper,
 * executeManager and callback helpers.
 */
package com.jalleto.android.lib.web.gweb

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.text.TextUtils

import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.Base64Utils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.StringUtils
import com.jalleto.android.core.base.util.singleton.BitmapCacheUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.network.DownloadUtils
import com.jalleto.android.core.scan.QRCodeUtils
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener
import com.jalleto.android.lib.web.R
import com.jalleto.android.lib.web.bridge.BaseMultiHandler
import com.jalleto.android.lib.web.bridge.HandlerCallback
import com.jalleto.android.lib.web.zxing.QRCodeScanActivity

import java.io.ByteArrayOutputStream

import org.json.JSONObject

class ZxingHandler : BaseMultiHandler() {
    companion object {
        /**
         * Used when the request JSON has no size key. It is passed straight to QRCodeUtils as the
         * square size.
         */
        const val DEFAULT_QR_CODE_SIZE = 512
        /**
         * Defaults for the bar code's width and height, used when the request omits those keys.
         */
        const val DEFAULT_BAR_CODE_WIDTH = 800
        const val DEFAULT_BAR_CODE_HEIGHT = 160
        const val JSON_KEY_CONTENT = "content"
        const val JSON_KEY_ICON = "icon"
        const val JSON_KEY_SIZE = "size"
        const val JSON_KEY_WIDTH = "width"
        const val JSON_KEY_HEIGHT = "height"

        /**
         * An icon value equal to this string selects the app's own icon as the QR logo. Any other
         * non-empty value is downloaded as a file location.
         */
        const val DEFAULT_ICON = "default"
    }

    /**
     * json中的数据可以自定义,调用的时候按照对应数据传过来就行了,不限制
     * json中的data参数必须是{"title":"xxx", "backUrl":"xxx", "titleColor":"xxx","backgroundColor":"xxx","hintText":"xxx"}格式
     * 只是字段名称和内容都可以自定义,在具体的Activity中读取
     * @param data 传入的数据 {...}
     * @param function 回调
     */
    fun scanCode(data: String, function: HandlerCallback) {
        // Malformed JSON throws here, before any permission request, so the exception goes to the
        // caller rather than to the callback.
        val obj = JSONObject(data)
        val title = obj.optString("title", "")
        val backUrl = obj.optString("backUrl", "")
        val titleColor = obj.optString("titleColor", "")
        val backgroundColor = obj.optString("backgroundColor", "")
        val hintText = obj.optString("hintText", "")
        // All five extras are always set, as empty strings when the keys are missing, so the
        // activity never has to handle an absent extra.
        val intent = Intent(context, QRCodeScanActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("backUrl", backUrl)
        intent.putExtra("titleColor", titleColor)
        intent.putExtra("backgroundColor", backgroundColor)
        intent.putExtra("hintText", hintText)
        // If executeManager is null, the whole call does nothing and the callback is never
        // invoked.
        executeManager?.checkPermission(object : OnCheckPermissionListener {
            override fun permissionGranted() {
                // Only a RESULT_OK result that carries an Intent reaches the callback. A cancelled
                // or empty scan produces no callback at all.
                executeManager?.startActivity(intent) { resultCode, data ->
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        // The scanned text is read from the "data" extra of the result Intent.
                        callbackSuccess(function, data.getStringExtra("data"))
                    }
                }
            }

            // A denied camera permission also ends without any callback to the web side.
            override fun permissionDenied() {
            }
        }, Manifest.permission.CAMERA)
    }

    /**
     * 生成二维码
     * @param data 传入的数据 {"content":"xxx"}
     * @param function 回调
     */
    fun createQRCode(data: String, function: HandlerCallback) {
        val obj = JSONObject(data)
        val content = obj.optString(JSON_KEY_CONTENT, "")
        val icon = obj.optString(JSON_KEY_ICON, "")
        // optInt falls back to the default when the key is missing or not numeric. For example,
        // {"content":"a"} yields a size of 512.
        val size = obj.optInt(JSON_KEY_SIZE, DEFAULT_QR_CODE_SIZE)
        // Empty content is rejected before any dialog is shown, so the error path has no dialog to
        // close.
        if (TextUtils.isEmpty(StringUtils.parseEmpty(content))) {
            val errorMessage = webHelper?.context?.getString(R.string.lib_web_error_no_qr_content)
                    ?: ""
            callbackError(function, errorMessage)
            return
        }
        // The dialog stays open until the success or error lambda runs. Both of them cancel it.
        DialogUtils.showProgressDialog(
            executeManager?.activity,
            webHelper?.context?.getString(R.string.lib_web_create_qr_code_ing)
        )
        ThreadRunUtils.doInThread(object :
            ThreadRunUtils.DoInBackground<Void?, Void?, String>() {
            override fun doInBackground(vararg params: Void?): String? {
                val context = webHelper?.context
                var bitmap: Bitmap? = null
                // An empty icon value skips the logo. The value "default" uses the app icon, and
                // anything else is downloaded into the cache directory.
                if (!TextUtils.isEmpty(StringUtils.parseEmpty(icon))) {
                    bitmap = if (icon == DEFAULT_ICON) {
                        context?.let {
                            val appIcon = AppUtils.getAppIcon(it)
                            drawableToBitmap(appIcon)
                        }
                    } else {
                        context?.let {
                            // The download runs on this background thread. If it throws, the error
                            // lambda runs and reports the exception's message.
                            val file = DownloadUtils.downLoadFile(icon, it.cacheDir)
                            BitmapCacheUtils.getInstance().getSdBitmap(file.path)
                        }
                    }
                }

                // If no logo bitmap was obtained, for example because the context was null, a
                // plain QR code is drawn instead.
                val qrBitmap = if (bitmap == null) {
                    QRCodeUtils.createQRCode(content, size)
                } else {
                    QRCodeUtils.createQRCodeWithLogo(content, size, bitmap)
                }
                // The prefix declares PNG because bitmapToBytes always compresses to PNG.
                return "data:image/png;base64," + Base64Utils.encodeStr(
                    bitmapToBytes(
                        qrBitmap
                    )
                )
            }
        }, { result ->
            DialogUtils.cancelProgressDialog()
            callbackSuccess(function, result)
        }, {
            DialogUtils.cancelProgressDialog()
            // The error text prefers the exception's message, then the string resource, then an
            // empty string, so callbackError always receives a non-null string.
            val errorMessage =
                it?.message
                    ?: webHelper?.context?.getString(R.string.lib_web_error_create_qr_code)
                    ?: ""
            callbackError(function, errorMessage)
        })
    }

    /**
     * 生成条形码
     * @param data 传入的数据 {"content":"xxx"}
     * @param function 回调
     */
    fun createBarCode(data: String, function: HandlerCallback) {
        val obj = JSONObject(data)
        val content = obj.optString(JSON_KEY_CONTENT, "")
        val width = obj.optInt(JSON_KEY_WIDTH, DEFAULT_BAR_CODE_WIDTH)
        val height = obj.optInt(JSON_KEY_HEIGHT, DEFAULT_BAR_CODE_HEIGHT)
        // Same rule as for QR codes: empty content fails at once and no dialog is shown.
        if (TextUtils.isEmpty(StringUtils.parseEmpty(content))) {
            val errorMessage = webHelper?.context?.getString(R.string.lib_web_error_no_bar_content)
                    ?: ""
            callbackError(function, errorMessage)
            return
        }
        DialogUtils.showProgressDialog(
            executeManager?.activity,
            webHelper?.context?.getString(R.string.lib_web_create_bar_code_ing)
        )
        ThreadRunUtils.doInThread(object :
            ThreadRunUtils.DoInBackground<Void?, Void?, String>() {
            override fun doInBackground(vararg params: Void?): String? {
                // Width and height come from the request or from the defaults, for example 800 by
                // 160 when both are omitted.
                val barBitmap = QRCodeUtils.createBarCode(content, width, height)
                return "data:image/png;base64," + Base64Utils.encodeStr(
                    bitmapToBytes(
                        barBitmap
                    )
                )
            }
        }, { result ->
            DialogUtils.cancelProgressDialog()
            callbackSuccess(function, result)
        }, {
            DialogUtils.cancelProgressDialog()
            val errorMessage =
                it?.message
                    ?: webHelper?.context?.getString(R.string.lib_web_error_create_bar_code)
                    ?: ""
            callbackError(function, errorMessage)
        })

    }

    /**
     * 将Drawable转为Bitmap
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        // The bitmap takes the drawable's intrinsic size, and setBounds makes the drawable fill
        // the whole canvas.
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * 将Bitmap转换为byte数组
     * @param bm 需要转换的Bitmap对象
     * @return PNG格式的字节数组
     */
    fun bitmapToBytes(bm: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores the quality value of 100 for this format.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos)
        return baos.toByteArray()
    }
}
