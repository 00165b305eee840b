/*
 * Hosts a web page in a home screen fragment and falls back to an image when no address is stored.
 * setUrl writes the address into the arguments, and getWebUrl turns a missing or empty value into
 * null. On each show, initWebView either loads the address in the web view or hides it and shows
 * the image. The web view's pause, resume and destroy calls are passed on only while an address
 * exists.
 */
package com.jalleto.android.app.land.zhej.home

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.zhej.databinding.FragmentHomeOneMapBinding
import com.jalleto.android.lib.base.BaseActivity

class Home3Web9Fragment : AppFragment(), IHomeWebFragment {

    private var binding: FragmentHomeOneMapBinding? = null

    /**
     * Any earlier arguments are dropped; setUrl("") behaves like setting no address.
     */
    override fun setUrl(url: String?) {
        val b = Bundle()
        b.putString("url", url)
        arguments = b
    }

    override fun getUrl(): String? {
        return getWebUrl()
    }

    override fun goBack(callback: (result: Boolean) -> Unit) {
        binding?.webView?.goBack(callback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHomeOneMapBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun immersionLayoutInit(immersionHeight: Int) {
        super.immersionLayoutInit(immersionHeight)
        // Copies the immersion height into the spacer view's layout params, so content starts
        // below the status bar area.
        binding?.viewImmersion?.layoutParams = binding?.viewImmersion?.layoutParams?.apply {
            height = immersionHeight
        }
    }

    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        // A finishing activity gets no status bar change and no page load.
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
        // With no stored address the web view was never loaded, so the pause is not forwarded.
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

    private fun getWebUrl(): String? {
        // Returns null for an absent key; the empty check below covers "".
        val str: String? = arguments?.getString("url", null) ?: return null
        if (TextUtils.isEmpty(str)) {
            return null
        }
        return str!!
    }

    private fun initWebView() {
        // Once the web view is visible the page was loaded before, so repeated onShow calls keep
        // the current page.
        if (binding?.webView?.visibility == View.VISIBLE) {
            return
        }
        val str = getWebUrl()
        if (str == null) {
            binding?.webView?.isGone = true
            binding?.imgShow?.isVisible = true
        } else {
            binding?.webView?.isVisible = true
            binding?.imgShow?.isGone = true
            binding?.webView?.loadUrl(str)
        }
    }
}
