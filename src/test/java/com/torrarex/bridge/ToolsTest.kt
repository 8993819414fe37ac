/*
 * Robolectric tests for the bridge's helpers. They cover AppPermission checks and registration
 * errors, AppEventBus delivery, UrlData parsing and the base64 string extensions.
 */
package com.torrarex.bridge

import android.Manifest
import android.content.Intent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    @Test
    fun permissionsGrantedAreNotAskedForAndUnregisteredIdsFail() {
        val activity = Robolectric.buildActivity(TestBridgeActivity::class.java).setup().get()
        val permission = activity.appPermission
        val both = listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // Only CAMERA is granted, so check and any are true while all is false. acquireAny
        // succeeds without showing any permission request.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(permission.check(Manifest.permission.CAMERA))
        assertFalse(permission.all(both))
        assertTrue(permission.any(both))
        assertTrue(Page.run(activity) { permission.acquireAny(both) })
        assertNull(shadowOf(activity).lastRequestedPermission)

        // An id that was never registered fails at once. The message names the type and the id.
        val unregistered = runCatching { Page.run(activity) { permission.acquire(Manifest.permission.RECORD_AUDIO, "other") } }
        assertEquals("AppPermission other must be registered before using it.", unregistered.exceptionOrNull()?.message)
        val unlaunched = runCatching { Page.run(activity) { activity.appLaunchForResult.launch(Intent(), "other") } }
        assertEquals("AppLaunchForResult other must be registered before using it.", unlaunched.exceptionOrNull()?.message)
    }

    @Test
    fun eventBusHandsEmittedEventsToSubscribers() = runBlocking {
        val bus = AppEventBus()
        val scope = AppScope()
        val event = object : IAppEvent {}
        val received = CompletableDeferred<IAppEvent>()
        bus.subscribe(scope) { received.complete(it) }
        // An event emitted before the subscription has started is lost, so emit until it is taken.
        withTimeout(5000) {
            // Re-emits every 10 ms; withTimeout fails the test if nothing arrives within 5
            // seconds. complete keeps only the first delivery.
            while (!received.isCompleted) {
                bus.emit(event)
                delay(10)
            }
        }
        assertSame(event, received.await())
        // Cancelling the scope stops the subscriber's collection.
        scope.cancel()
    }

    @Test
    fun urlDataParsesAddressesAndBase64RoundTrips() {
        // The address splits into scheme, host, path segments and query.
        assertEquals(
            UrlData("https", "example.com", listOf("game", "index.html"), "level=2"),
            UrlData.parse("https://example.com/game/index.html?level=2")
        )
        assertNull(UrlData.parse(null))
        val text = "Bulles ✓ 泡"
        // The round trip keeps non-ASCII text. The second check confirms standard base64 with
        // padding.
        assertEquals(text, text.btoa.atob)
        assertEquals("aGk=", "hi".btoa)
    }
}
