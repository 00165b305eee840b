/*
 * Sends WebView JavaScript console output to LogUtils under this class's tag, giving each message
 * level its matching log priority.
 */
package com.jalleto.android.lib.web.client.chrome

import com.jalleto.android.core.base.util.LogUtils

class ConsoleMessage : IConsoleMessage {

    companion object {
        private var TAG = ConsoleMessage::class.java.simpleName
    }

    /**
     * Returns false only when the message level is null. A null message or any logged level
     * returns true, which tells WebView the message was handled. For example, an ERROR message
     * goes to LogUtils.e and yields true.
     */
    override fun onConsoleMessage(consoleMessage: android.webkit.ConsoleMessage?): Boolean {
        if (consoleMessage != null) {
            when (consoleMessage.messageLevel() ?: return false) {
                android.webkit.ConsoleMessage.MessageLevel.TIP -> {
                    LogUtils.v(TAG, consoleMessage.message())
                }
                android.webkit.ConsoleMessage.MessageLevel.LOG -> {
                    LogUtils.i(TAG, consoleMessage.message())
                }
                android.webkit.ConsoleMessage.MessageLevel.WARNING -> {
                    LogUtils.w(TAG, consoleMessage.message())
                }
                android.webkit.ConsoleMessage.MessageLevel.ERROR -> {
                    LogUtils.e(TAG, consoleMessage.message())
                }
                android.webkit.ConsoleMessage.MessageLevel.DEBUG -> {
                    LogUtils.d(TAG, consoleMessage.message())
                }
            }
        }
        return true
    }

}
