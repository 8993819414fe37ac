// Stand-in for the messaging SDK's service, which no registry here serves: a plain Android
// service whose onNewToken subclasses override.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
