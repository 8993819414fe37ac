/*
 * Lists permissions to request and takes back whether they were granted.
 */
package com.torrarex.bridge

interface BridgePermission {
    val permissions: List<String>
    fun result(isGranted: Boolean)
}
