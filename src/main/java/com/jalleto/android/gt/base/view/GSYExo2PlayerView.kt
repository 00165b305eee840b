/*
 * Video player that picks one source from a list by index and passes that source's address and
 * title to the base player's setUp.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.util.AttributeSet
import com.shuyu.gsyvideoplayer.model.GSYVideoModel
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import java.io.File

/**
 * 视频播放控件：从视频源列表中选定一项进行播放
 */
class GSYExo2PlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GSYBaseVideoPlayer(context, attrs) {

    /**
     * 设置播放源
     * @param url 视频源列表
     * @param position 播放的视频源下标
     * @param cachePath 缓存文件夹
     * @return position 越界时返回false
     */
    fun setUp(url: List<GSYVideoModel>, position: Int, cachePath: File?): Boolean {
        // getOrNull covers both negative and past-end indexes, so position 3 in a list of three
        // sources returns false.
        val model = url.getOrNull(position) ?: return false
        return setUp(model.url, false, cachePath, model.title)
    }
}
