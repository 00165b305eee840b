/*
 * Contract for handling WebView console messages and reporting whether each was consumed.
 */
package com.jalleto.android.lib.web.client.chrome

interface IConsoleMessage {
    fun onConsoleMessage(consoleMessage: android.webkit.ConsoleMessage?): Boolean
}
