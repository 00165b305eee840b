/*
 * Keeps its target address in the arguments Bundle, which setUrl writes and every other method
 * reads through getWebUrl. The page loads on an onShow that finds a url. The web view's pause,
 * resume and destroy calls are forwarded only while a url is present.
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

/**
 * Shows a web page from the "url" argument, or the imgShow placeholder when no usable url was set;
 * the first of the pooled Home3Web fragments, same rules as Home3Web2..9.
 */
class Home3Web1Fragment : AppFragment(), IHomeWebFragment {


    /*************************************************** 普通属性  */


    private var binding: FragmentHomeOneMapBinding? = null


    /*************************************************** 生命周期  */


    override fun setUrl(url: String?) {
        // A Fragment rejects new arguments once its state has been saved, so setUrl has to run
        // before that.
        val bundle = Bundle()
        bundle.putString("url", url)
        // Replaces any earlier arguments Bundle, so only the newest url is kept; a null url ends
        // up as no page.
        arguments = bundle
    }

    override fun getUrl(): String? {
        return getWebUrl()
    }

    override fun goBack(callback: ((Boolean) -> Unit)) {
        // Before the view exists, the callback is never called.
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
        val layoutParams = binding?.viewImmersion?.layoutParams
        // Sets the spacer to the status bar height so the content starts below the bar.
        layoutParams?.height = heightPx
        binding?.viewImmersion?.layoutParams = layoutParams
    }

    override fun onShow(data: Bundle?, params: Any?, isFirst: Boolean) {
        super.onShow(data, params, isFirst)
        // A finishing activity gets neither the status bar change nor a page load.
        if (activity?.isFinishing == true) {
            return
        }
        (activity as? AppActivity)?.setStatusBarStyle(BaseActivity.StatusBarStyle.BLACK)
        // This runs on every show, and initWebView's own visibility check stops repeated loads.
        initWebView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.webView?.onCreate(this)
    }


    override fun onPause() {
        super.onPause()
        // Without a url the web view was never loaded, so its lifecycle calls are skipped.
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
        // The arguments may be unset, so null is returned instead of letting requireArguments
        // throw.
        var url: String? = null
        if (arguments != null) {
            url = requireArguments().getString("url", null)
        }
        // Null and "" both count as no url, so an empty string shows the placeholder rather than
        // loading a blank page.
        return if (url == null) {
            null
        } else if (TextUtils.isEmpty(url)) null else url
    }

    /**
     * 加载地图
     */
    private fun initWebView() {
        // A visible web view means the page was already loaded, so later onShow calls do not
        // reload it or reset its history.
        if (binding?.webView != null && binding?.webView!!.visibility == View.VISIBLE) {
            return
        }
        val url = getWebUrl()
        // This branch leaves the web view GONE, so a later onShow, after setUrl has given an
        // address, passes the guard above and loads the page.
        if (url == null) {
            binding?.webView?.visibility = View.GONE
            binding?.imgShow?.setVisibility(View.VISIBLE)
        } else {
            binding?.webView?.visibility = View.VISIBLE
            binding?.imgShow?.setVisibility(View.GONE)
            // onCreate runs again here, after onViewCreated has already called it, and immediately
            // before loadUrl.
            binding?.webView?.onCreate(this)
            binding?.webView?.loadUrl(url)
        }
    }
}
