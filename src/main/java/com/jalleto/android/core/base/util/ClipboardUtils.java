/*
 * Puts plain text on the system clipboard as a single-item clip, and does nothing when the
 * clipboard service is unavailable.
 */
package com.jalleto.android.core.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板工具类
 */
public final class ClipboardUtils {

    private ClipboardUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyText(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // "text" is only the clip's label. The new clip replaces whatever was on the
            // clipboard.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
