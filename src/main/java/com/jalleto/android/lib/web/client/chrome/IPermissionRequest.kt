/*
 * Contract for answering and cancelling WebView requests to use device resources.
 */
package com.jalleto.android.lib.web.client.chrome

interface IPermissionRequest {
    fun onPermissionRequest(request: android.webkit.PermissionRequest?)
    fun onPermissionRequestCanceled(request: android.webkit.PermissionRequest?)
}
