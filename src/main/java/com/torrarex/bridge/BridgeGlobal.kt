/*
 * bridge runs a configuration block on a fresh BridgeBuilder and returns its handler map. atob and
 * btoa convert between UTF-8 text and Base64.
 */
package com.torrarex.bridge

import android.os.Build
import java.util.Base64

fun bridge(block: BridgeBuilder.() -> Unit): Map<String, suspend BridgeHandleScope.() -> Any?> {

    val bridgeBuilder = BridgeBuilder()

    block(bridgeBuilder)

    return bridgeBuilder.build()

}

fun bridgeMethod(name: String) = BridgeMethod(name)

/**
 * java.util.Base64 needs API 26 (O); older devices fall back to android.util.Base64.
 */
val String.atob get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Base64.getDecoder().decode(this).toString(Charsets.UTF_8) else android.util.Base64.decode(this, android.util.Base64.DEFAULT).toString(Charsets.UTF_8)

/**
 * On older devices, android.util.Base64 DEFAULT adds line breaks to the encoded output.
 */
val String.btoa get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Base64.getEncoder().encodeToString(this.toByteArray(Charsets.UTF_8)) else android.util.Base64.encodeToString(this.toByteArray(Charsets.UTF_8), android.util.Base64.DEFAULT)
