/*
 * Scans QR codes with a camera view and hands each decoded text to another screen. onCreate
 * registers this activity as the scanner view's completion listener, and onResume and onPause pass
 * the lifecycle on to that view. On completion, non-empty text goes first to
 * SystemUtils.openActivity. If that returns false, the text is shown in ScanContentShowActivity
 * instead. Either way, this screen finishes.
 */
package com.jalleto.android.app.land.scan

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.databinding.ActivityLandScanBinding
import com.jalleto.android.app.land.base.utils.SystemUtils
import com.jalleto.android.core.scan.OnScannerCompletionListener
import com.jalleto.android.lib.base.BaseActivity
import com.google.zxing.Result
import com.google.zxing.client.result.ParsedResult

/**
 * @describe 扫码-二维码页面
 *
 */
class ScanQRCodeActivity : AppActivity(), OnScannerCompletionListener {
    /** ViewBinding实例 */
    private lateinit var binding: ActivityLandScanBinding

    override fun getStatusBarStyle() = BaseActivity.StatusBarStyle.BLACK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLandScanBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        binding.navBarView.setOnLeftClickListener { finish() }
        binding.scannerView.setOnScannerCompletionListener(this)
    }

    /**
     * 沉浸式状态栏初始化高度
     * @param barHeight 状态栏高度
     */
    override fun immersionLayoutInit(barHeight: Int) {
        binding.navBarView.setImmersionHeight(barHeight)
    }

    override fun onResume() {
        super.onResume()
        binding.scannerView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.scannerView.onPause()
    }

    override fun onScannerCompletion(rawResult: Result?, parsedResult: ParsedResult?, barcode: Bitmap?) {
        // A null result or null text returns without finishing, so the scanning screen stays open.
        // Empty text does the same on the next line.
        val content = rawResult?.text ?: return
        if(TextUtils.isEmpty(content)) return
        //打开
        val exe = getExecuteIntent()
        // True means the content was already opened, so only the false branch starts the plain
        // text screen.
        if (SystemUtils.openActivity(exe, content)) finish()
        else {
            ScanContentShowActivity.startPage(exe, content)
            finish()
        }
    }
}
