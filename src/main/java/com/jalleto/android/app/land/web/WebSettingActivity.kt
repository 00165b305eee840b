/*
 * Lets the user enter a page address and clear cached files before opening that address in
 * WebViewActivity. On start it fills the address field from the JSON record stored under
 * CACHE_KEY_WEB_DATA in the SQLite-backed cache, or with a fixed default when nothing is stored.
 * Confirming saves the address through writeTmpData, starts WebViewActivity with it and closes
 * this screen. Clearing first asks for storage permissions, then deletes the cache, code cache and
 * project folders on a background thread. It then sets CACHE_KEY_IS_CLEAR_DATA, so WebViewActivity
 * clears its own web cache the next time it starts.
 */
package com.jalleto.android.app.land.web

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.R
import com.jalleto.android.app.land.base.databinding.ActivityLandGwebSettingBinding
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener
import org.json.JSONObject

/**
 * 描述：Web页面设置
 */
class WebSettingActivity : AppActivity() {

    private lateinit var binding: ActivityLandGwebSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLandGwebSettingBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        binding.navBarView.setOnLeftClickListener {
            finish()
        }
        // readTmpData returns null when no address has been saved yet, for example on first
        // launch, so the field gets the default instead.
        val data = readTmpData()
        if (data != null) {
            binding.fieldUrl.setValue(data.url)
        } else {
            binding.fieldUrl.setValue("http://192.168.0.137:8080/")
        }
        binding.fieldClearData.setRightMenuClick(R.mipmap.ic_base_field_arrow_right) {
            clickClearData()
        }
        binding.btnOk.setOnClickListener {
            clickConfirm()
        }
    }

    override fun getStatusBarStyle(): BaseActivity.StatusBarStyle {
        return BaseActivity.StatusBarStyle.BLACK
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        binding.navBarView.setImmersionHeight(barHeight)
    }

    /** 清除缓存数据 */
    private fun clickClearData() {
        // The safe call means no permission request and no clearing happen when getExecuteIntent
        // returns null.
        getExecuteIntent()?.checkPermission(
            object : OnCheckPermissionListener {
                override fun permissionGranted() {
                    DialogUtils.showProgressDialog(
                        this@WebSettingActivity,
                        getString(R.string.lib_web_dialog_clear_cache_ing)
                    )
                    // Directory deletion runs off the main thread; the first lambda runs on
                    // success and the second on failure, and both dismiss the progress dialog
                    // shown just above.
                    ThreadRunUtils.doInThread(
                        object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                            override fun doInBackground(vararg params: Void?) {
                                FileUtils.deleteDir(mContext.cacheDir)
                                FileUtils.deleteDir(mContext.codeCacheDir)
                                FileUtils.deleteDir(AppPath.getAppProjectFolder(mContext))
                                // Only a flag is written for the web view's cache, because that
                                // cache is cleared inside WebViewActivity, which reads this key
                                // and then removes it.
                                DataCacheUtils.getSqliteCache()
                                    .writeBoolean(CACHE_KEY_IS_CLEAR_DATA, true)
                            }
                        },
                        {
                            DialogUtils.cancelProgressDialog()
                            ToastUtils.showShortToast(mContext, "缓存清除成功")
                        },
                        {
                            DialogUtils.cancelProgressDialog()
                            // Falls back to an empty string when the exception carries no message.
                            ToastUtils.showShortToast(mContext, (it.message ?: ""))
                        }
                    )
                }

                override fun permissionDenied() {

                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /** 点击确定按钮 */
    private fun clickConfirm() {
        // An empty address stops the flow here, before anything is saved or opened.
        val url = binding.fieldUrl.getValue().toString()
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(mContext, "请输入地址信息")
            return
        }
        // Saving before opening means the next visit to this screen is prefilled with the same
        // address.
        writeTmpData(WebInfo(url))
        WebViewActivity.openUrl(getExecuteIntent(), url)
        finish()
    }

    /**
     * Holds the address that is persisted as a one-field JSON object with the key "url".
     */
    class WebInfo(
        var url: String
    )

    companion object {

        /** 是否清除了缓存数据 */
        const val CACHE_KEY_IS_CLEAR_DATA = "cache_key_is_clear_data"

        /** WebView页缓存KEY */
        private const val CACHE_KEY_WEB_DATA = "cache_key_web_data"

        /**
         * Returns null only when no string is stored under the key; a stored object without "url"
         * still yields a WebInfo, whose url is the empty string that optString returns for a
         * missing key.
         */
        fun readTmpData(): WebInfo? {
            val result =
                DataCacheUtils.getSqliteCache().readStr(CACHE_KEY_WEB_DATA, null) ?: return null
            val json = JSONObject(result)
            val url = json.optString("url")
            return WebInfo(url)
        }

        /**
         * Overwrites the single stored record, so only the most recently confirmed address is
         * kept.
         */
        fun writeTmpData(data: WebInfo) {
            DataCacheUtils.getSqliteCache().writeStr(
                CACHE_KEY_WEB_DATA,
                JSONObject().apply {
                    put("url", data.url)
                }.toString()
            )
        }
    }
}
