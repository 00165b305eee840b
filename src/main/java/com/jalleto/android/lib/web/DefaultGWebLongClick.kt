/*
 * Saves or shares an image from a web page after a long press. longClickImage asks for storage
 * permissions, then saveToTmpFile builds a temp file in a background task, either by downloading a
 * URL or by decoding base64 data, and passes the file or null to imgSave or imgShare. imgSave
 * moves the file into the camera folder and asks the media scanner to index it, while imgShare
 * sends the temp file through a chooser.
 */
package com.jalleto.android.lib.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.webkit.URLUtil
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.Base64Utils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.SdCardUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.network.DownloadUtils
import java.io.File
import java.net.URLEncoder

/**
 * 长按默认执行体
 */
class DefaultGWebLongClick : IGWebLongClick {
    /**
     * The temp name is fixed, so each save or share overwrites the previous temp file in the app
     * project folder.
     */
    companion object {
        /** 临时文件名 */
        private const val FILE_NAME_TMP = "pic.tmp~"
    }

    override fun longClickImage(webHelper: GWebHelper, type: LongClickType, extra: String?) {
        // A null extra carries no image data, so nothing happens and no permission is requested.
        if (extra == null) return
        // Anything that is not a valid URL is handled as base64 data, such as a data URI whose
        // payload follows the first comma.
        val isUrl = URLUtil.isValidUrl(extra)//是否是url
        // 申请存储权限后在线程中存储图片文件
        webHelper.requestPermissions(
            arrayOf(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ),
            {
                // Types other than IMAGE_SAVE and IMAGE_SHARE reach the empty branch, so the
                // permission prompt still runs but nothing is written.
                when (type) {
                    LongClickType.IMAGE_SAVE -> //保存图片
                        saveToTmpFile(webHelper.context, isUrl, extra) { tmpFile ->
                            imgSave(webHelper.context, tmpFile)
                        }
                    LongClickType.IMAGE_SHARE -> //分享图片
                        saveToTmpFile(webHelper.context, isUrl, extra) { tmpFile ->
                            webHelper.activity?.let {
                                imgShare(it, tmpFile)
                            }
                        }
                    else -> {
                    }

                }
            },
            {
                // The second lambda shows whatever it receives as a short toast.
                ToastUtils.showShortToast(webHelper.context, it)
            })
    }

    /**
     * 缓存图片到本地
     * @param isUrl 数据是否为url地址
     * @param data isUrl为true时表示下载链接，为false时表示base64数据
     * @param callback 回调
     */
    private fun saveToTmpFile(
        context: Context,
        isUrl: Boolean,
        data: String,
        callback: (tmpFile: File?) -> Unit
    ) {
        ThreadRunUtils.doInThread(object :
            ThreadRunUtils.DoInBackground<Void, Void, File>() {
            override fun doInBackground(vararg params: Void?): File {
                // Both branches write to this one path, so the returned File is the same either
                // way.
                val tmpFile = File(AppPath.getAppProjectFolder(context), FILE_NAME_TMP)
                if (isUrl) {//url下载到本地保存为临时文件
                    // The download goes into the temp file's folder under the name DownloadUtils
                    // returns, and is then renamed onto the fixed temp name.
                    FileUtils.rename(
                        DownloadUtils.downLoadFile(data, tmpFile.parentFile, false),
                        tmpFile
                    )
                } else {
                    //将base64写入到本地
                    val base64 = data.split(",")[1]
                    // Only the part after the first comma is kept, so
                    // "data:image/png;base64,iVBOR" yields "iVBOR". Input with no comma makes
                    // index 1 out of range, and the task fails. URLEncoder turns "\r\n" into
                    // "%0D%0A", so these replaces remove URL-encoded line breaks, not raw ones.
                    var base64Data: String =
                        base64.replace(URLEncoder.encode("\r\n", "utf-8"), "")
                    base64Data = base64Data.replace(URLEncoder.encode("\n", "utf-8"), "")
                    base64Data = base64Data.replace(URLEncoder.encode("\r", "utf-8"), "")
                    // The Base64Utils result is kept only if BitmapFactory can turn it into an
                    // image.
                    val buff = Base64Utils.decode(base64Data, "utf-8")
                    //解析失败时用多组Base64解码方式依次尝试
                    //逻辑：尝试某一解码方式，若成功则return不再尝试，否则尝试下一个解码方式，直到尝试所有解码方式
                    val bitmap: Bitmap? =
                        BitmapFactory.decodeByteArray(buff, 0, buff.size)
                    // The bitmap only proves the bytes form an image. The raw bytes, not a
                    // re-encoded bitmap, are written, and recycle frees the pixel memory at once.
                    if (bitmap != null) {
                        FileUtils.writeFileFromByteArr(tmpFile, buff, false)
                        bitmap.recycle()
                    } else {
                        // Each flag is tried on its own, never combined, and 0 is Base64.DEFAULT.
                        val serializeType = arrayListOf(
                            Base64.URL_SAFE,
                            Base64.NO_PADDING,
                            Base64.NO_WRAP,
                            Base64.CRLF,
                            Base64.NO_CLOSE,
                            0
                        )
                        // If no flag yields a decodable bitmap, the loop ends and an exception is
                        // thrown, so the callback receives null.
                        for (type in serializeType) {
                            try {
                                // A flag that throws on malformed input is caught below, so the
                                // next flag is still tried.
                                val byteArr = decodeBase64ToBytes(base64Data, type)
                                if (byteArr != null) {
                                    FileUtils.writeFileFromByteArr(tmpFile, byteArr, false)
                                    // The first flag whose bytes decode to an image wins and ends
                                    // the task early.
                                    return tmpFile
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        throw IllegalStateException("base64 data is not a decodable image")
                    }
                }
                return tmpFile
            }

            /**
             * 使用Base64.decode()方法解析base64数据
             * @return 失败会为null
             **/
            private fun decodeBase64ToBytes(base64Data: String, type: Int): ByteArray? {
                // Base64.decode throws IllegalArgumentException on bad input, and the caller's
                // catch absorbs it.
                val byteArr = Base64.decode(base64Data, type)
                val bitmap: Bitmap? = BitmapFactory.decodeByteArray(byteArr, 0, byteArr.size)
                // Bytes are returned only when they decode as an image. The bitmap is recycled
                // because only the bytes are needed.
                if (bitmap != null) {
                    bitmap.recycle()
                    return byteArr
                }
                return null
            }
        },
            {
                // The first lambda passes the finished temp file to the caller's callback.
                callback(it)
            },
            {
                // The lambda that receives a throwable passes null, which imgSave and imgShare
                // turn into a failure toast.
                callback(null)
                it.printStackTrace()
            })
    }

    /**
     * 保存图片到本地
     */
    private fun imgSave(context: Context, tmpFile: File?) {
        //保存图片
        if (tmpFile == null) {//如果图片为空
            // A null file means download or decoding failed, so only the failure toast is shown.
            ToastUtils.showShortToast(
                context,
                R.string.lib_web_dialog_long_click_image_save_failure
            )
            return
        } else {
            // The target is DCIM/Camera on the first external path. The name is stamped to the
            // second and always ends in .png, so two saves within one second get the same name.
            val dirDCIM = File(SdCardUtils.getFirstExternalPath(), "DCIM/Camera")
            val targetFile = File(
                dirDCIM,
                "IMG_SAVE_" + DateUtils.getStringByFormat("yyyyMMdd_HHmmss") + ".png"
            )
            FileUtils.rename(
                tmpFile,
                targetFile
            )
            //发送广播更新媒体库
            context.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    FileUtils.file2Uri(context, targetFile)
                )
            )
            ToastUtils.showShortToast(
                context,
                R.string.lib_web_dialog_long_click_image_save_success
            )
        }
    }

    /**
     * 分享图片
     */
    private fun imgShare(activity: Activity, tmpFile: File?) {
        //分享图片
        if (tmpFile == null) {//如果图片为空
            // Sharing reuses the save-failure string for its error toast.
            ToastUtils.showShortToast(
                activity.applicationContext,
                R.string.lib_web_dialog_long_click_image_save_failure
            )
            return
        } else {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "image/*"
            // The shared URI points at the temp file itself, which the next long-press save or
            // share overwrites.
            intent.putExtra(
                Intent.EXTRA_STREAM,
                FileUtils.file2Uri(activity.applicationContext, tmpFile)
            )
            // A chooser with the share title is shown every time, so the user picks the target app
            // each time.
            val chooser = Intent.createChooser(
                intent,
                activity.getString(R.string.lib_web_dialog_long_click_image_share)
            )
            activity.startActivity(chooser)
        }
    }

}
