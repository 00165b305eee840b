/*
 * Shows a barcode scanner screen whose top bar (back icon, title, colours) and hint text are taken
 * from optional intent extras, and returns the first non-empty scanned text to the caller.
 * onCreate inflates the binding and registers this activity as the scanner's completion listener.
 * The activity's resume and pause are passed on to the scanner view, and the listener is detached
 * in onDestroy. onScannerCompletion sets RESULT_OK with the text under RESULT_KEY_DATA and
 * finishes.
 */
package com.jalleto.android.lib.web.zxing

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.RelativeLayout

import com.jalleto.android.core.base.util.StringUtils
import com.jalleto.android.core.scan.OnScannerCompletionListener
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.web.R
import com.jalleto.android.lib.web.databinding.ActivityLibWebZxingQrcodeScanBinding
import com.jalleto.android.lib.widget.view.TopMenuInfo
import com.google.zxing.Result
import com.google.zxing.client.result.ParsedResult

class QRCodeScanActivity : BaseActivity(), OnScannerCompletionListener {
    companion object {
        const val INTENT_KEY_TITLE = "title" // 标题
        const val INTENT_KEY_BACK_URL = "backUrl" // 返回图片地址
        const val INTENT_KEY_TITLE_COLOR = "titleColor" // 标题字体颜色（0x开头，#使用0x代替）
        const val INTENT_KEY_BACKGROUND_COLOR = "backgroundColor" // 标题背景色（0x开头，#使用0x代替）
        const val INTENT_KEY_HINT_TEXT = "hintText" // 提示文字
        const val RESULT_KEY_DATA = "data" // 回传扫描数据
    }

    /**
     * Assigned in onCreate, so immersionLayoutInit touches this lateinit property safely only
     * after onCreate has inflated it.
     */
    private lateinit var binding: ActivityLibWebZxingQrcodeScanBinding

    override fun isImmersionLayout(): Boolean {
        return true
    }
    override fun getStatusBarStyle(): BaseActivity.StatusBarStyle {
        return super.getStatusBarStyle()
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        // Gives the spacer view the status bar height so the content starts below the bar; the
        // cast assumes the spacer's parent is a RelativeLayout.
        var lp: RelativeLayout.LayoutParams = binding.viewImmersion.layoutParams as RelativeLayout.LayoutParams
        lp.height = barHeight
        binding.viewImmersion.layoutParams = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLibWebZxingQrcodeScanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val title = intent.getStringExtra(INTENT_KEY_TITLE)
        val backUrl = intent.getStringExtra(INTENT_KEY_BACK_URL)
        val titleColor = intent.getStringExtra(INTENT_KEY_TITLE_COLOR)
        val backgroundColor = intent.getStringExtra(INTENT_KEY_BACKGROUND_COLOR)
        val hintText = intent.getStringExtra(INTENT_KEY_HINT_TEXT)
        // A null or empty backUrl falls back to the bundled back drawable. Either back button
        // finishes without setting a result, so the caller gets Android's default RESULT_CANCELED.
        if (TextUtils.isEmpty(StringUtils.parseEmpty(backUrl))) {
            binding.topLayout.setLeftMenu(TopMenuInfo(R.drawable.selector_lib_web_top_back) {
                finish()
            })
        } else {
            binding.topLayout.setLeftMenu(TopMenuInfo(backUrl) {
                finish()
            })
        }
        if (!TextUtils.isEmpty(StringUtils.parseEmpty(title))) {
            binding.topLayout.setTitle(title)
        }
        if (!TextUtils.isEmpty(StringUtils.parseEmpty(backgroundColor))) {
            // For example "0xFF3366" becomes "#FF3366" before parsing; Color.parseColor throws
            // IllegalArgumentException on a malformed value.
            binding.topLayout.setBackgroundColor(Color.parseColor(backgroundColor!!.replace("0x", "#")))
        }
        if (!TextUtils.isEmpty(StringUtils.parseEmpty(titleColor))) {
            binding.topLayout.setTitleColor(Color.parseColor(titleColor!!.replace("0x", "#")))
        }
        // This check uses TextUtils.isEmpty directly, so a null or empty hint shows the bundled
        // default string.
        val drawText = if (TextUtils.isEmpty(hintText)) getString(R.string.lib_web_zxing_qrcode_scan_hint) else hintText
        binding.scannerView.setDrawText(drawText, true)
        binding.scannerView.setOnScannerCompletionListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Forwarded so the scanner view resumes and pauses along with the activity.
        binding.scannerView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.scannerView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached so the scanner view no longer calls back into this destroyed activity.
        binding.scannerView.setOnScannerCompletionListener(null)
    }

    override fun onScannerCompletion(rawResult: Result?, parsedResult: ParsedResult?, barcode: Bitmap?) {
        val text = rawResult?.text
        // A null result or empty text is ignored and the screen stays open for another scan.
        if (!TextUtils.isEmpty(text)) {
            val rst = Intent()
            rst.putExtra(RESULT_KEY_DATA, text)
            setResult(RESULT_OK, rst)
            finish()
        }
    }
}
