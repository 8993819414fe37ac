package com.lorrerio.bubbles

import android.content.Context
import android.content.Intent

object Helpers {

    /**
     * Opens the system share sheet with the text.
     */
    fun shareText(context: Context, text: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // A null title leaves the chooser's heading to the system.
        context.startActivity(Intent.createChooser(send, null))
    }
}
