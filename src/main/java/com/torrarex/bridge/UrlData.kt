/*
 * Splits a URI string into scheme, host, path segments and query; parse returns null if that
 * throws.
 */
package com.torrarex.bridge

import android.net.Uri

data class UrlData(
    val scheme: String?,
    val host: String?,
    val pathSegments: List<String?>?,
    val query: String?
) {
    companion object {
        fun parse(uriString: String?): UrlData? {
            return runCatching {
                val uri = Uri.parse(uriString)
                // This return exits parse from the inline lambda, so getOrNull applies only after
                // a caught exception.
                return UrlData(
                    scheme = uri.scheme,
                    host = uri.host,
                    pathSegments = uri.pathSegments,
                    query = uri.query
                )
            }.getOrNull()
        }
    }
}
