/*
 * Builds the list of runtime permissions needed on the running Android version and requests them
 * all through AppPermission, returning acquireAll's result.
 */
package com.lorrerio.bubbles

import android.Manifest
import android.os.Build

import com.torrarex.bridge.AppPermission

suspend fun AppPermission.acquireRequiredPermissions(id: String = ""): Boolean = buildList {
    // Below API 33 nothing is added, so the list is empty.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        add(Manifest.permission.POST_NOTIFICATIONS)
    }

}.let {
    acquireAll(it, id)
}
