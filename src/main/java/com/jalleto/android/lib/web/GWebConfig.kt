/*
 * Holds the library's global constant, its version string.
 */
package com.jalleto.android.lib.web

/**
 * 全局变量
 */
object GWebConfig {
    /**
     * Compile-time version constant for the GWebView library.
     */
    const val VERSION = "GWebView/1.0.0"

}
