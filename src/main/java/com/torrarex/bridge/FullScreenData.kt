/*
 * Pairs a view with its WebChromeClient custom-view callback; either may be null.
 */
package com.torrarex.bridge

import android.view.View
import android.webkit.WebChromeClient

class FullScreenData(
    val view: View?,
    val callback: WebChromeClient.CustomViewCallback?
)
