/*
 * Receives Firebase Cloud Messaging token refreshes and passes each one to the base service
 * unchanged.
 */
package com.lorrerio.bubbles

import com.google.firebase.messaging.FirebaseMessagingService

class FcmService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

}
