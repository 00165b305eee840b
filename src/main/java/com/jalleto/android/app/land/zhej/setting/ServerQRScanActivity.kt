/*
 * Scans a QR code with the scanner view and returns its text to the caller. The ScannerView is set
 * up in onCreate, follows the activity through onResume and onPause, and has its listener cleared
 * in onDestroy. When a scan completes with non-empty text, the text is put under QR_SCAN_RESULT,
 * the result is set to RESULT_OK and the screen closes. A missing or empty text leaves the scanner
 * running.
 */
package com.jalleto.android.app.land.zhej.setting

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils

import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.zhej.R
import com.jalleto.android.core.scan.OnScannerCompletionListener
import com.jalleto.android.core.scan.ScannerView
import com.jalleto.android.frame.device.GApplicationInfo
import com.jalleto.android.gt.base.view.NavBarView
import com.google.zxing.Result
import com.google.zxing.client.result.ParsedResult

/**
 *
 * 描述：扫码添加服务Activiyt
 */
class ServerQRScanActivity : AppActivity(), OnScannerCompletionListener {
    /**
     * 开关当前activity是否启动服务
     */
    override fun isStartService(): Boolean {
        return false
    }

    override fun onNewVersionProcess(applicationInfo: GApplicationInfo?):Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_setting_qr_scan)
        findViewById<NavBarView>(R.id.navBarView).setOnLeftClickListener { finish() }
        findViewById<ScannerView>(R.id.scannerView).setDrawText(getString(R.string.base_setting_server_scanner_view_hint), true)
        findViewById<ScannerView>(R.id.scannerView).setOnScannerCompletionListener(this)
    }

    override fun onResume() {
        super.onResume()
        // ScannerView is driven by the activity's lifecycle, so each onResume here is matched by
        // the onPause below.
        findViewById<ScannerView>(R.id.scannerView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<ScannerView>(R.id.scannerView).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listener stops completion calls from reaching an activity that is being
        // destroyed.
        findViewById<ScannerView>(R.id.scannerView).setOnScannerCompletionListener(null)
    }

    override fun isImmersionLayout(): Boolean {
        return true
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        findViewById<NavBarView>(R.id.navBarView).setImmersionHeight(barHeight)
    }

    override fun onScannerCompletion(result: Result?, parsedResult: ParsedResult?, barcode: Bitmap?) {
        val qrContent = result?.text
        // Only non-empty text ends the scan; a null result or empty text is ignored so scanning
        // can go on.
        if (!TextUtils.isEmpty(qrContent)) {
            val data = Intent()
            data.putExtra(QR_SCAN_RESULT, qrContent)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    companion object {
        /**
         * 扫码成功返回结果标识
         */
        const val QR_SCAN_RESULT = "result"
    }
}
