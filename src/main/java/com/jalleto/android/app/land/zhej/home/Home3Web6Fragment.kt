/*
 * Hosts one web page in a fragment, reading its address from the "url" argument that setUrl
 * stores, and shows a placeholder image when no address is set. onCreateView fills the binding
 * that every other method reaches through null-safe calls. Loading waits for onShow, which skips a
 * finishing activity, switches the status bar to black and then calls initWebView. Because
 * initWebView uses the web view's visibility as its "already loaded" flag, repeated onShow calls
 * load the page only once.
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

class Home3Web6Fragment : AppFragment(), IHomeWebFragment {

    override fun setUrl(url: String?) {
        // A new bundle replaces any earlier arguments rather than adding to them.
        val bundle = Bundle()
        bundle.putString("url", url)
        arguments = bundle
    }

    override fun getUrl(): String? {
        return getWebUrl()
    }

    //返回
    override fun goBack(callback: (b: Boolean) -> Unit) {
        // The result is delivered through the callback, not returned, and only when the binding
        // exists.
        binding?.webView?.goBack(callback)
    }

    private var binding: FragmentHomeOneMapBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHomeOneMapBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        var lp = binding?.viewImmersion?.layoutParams
        lp?.height = barHeight
        binding?.viewImmersion?.layoutParams = lp
    }

    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        // The status bar style is set on every show, not only the first, since isFirst is not
        // checked.
        super.onShow(data, obj, isFirst)
        if (activity?.isFinishing == true) {
            return
        } else {
            (activity as? AppActivity)?.setStatusBarStyle(BaseActivity.StatusBarStyle.BLACK)
        }
        initWebView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.webView?.onCreate(this)
    }
    
    override fun onPause() {
        super.onPause()
        // When no address is set, initWebView left the web view hidden and unloaded, so the pause,
        // resume and destroy hooks skip it.
        if (getWebUrl() == null) return
        binding?.webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (getWebUrl() == null) return
        binding?.webView?.onResume()
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        if (getWebUrl() == null) return
        binding?.webView?.onDestroy()
    }
    
    private fun getWebUrl(): String? {
        // Example: "url" = "" passes the elvis step but fails the isEmpty check and returns null.
        var webUrl = arguments?.getString("url", null)?:return null
        if (TextUtils.isEmpty(webUrl)) return null
        return webUrl
    }
    
    private fun initWebView() {
        // already shown, nothing to load again
        if (binding?.webView?.visibility == View.VISIBLE) return
        // An address set after an earlier image-only show still loads here, because that pass left
        // the web view GONE.
        var webUrl = getWebUrl()
        if (webUrl == null) {
            binding?.webView?.visibility = View.GONE
            binding?.imgShow?.visibility = View.VISIBLE
        } else {
            binding?.webView?.visibility = View.VISIBLE
            binding?.imgShow?.visibility = View.GONE
            binding?.webView?.onCreate(this)
            binding?.webView?.loadUrl(webUrl)
        }
    }

}
