/*
 * Keeps at most one fullscreen video view. onShowCustomView saves the view, its callback and the
 * current orientation, lays the view over the window's decor view, hides the WebView, and forces
 * fullscreen landscape. onHideCustomView undoes each of those steps. A non-null customView is the
 * fullscreen state that goBack checks.
 */
package com.jalleto.android.lib.web.client.chrome

import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.widget.FrameLayout

import com.jalleto.android.lib.web.GWebHelper

/**
 * 视频全屏：H5视频请求全屏时把视频视图铺满窗口并横屏，退出全屏（或按返回键）时恢复
 */
class VideoFullScreen(private val webHelper: GWebHelper) : IVideoFullScreen {
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        val activity = webHelper.getActivity()
        // 没有页面可显示，或已在全屏中
        if (view == null || activity == null || customView != null) {
            // Rejected requests still get onCustomViewHidden, so the page leaves its fullscreen
            // state.
            callback?.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback
        // Saved before landscape is forced so hiding can restore it; because a second show is
        // rejected above, the value is never overwritten with landscape.
        originalOrientation = activity.requestedOrientation
        (activity.window.decorView as ViewGroup).addView(view,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webHelper.webView.visibility = View.GONE
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    override fun onHideCustomView() {
        val view = customView ?: return
        // Cleared before the callback runs, so a reentrant call to onHideCustomView returns at the
        // null check.
        customView = null
        (view.parent as? ViewGroup)?.removeView(view)
        webHelper.webView.visibility = View.VISIBLE
        // When no activity is available, the fullscreen flag and the orientation stay as they are.
        webHelper.getActivity()?.let {
            it.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            it.requestedOrientation = originalOrientation
        }
        // Tells the page that fullscreen has ended, after the WebView is visible again.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }

    /**
     * 全屏时返回键退出全屏
     */
    override fun goBack(): Boolean {
        if (customView == null) return false
        onHideCustomView()
        return true
    }
}
