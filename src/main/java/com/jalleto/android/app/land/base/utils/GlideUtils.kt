/*
 * Loads images into an ImageView through Glide. The String and File overloads only build a Uri and
 * hand it to the Uri overload. loadImageResource instead accepts either a web URL or a resource
 * name, with optional rounded corners for URLs.
 */
package com.jalleto.android.app.land.base.utils

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.VersionUtils
import java.io.File

/**
 * 使用Glide显示图片
 */
object GlideUtils {

    /**
     * 加载图片
     */
    fun loadImage(imageView: ImageView, url: String) {
        val uri: Uri = Uri.parse(url)
        loadImage(imageView, uri)
    }

    /**
     * 加载图片
     */
    fun loadImage(imageView: ImageView, file: File) {
        val context: Context = imageView.context
        // From Nougat on, the file is given as a FileProvider content Uri under the app's
        // authority; older versions use a plain file Uri.
        val uri: Uri = if (VersionUtils.hasNougat()) {
            FileProvider.getUriForFile(
                context,
                AppUtils.getFileProviderAuthority(context),
                file
            )
        } else Uri.fromFile(file)
        loadImage(imageView, uri)
    }

    /**
     * 加载图片
     */
    fun loadImage(imageView: ImageView, uri: Uri) {
        Glide.with(imageView.context).load(uri).into(imageView)
    }

    /**
     * A radius of -1 means no corner transform. Other values are cut to whole pixels, so 8.7 gives
     * 8-pixel corners.
     */
    fun loadImageResource(imageView: ImageView, url: String, radius: Float = -1f) {
        if (url.startsWith("http")) {
            if (radius == -1f) {
                Glide.with(imageView.context).load(url).into(imageView)
            } else {
                Glide.with(imageView.context).load(url).apply(
                    RequestOptions.bitmapTransform(RoundedCorners(radius.toInt()))
                ).into(imageView)
            }
        } else {
            // Text not starting with http is taken as a resource name, tried first as a mipmap and
            // then as a drawable. A positive id counts as found; if neither matches, the view is
            // cleared.
            val mipmapId = AppUtils.getResourcesIdByName(imageView.context, url, "mipmap")
            if (mipmapId > 0) {
                Glide.with(imageView.context).load(mipmapId).into(imageView)
                return
            }
            val drawableId = AppUtils.getResourcesIdByName(imageView.context, url, "drawable")
            if (drawableId > 0) {
                Glide.with(imageView.context).load(drawableId).into(imageView)
                return
            }
            imageView.setImageBitmap(null)
        }
    }

}
