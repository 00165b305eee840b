/*
 * Plays a single video, from a URL or a local file, in a player screen. startUrl and startFile
 * both call startPath, which passes the title and path as extras. onCreate finishes at once if the
 * path is missing, otherwise builds a one-entry source list and starts playback with the app cache
 * folder. Pause, resume and destroy are forwarded to the player and its library manager, and back
 * clears the player callbacks before the normal back handling.
 */
package com.jalleto.android.gt.base.page

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.databinding.ActivityBasePageVideoPlayerBinding
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.IExecuteManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.GSYVideoModel
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

import java.io.File

/**
 * 视频播放界面
 */
class VideoPlayerActivity : BaseActivity() {

    companion object {
        /**
         * 使用指定的url地址,启动一个视频播放画面
         * @param exe IExecuteManager    实现环境
         * @param title String?          视频标题
         * @param url String             视频链接url
         */
        fun startUrl(
            exe: IExecuteManager,
            title: String?,
            url: String
        ) {
            // URLs and local paths go to the player the same way, as plain strings.
            startPath(exe, title, url)
        }

        /**
         * 使用指定的本地视频文件,启动一个视频播放画面
         * @param exe IExecuteManager    实现环境
         * @param title String?          视频标题
         * @param file File              视频文件
         */
        fun startFile(
            exe: IExecuteManager,
            title: String?,
            file: File
        ) {
            // Only the File's path string is passed, so the file's existence is not checked here.
            startPath(exe, title, file.path)
        }

        /**
         * 使用指定的本地视频文件路径,启动一个视频播放画面
         * @param exe IExecuteManager    实现环境
         * @param title String?          视频标题
         * @param path String            视频文件地址
         */
        fun startPath(
            exe: IExecuteManager,
            title: String?,
            path: String
        ) {
            val intent = Intent(exe.applicationContext, VideoPlayerActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("path", path)
            exe.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityBasePageVideoPlayerBinding
    private var orientationUtils: OrientationUtils? = null

    /** ==========================================================================================
     **************************************** 系统回调 *******************************************
     =========================================================================================== **/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBasePageVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without a path there is nothing to play, so the screen shows a toast and closes before
        // any player setup.
        val path = intent.getStringExtra("path")
        if (path == null) {
            ToastUtils.showShortToast(mContext, "请传入视频地址参数")
            finish()
            return
        }
        // A missing title falls back to the default label.
        val title = intent.getStringExtra("title") ?: "视频播放"
        val sources = ArrayList<GSYVideoModel>()
        sources.add(GSYVideoModel(path, title))
        // Index 0 selects the single entry added to sources.
        val defaultRes = 0

        // 设置播放链接
        binding.videoPlayer.setUp(
            sources,
            defaultRes,
            AppPath.getAppCacheFolder(mContext)
        )
        // 显示标题
        binding.videoPlayer.titleTextView.visibility = View.VISIBLE
        // 显示退出按钮
        binding.videoPlayer.backButton.visibility = View.VISIBLE

        // Both the fullscreen and back buttons act through this player, so their listeners are set
        // up here.
        val videoPlayer: GSYBaseVideoPlayer = binding.videoPlayer
        // 屏幕旋转辅助类
        orientationUtils = OrientationUtils(this, videoPlayer)
        binding.videoPlayer.fullscreenButton.setOnClickListener {
            // 横屏
            orientationUtils?.resolveByClick()
        }
        //是否可以滑动调整 设置滑动调整进度，声音，亮度
        binding.videoPlayer.setIsTouchWiget(true)
        binding.videoPlayer.backButton.setOnClickListener {
            // 设置退出按钮
            onBackPressed()
        }
        binding.videoPlayer.setNeedOrientationUtils(true)
        //开始自动播放
        binding.videoPlayer.startPlayLogic()
    }

    /**
     * Pausing with the activity keeps playback from continuing while the screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        binding.videoPlayer.onVideoPause()
    }

    /**
     * Resuming restarts the video that onPause paused.
     */
    override fun onResume() {
        super.onResume()
        binding.videoPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // releaseAllVideos is a static manager call, so it stops every video the library holds,
        // not only this screen's.
        GSYVideoManager.releaseAllVideos()
        if (orientationUtils != null) {
            orientationUtils?.releaseListener()
        }
        binding.videoPlayer.removeAllViews()
        binding.root.removeAllViews()
        // Nulling the helper lets it be collected and turns a late fullscreen click into a no-op
        // through the safe call.
        orientationUtils = null
    }

    override fun onBackPressed() {
        // 清除视频回调
        binding.videoPlayer.setVideoAllCallBack(null)
        super.onBackPressed()
    }
}
