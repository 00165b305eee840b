/*
 * Stacks bitmaps top to bottom on one white ARGB_8888 canvas and writes it at full PNG quality
 * into the cache folder from AppPath.
 */
package com.jalleto.android.app.land.zhej.task.supply

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.AppPath
import java.io.File
import java.io.FileOutputStream

/**
 * 签字图片竖向拼接
 */
object BitmapDrawVUtils {

    /**
     * 多张图片自上而下拼成一张（白底，宽取最宽的一张），存入缓存文件夹的 PNG 文件
     */
    fun drawMultiV(bitmaps: List<Bitmap>): File {
        // An empty list gives width 1 and, through coerceAtLeast, height 1, so createBitmap never
        // gets a zero size and a blank 1x1 PNG is written.
        val width = bitmaps.maxOfOrNull { it.width } ?: 1
        val result = Bitmap.createBitmap(width, bitmaps.sumOf { it.height }.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.WHITE)
        var top = 0f
        bitmaps.forEach {
            canvas.drawBitmap(it, 0f, top, null)
            // Each bitmap starts where the previous one ended: heights 100 and 50 put the second
            // at y=100 in a 150-high image, and narrower ones leave white on the right.
            top += it.height
        }
        val file = File(AppPath.getAppCacheFolder(AppData.getContext()), "sign_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { result.compress(Bitmap.CompressFormat.PNG, 100, it) }
        result.recycle()
        return file
    }
}
