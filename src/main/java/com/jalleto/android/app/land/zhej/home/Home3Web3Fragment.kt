/*
 * Shows a web page whose address comes from the fragment arguments, or shows an image in its place
 * when that address is missing or empty. setUrl stores the address, getWebUrl reads it back, and
 * each onShow runs initWebView to pick between the web view and the image. The web view is loaded
 * only while it is not yet visible. The pause, resume and destroy callbacks reach the web view
 * only when an address is present.
 */
package com.jalleto.android.app.land.zhej.home

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.zhej.databinding.FragmentHomeOneMapBinding
import com.jalleto.android.lib.base.BaseActivity

class Home3Web3Fragment : AppFragment(), IHomeWebFragment {


    /*************************************************** 普通属性  */


    private var binding: FragmentHomeOneMapBinding? = null


    /*************************************************** 生命周期  */


    override fun setUrl(url: String?) {
        // Replaces any earlier arguments, so only the latest address is kept. A null url is stored
        // as null and later reads as no address.
        val bundle = Bundle()
        bundle.putString("url", url)
        arguments = bundle
    }

    override fun getUrl(): String? {
        return getWebUrl()
    }

    override fun goBack(callback: ((Boolean) -> Unit)) {
        // When binding or its web view is null, nothing runs and the callback is not invoked.
        binding?.webView?.goBack(callback)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentHomeOneMapBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * 状态栏初始化监听
     */
    override fun immersionLayoutInit(heightPx: Int) {
        super.immersionLayoutInit(heightPx)
        // Sets the spacer view's height to heightPx, the status bar height passed in, so the
        // content below starts under the bar.
        val layoutParams = binding?.viewImmersion?.layoutParams
        layoutParams?.height = heightPx
        binding?.viewImmersion?.layoutParams = layoutParams
    }

    override fun onShow(data: Bundle?, params: Any?, isFirst: Boolean) {
        super.onShow(data, params, isFirst)
        // Stops before the status bar and web view setup once the host activity is finishing.
        if (activity?.isFinishing == true) {
            return
        }
        (activity as? AppActivity)?.setStatusBarStyle(BaseActivity.StatusBarStyle.BLACK)
        initWebView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.webView?.onCreate(this)
    }


    override fun onPause() {
        super.onPause()
        // Without an address the web view stays hidden, so its lifecycle calls are not forwarded.
        if (getWebUrl() == null) {
            return
        }
        binding?.webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (getWebUrl() == null) {
            return
        }
        binding?.webView?.onResume()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        if (getWebUrl() == null) {
            return
        }
        binding?.webView?.onDestroy()
    }

    /**
     * 获取进入参数----地址
     */
    private fun getWebUrl(): String? {
        var url: String? = null
        if (arguments != null) {
            url = requireArguments().getString("url", null)
        }
        // Treats a missing value and an empty string the same way. For example, "" returns null,
        // just as an absent key does.
        return if (url == null) {
            null
        } else if (TextUtils.isEmpty(url)) null else url
    }

    /**
     * 加载地图
     */
    private fun initWebView() {
        // A visible web view means a page was already loaded, so later onShow calls return here
        // instead of loading it again.
        if (binding?.webView != null && binding?.webView!!.visibility == View.VISIBLE) {
            return
        }
        val url = getWebUrl()
        // With no address, the image takes the web view's place.
        if (url == null) {
            binding?.webView?.visibility = View.GONE
            binding?.imgShow?.setVisibility(View.VISIBLE)
        } else {
            binding?.webView?.visibility = View.VISIBLE
            binding?.imgShow?.setVisibility(View.GONE)
            binding?.webView?.onCreate(this)
            binding?.webView?.loadUrl(url)
        }
    }
}
