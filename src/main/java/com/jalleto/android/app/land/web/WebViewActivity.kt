/*
 * Shows a web page inside the app's web view and keeps the navigation bar title in step with it.
 * openUrl puts the address and an optional title into the Intent. onCreate applies that title and
 * registers a "proj" bridge handler that lets the page set the title and read the user's token. It
 * clears the web cache once if WebSettingActivity set its flag, and loads the page only after
 * storage permissions are granted. Once isCustomTitle is set, by the Intent or by the page, page
 * titles no longer replace the bar text. Back presses step through the web view's history before
 * the activity closes.
 */
package com.jalleto.android.app.land.web

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.databinding.ActivityLandGwebBinding
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.IExecuteManager
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener
import com.jalleto.android.lib.web.listener.OnWebLoadingListener
import com.jalleto.android.lib.web.listener.OnWebTitleChangedListener

/**
 * 描述：WebView页面
 */
class WebViewActivity : AppActivity() {

    private lateinit var binding: ActivityLandGwebBinding
    /**
     * Becomes true when a title comes from the Intent or from the page through the bridge; from
     * then on the loaded page's own title is ignored.
     */
    private var isCustomTitle = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLandGwebBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        val title = intent.getStringExtra("title")
        if (!TextUtils.isEmpty(title)) {
            isCustomTitle = true
            binding.navBarView.setTitle(title)
        }
        binding.navBarView.setOnLeftClickListener {
            goBack()
        }
        binding.webView.onCreate(this)
        // The first lambda lets page script replace the bar title; the second returns the current
        // user's token, or null when there is no user.
        binding.webView.register(
            "proj",
            WebViewHandler(
                {
                    isCustomTitle = true
                    binding.navBarView.setTitle(it)
                },
                { user?.token }
            )
        )
        // The flag is removed right after the clearing, so each request from the settings screen
        // clears the web cache only once.
        val isClearData = DataCacheUtils.getSqliteCache()
            .readBoolean(WebSettingActivity.CACHE_KEY_IS_CLEAR_DATA)
        if (isClearData) {
            binding.webView.getHelper().clearCache()
            DataCacheUtils.getSqliteCache()
                .removeKey(WebSettingActivity.CACHE_KEY_IS_CLEAR_DATA)
        }
        // Denying the permissions closes the screen without loading anything.
        checkPermission(object : OnCheckPermissionListener {
            override fun permissionDenied() {
                finish()
            }

            override fun permissionGranted() {
                loadUrl()
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun getStatusBarStyle(): BaseActivity.StatusBarStyle {
        return BaseActivity.StatusBarStyle.BLACK
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        binding.navBarView.setImmersionHeight(barHeight)
    }


    /**
     * Intercepts the back key so that it goes through goBack, which walks the page history,
     * instead of closing the screen at once.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Lifecycle calls are forwarded so the web view resumes, pauses and is released together with
     * the activity.
     */
    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.webView.onDestroy()
    }

    private fun goBack() {
        // finish runs only when the callback reports true.
        binding.webView.goBack {
            if (it) {
                finish()
            }
        }
    }

    private fun loadUrl() {
        // Without a "url" extra nothing is loaded and no title listeners are attached.
        intent.getStringExtra("url")?.apply {
            binding.webView.loadUrl(this, object : OnWebLoadingListener {
                override fun loading(url: String, progress: Int) {
                    super.loading(url, progress)
                    // Reading the finished page's title at 100 percent covers pages whose title
                    // was not delivered through the title listener below; both paths respect
                    // isCustomTitle.
                    if (progress == 100 && !isCustomTitle) {
                        binding.navBarView.setTitle(binding.webView.getTitle())
                    }
                }
            })
            binding.webView.getHelper().addTitleChangedListener(object : OnWebTitleChangedListener {
                override fun receivedTitle(title: String?) {
                    if (!isCustomTitle) {
                        binding.navBarView.setTitle(title)
                    }
                }
            })
        }
    }


    companion object {

        /**
         * The title extra is attached only when it is non-null, so without it onCreate leaves
         * isCustomTitle false and the page supplies the title.
         */
        fun openUrl(exe: IExecuteManager, url: String, title: String? = null) {
            val intent = Intent(
                exe.getApplicationContext(),
                WebViewActivity::class.java
            )
            intent.putExtra("url", url)
            if (title != null) {
                intent.putExtra("title", title)
            }
            exe.startActivity(intent)
        }
    }
}
