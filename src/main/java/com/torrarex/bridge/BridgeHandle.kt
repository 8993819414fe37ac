package com.torrarex.bridge

/**
 * A native handle the page calls by name; what it returns answers an ASYNC call.
 */
typealias BridgeHandle = suspend BridgeHandleScope.() -> Any?
