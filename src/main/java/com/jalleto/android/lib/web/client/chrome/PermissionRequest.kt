/*
 * Answers WebView permission requests by checking the origin host, mapping audio and video capture
 * to the Android runtime permissions to ask webHelper for, then granting or denying the whole
 * request from that result.
 */
package com.jalleto.android.lib.web.client.chrome

import android.Manifest
import android.net.Uri
import com.jalleto.android.lib.web.GWebHelper

class PermissionRequest(var webHelper: GWebHelper) : IPermissionRequest {
    override fun onPermissionRequest(request: android.webkit.PermissionRequest?) {
        // A null request, or one with no resources list, returns without being granted or denied.
        val resources = request?.resources ?: return
        // Only the host of the page the app itself loaded is granted anything.
        if (request.origin?.host != Uri.parse(webHelper.url).host) {
            request.deny()
            return
        }
        val permissions = mutableListOf<String>()
        if (resources.contains(android.webkit.PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }
        if (resources.contains(android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
            permissions.add(Manifest.permission.CAMERA)
        }
        // With no capture resource requested, nothing needs a runtime permission, so everything is
        // granted at once; otherwise the full resource list, including any non-capture items, is
        // granted only in the success callback.
        if (permissions.isEmpty()) {
            request.grant(request.resources)
        } else {
            webHelper.requestPermissions(
                permissions.toTypedArray(),
                success = {
                    request.grant(request.resources)
                },
                error = {
                    request.deny()
                }
            )
        }
    }

    /**
     * A canceled request is denied; a null one is ignored.
     */
    override fun onPermissionRequestCanceled(request: android.webkit.PermissionRequest?) {
        request?.deny()
    }
}
