package com.lorrerio.bubbles

import android.app.Activity
import com.torrarex.bridge.BridgeActivity
import com.torrarex.bridge.Page
import com.torrarex.bridge.R
import com.torrarex.bridge.shows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start (README): Robolectric, the host here, creates the app from the manifest, launches its
 * launcher activity as a device would, runs it and prints what it shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // Resolved from the manifest as a home-screen launch would be, so a change of launcher
        // activity is followed here.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        // The cast holds only while the launcher activity is a BridgeActivity.
        val activity = Robolectric.buildActivity(type, launch).setup().get() as BridgeActivity
        Page.idle()
        println("Started ${activity.javaClass.simpleName} (app ${context.javaClass.simpleName})")
        println("Web view loaded: ${shadowOf(Page.webOf(activity)).lastLoadedUrl}")
        println("Overlay showing: ${activity.shows(R.id.overlay)}")
        println("Full screen: ${activity.isFullScreen.value}")
    }
}
