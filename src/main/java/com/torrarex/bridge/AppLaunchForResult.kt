/*
 * Lets a suspend call start an Intent and wait for its activity result, keyed by id. register
 * builds a launcher for an id inside a callback flow collected in the activity's lifecycle scope,
 * and forwards each result to that id's shared flow. launch then starts the Intent and waits for
 * the next value on that flow. When that collection stops, the launcher is unregistered and both
 * map entries are removed.
 */
package com.torrarex.bridge

import android.content.Intent
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AppLaunchForResult {

    private val launchRequests = mutableMapOf<String, ActivityResultLauncher<Intent>>()
    private val launchResultFlows = mutableMapOf<String, MutableSharedFlow<ActivityResult>>()

    /**
     * The launcher callback sends each result into this flow; conflate keeps only the latest
     * result if the collector falls behind.
     */
    private fun activityResults(activity: AppCompatActivity, id: String): Flow<ActivityResult> =
        callbackFlow {
            checkMainThread()
            val newLauncher = activity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                trySend(result)
            }
            launchResultFlows[id] = MutableSharedFlow()
            launchRequests[id] = newLauncher
            // Drop the launcher and its result flow once collection stops
            awaitClose {
                newLauncher.unregister()
                launchResultFlows.remove(id)
                launchRequests.remove(id)
            }
        }.conflate()

    fun register(activity: AppCompatActivity, id: String = "") {
        // A second register for an id that already has a launcher is ignored, so each id has at
        // most one launcher.
        if (!launchRequests.containsKey(id)) {
            activityResults(activity, id)
                .onEach { result ->
                    launchResultFlows[id]?.emit(result)
                }
                .launchIn(activity.lifecycleScope)
        }
    }

    /**
     * Throws IllegalStateException for an unregistered id; otherwise suspends until the next
     * result is emitted for that id.
     */
    suspend fun launch(intent: Intent, id: String = ""): ActivityResult? = coroutineScope {
        checkRegistered(id)
        launchRequests[id]?.launch(intent)
        launchResultFlows[id]?.firstOrNull()
    }

    private fun checkRegistered(id: String) {
        check(launchRequests.containsKey(id)) { "AppLaunchForResult $id must be registered before using it." }
    }

    private fun checkMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) {
            "Expected to be called on the main thread but was " + Thread.currentThread().name
        }
    }
}
