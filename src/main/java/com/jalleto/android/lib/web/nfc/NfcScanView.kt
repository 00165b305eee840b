/*
 * A RelativeLayout that inflates the NFC scan layout and fills itself with it. The hint comes from
 * the XML attribute or setHint, and the background image from a URL or a bundled image. A looping
 * animation slides the scan image downward. Pair startAnimation with stopAnimation, since the
 * animation repeats until cleared.
 */
package com.jalleto.android.lib.web.nfc

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.jalleto.android.lib.web.R
import com.jalleto.android.lib.web.databinding.ViewLibWebNfcScanBinding
import android.view.animation.TranslateAnimation

/**
 * NFC扫描View
 */
class NfcScanView : RelativeLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Every constructor chains here. The layout is inflated without a parent and then added with
     * MATCH_PARENT so it fills the view. The typed array is recycled once the hint is read.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = ViewLibWebNfcScanBinding.inflate(LayoutInflater.from(context), null, false)
        addView(binding.root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NfcScanView)
        val hint = typedArray.getString(R.styleable.NfcScanView_hint)
        typedArray.recycle()
        binding.tvHint.text = hint
    }

    private val binding: ViewLibWebNfcScanBinding

    /**
     * 设置提示文本
     */
    fun setHint(hint: String?) {
        binding.tvHint.text = hint
    }

    /**
     * 设置背景
     */
    fun setBackground(url: String?) {
        // A null URL shows the bundled image as imgShow's background. Any other value is loaded by
        // Glide into imgShow, with the request bound to this view.
        if (url == null) {
            binding.imgShow.setBackgroundResource(R.mipmap.ic_lib_web_nfc_scan_bg)
        } else {
            Glide.with(this)
                .load(Uri.parse(url))
                .into(binding.imgShow)
        }
    }

    /**
     * 开始动画
     */
    fun startAnimation() {
        // X stays at 0 while Y moves from 0 to 0.9 of the parent's height. For a 1000px parent,
        // the image travels 900px in 3 seconds, then jumps back to the top and repeats forever.
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, .9f
        )
        translateAnimation.duration = 3000L
        translateAnimation.repeatCount = Animation.INFINITE
        translateAnimation.repeatMode = Animation.RESTART
        binding.imgScan.startAnimation(translateAnimation)
    }

    /**
     * 停止动画
     */
    fun stopAnimation() {
        // Clearing is the only way the infinite animation stops.
        binding.imgScan.clearAnimation()
    }
}
