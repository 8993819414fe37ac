/*
 * Pairs a WebView file-chooser callback with the Intent to launch. Results pass through the
 * overloads in turn: an ActivityResult becomes a result code and data,
 * FileChooserParams.parseResult turns those into URIs, and the URIs go to the callback.
 */
package com.torrarex.bridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.activity.result.ActivityResult

class BridgeFileChooser(private val filePathCallback: ValueCallback<Array<Uri>>, val intent: Intent) {

    fun result(result: ActivityResult?) {

        // A missing result counts as RESULT_CANCELED, passed to parseResult like any other code.
        result(result?.resultCode ?: Activity.RESULT_CANCELED, result?.data)

    }

    fun result(resultCode: Int, data: Intent?) {

        result(WebChromeClient.FileChooserParams.parseResult(resultCode, data))

    }

    /**
     * A null value is passed on unchanged to the callback.
     */
    fun result(value: Array<Uri>?) {

        filePathCallback.onReceiveValue(value)

    }

}
