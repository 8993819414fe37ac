/*
 * Adapts a WebView PermissionRequest so camera and microphone resources map to Android
 * permissions, and the outcome grants or denies the whole request.
 */
package com.torrarex.bridge

import android.Manifest
import android.webkit.PermissionRequest

class MediaBridgePermission(private val permissionRequest: PermissionRequest) : BridgePermission {
    /**
     * Unmapped resources are skipped, and a null resource array gives an empty list.
     */
    override val permissions: List<String> = permissionRequest.resources?.mapNotNull {
        when (it) {
            PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
            PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
            else -> null
        }
    }.orEmpty()

    override fun result(isGranted: Boolean) {
        if (isGranted) {
            permissionRequest.grant(permissionRequest.resources)
        } else {
            permissionRequest.deny()
        }
    }
}
