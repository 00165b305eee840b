package com.jalleto.android.core.scan;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * 扫码完成回调，在主线程调用
 */
public interface OnScannerCompletionListener {
    /**
     * 扫描成功后调用
     *
     * @param rawResult    原始的解码结果（文本、码制等）
     * @param parsedResult 按内容类型解析后的结果（网址、文本、ISBN等）
     * @param barcode      解码所用的图像（灰度缩略图），可能为null
     */
    void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
