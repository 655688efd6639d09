/*
 * Keeps a background desktop sync running and publishes its status and last success time as state
 * flows. start runs two coroutines in appScope on the given dispatcher: a ticker that requests a
 * sync every minute and a collector that runs one cycle per request. triggerNow adds a request on
 * demand. Each cycle checks sign-in and connectivity first, then maps the orchestrator's result to
 * a state.
 */
package com.brarivex.app.sync

import com.brarivex.app.ui.sync.DesktopSyncState
import com.brarivex.app.ui.sync.DesktopSyncStateHolder
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DesktopSyncWorker(
    private val orchestrator: DesktopSyncOrchestrator,
    private val networkChecker: NetworkChecker,
    private val appScope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
    private val isAuthenticated: () -> Boolean,
) : DesktopSyncStateHolder {

    private val _state = MutableStateFlow<DesktopSyncState>(DesktopSyncState.Idle)
    override val state: StateFlow<DesktopSyncState> = _state.asStateFlow()

    private val _lastSyncAt = MutableStateFlow<Long?>(null)
    override val lastSyncAt: StateFlow<Long?> = _lastSyncAt.asStateFlow()

    /**
     * One replayed slot with DROP_OLDEST means tryEmit never fails, a request made before the
     * collector subscribes is kept for it, and however many requests arrive during a running
     * cycle, they collapse into a single follow-up run.
     */
    private val syncTrigger = MutableSharedFlow<Unit>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * The returned job owns both the ticker and the collector, so cancelling it stops both;
     * resetGhostLocks runs once before either starts.
     */
    fun start(): Job = appScope.launch(dispatcher) {
        orchestrator.resetGhostLocks()
        // Periodic ticker that requests a sync every interval
        launch {
            while (currentCoroutineContext().isActive) {
                syncTrigger.tryEmit(Unit)
                delay(SYNC_INTERVAL_MS.milliseconds)
            }
        }
        // Requests run one at a time because collect waits for runOnce to finish; this call
        // returns only when the job is cancelled.
        syncTrigger.collect { runOnce() }
    }

    fun triggerNow() { syncTrigger.tryEmit(Unit) }

    internal suspend fun runOnce() {
        // Sign-in is checked before the network, so a signed-out user sees Idle even when offline.
        if (!isAuthenticated()) { _state.value = DesktopSyncState.Idle; return }
        if (!networkChecker.isConnected()) { _state.value = DesktopSyncState.Offline; return }
        _state.value = DesktopSyncState.Syncing
        _state.value = try {
            when (orchestrator.runSyncCycle()) {
                SyncResult.Success -> {
                    // Set only on Success, so Failure or Retry keeps the previous timestamp.
                    _lastSyncAt.value = System.currentTimeMillis()
                    DesktopSyncState.Active
                }
                SyncResult.Failure, SyncResult.Retry -> DesktopSyncState.Error
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other exception shows Offline, while Failure and Retry show Error.
            DesktopSyncState.Offline
        }
    }

    companion object {
        private const val SYNC_INTERVAL_MS = 60_000L
    }
}
