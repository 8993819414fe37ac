/*
 * Requests Android runtime permissions from coroutines. register stores a
 * RequestMultiplePermissions launcher and a shared result flow under an id, and forwards every
 * callback result into that flow from the activity's lifecycleScope. acquireAll and acquireAny
 * check current grants first and launch a request only when those are not satisfied. Then they
 * suspend until the id's flow emits. Using an id that was never registered throws
 * IllegalStateException from checkRegistered.
 */
package com.torrarex.bridge

import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.coroutineScope

class AppPermission(private val context: Context) {

    /**
     * Any object can use this to perform permission checks, to make things easier, don't forget to
     * register this before the activity is started, as the launchers and result flows below are
     * created on registration
     */
    private val permissionRequests = mutableMapOf<String, ActivityResultLauncher<Array<String>>>()
    private val permissionResultFlows = mutableMapOf<String, MutableSharedFlow<PermissionResult>>()
    /**
     * Skipped when a launcher is already stored for the id, so a repeated call for the same id
     * does nothing.
     */
    fun register(activity: AppCompatActivity, id: String = "") {
        if (id !in permissionRequests) {
            // The collection lives in the activity's lifecycleScope, so cancelling that scope runs
            // the awaitClose cleanup.
            activityResults(activity, id).onEach { permissions ->
                permissionResultFlows[id]?.emit(PermissionResult(permissions))
            }.launchIn(activity.lifecycleScope)
        }
    }

    /**
     * With camera granted and microphone denied, all returns false and any returns true; an empty
     * list gives true for all and false for any.
     */
    fun all(permissions: List<String>): Boolean = check(permissions).isAllGranted
    fun check(permission: String) = all(listOf(permission))
    fun any(permissions: List<String>) = check(permissions).isAnyGranted

    /**
     * Coroutine with [CoroutineScope] will return the permission status of [List] supplied, we
     * don't return immediately as the permission dialog will be open asynchronously, meaning, user
     * needs to grant permission first, then the value will be returned
     */
    suspend fun acquireAll(permissions: List<String>, id: String = ""): Boolean =
        coroutineScope {
            // Already granted permissions return without showing a dialog; a null result counts as
            // not granted.
            when (all(permissions)) {
                true -> true
                false -> acquire(permissions, id)?.isAllGranted ?: false
            }
        }

    suspend fun acquire(permission: String, id: String = ""): Boolean {
        return acquireAll(listOf(permission), id)
    }

    suspend fun acquireAny(permissions: List<String>, id: String = ""): Boolean =
        coroutineScope {
            // Any single granted permission is enough to skip the request.
            when (any(permissions)) {
                true -> true
                false -> acquire(permissions, id)?.isAnyGranted ?: false
            }
        }

    /* private functions section */

    private fun activityResults(activity: AppCompatActivity, id: String): Flow<Map<String, Boolean>> =
        callbackFlow {
            checkMainThread()
            // conflate below keeps only the newest permission map when the collector falls behind.
            val callback = ActivityResultCallback<Map<String, Boolean>> { permissions ->
                trySend(permissions)
            }
            val resultLauncher =
                activity.registerForActivityResult(
                    ActivityResultContracts.RequestMultiplePermissions(),
                    callback
                )
            // The shared flow has no replay, so only results emitted after acquire starts
            // collecting reach it.
            permissionResultFlows[id] = MutableSharedFlow()
            permissionRequests[id] = resultLauncher
            // Runs when collection is cancelled; it unregisters the launcher and drops both map
            // entries for the id.
            awaitClose {
                resultLauncher.unregister()
                permissionResultFlows.remove(id)
                permissionRequests.remove(id)
            }
        }.conflate()

    /**
     * Returns the first result emitted for the id after the launch.
     */
    private suspend fun acquire(permissions: List<String>, id: String = ""): PermissionResult? =
        coroutineScope {
            checkRegistered(id)
            permissionRequests[id]?.launch(permissions.toTypedArray())

            permissionResultFlows[id]?.firstOrNull()
        }

    /**
     * Maps each permission to whether ContextCompat reports PERMISSION_GRANTED.
     */
    private fun check(permissions: List<String>): PermissionResult {
        return PermissionResult(
            permissions.associateWith {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
        )
    }

    private fun checkRegistered(id: String) {
        check(id in permissionRequests) { "AppPermission $id must be registered before using it." }
    }

    private fun checkMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) {
            "Expected to be called on the main thread but was ${Thread.currentThread().name}"
        }
    }

    /**
     * Both flags are computed once, when the result is built.
     */
    private data class PermissionResult(
        val permissions: Map<String, Boolean>,
    ) {
        val isAnyGranted = permissions.values.any { it }
        val isAllGranted = permissions.values.all { it }
    }

    companion object {
        private const val TAG = "AppPermission"
    }

}
