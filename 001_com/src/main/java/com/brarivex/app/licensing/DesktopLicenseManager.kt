/*
 * Maintains an observable license status by combining a periodic server heartbeat with evaluation
 * of a locally persisted license snapshot. A heartbeat writes server data into the store and
 * recomputes update prompts, then refresh rebuilds the status from the store. The three state
 * flows start as null and return to null on reset. Heartbeats run in the supplied app scope until
 * its job is cancelled.
 */
package com.brarivex.app.licensing

import com.brarivex.app.network.LicenseApiService
import com.brarivex.app.network.LicenseHeartbeatResult
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.TelemetryEvent
import com.brarivex.app.update.AppUpdatePolicy
import com.brarivex.app.update.AvailableUpdate
import com.brarivex.app.update.RequiredUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Keeps the persisted license snapshot evaluated, runs the heartbeat, surfaces update state, and
 * reports lock entries to telemetry. Consumers observe [status].
 */
class DesktopLicenseManager(
    private val api: LicenseApiService,
    private val store: DesktopLicenseStore,
    private val appScope: CoroutineScope,
    private val machineCode: String,
    private val appVersion: String,
    private val isAuthenticated: () -> Boolean,
    private val crashReporter: CrashReporter,
    private val now: () -> Long = { System.currentTimeMillis() },
) {
    // Stays null until the first refresh, and again after reset, so observers must treat null as
    // "not yet evaluated".
    private val _status = MutableStateFlow<LicenseStatus?>(null)
    val status: StateFlow<LicenseStatus?> = _status.asStateFlow()

    private val _availableUpdate = MutableStateFlow<AvailableUpdate?>(null)
    val availableUpdate: StateFlow<AvailableUpdate?> = _availableUpdate.asStateFlow()

    private val _requiredUpdate = MutableStateFlow<RequiredUpdate?>(null)
    val requiredUpdate: StateFlow<RequiredUpdate?> = _requiredUpdate.asStateFlow()

    val currentMachineCode: String get() = machineCode

    /** Starts the heartbeat cadence. Runs an immediate refresh, then re-checks every interval. */
    fun start(): Job = appScope.launch {
        // Runs before the first delay so that status is filled immediately instead of after a full
        // interval.
        refresh()
        while (isActive) {
            // Cancelling the returned job interrupts this suspension and ends the loop.
            delay(HEARTBEAT_INTERVAL_MS)
            checkIn()
        }
    }

    /** Re-evaluates [status] from the persisted snapshot, advancing the store's watermark. */
    fun refresh() {
        val timestamp = now()
        // The watermark is advanced with the same timestamp before the snapshot is read, so the
        // evaluation sees the updated store.
        store.advanceWatermark(timestamp)
        val previous = _status.value
        val next = LicensePolicy.evaluate(store.state(), machineCode, timestamp)
        _status.value = next
        // Reports only on a transition into Blocked. Null to Blocked and Active to Blocked are
        // reported, but a repeated Blocked is not.
        if (next is LicenseStatus.Blocked && previous !is LicenseStatus.Blocked) {
            crashReporter.breadcrumb(TelemetryEvent.LicenseLocked(next.reason.name))
        }
    }

    /**
     * One heartbeat. While unauthenticated it only re-evaluates the local snapshot.
     */
    suspend fun checkIn() {
        // Without authentication no network call is made.
        if (!isAuthenticated()) {
            refresh()
            return
        }
        when (val result = api.heartbeat(machineCode, appVersion)) {
            is LicenseHeartbeatResult.Success -> {
                val response = result.response
                // Records the server's clock rather than now(), so server contact is stamped in
                // server time.
                store.recordServerContact(
                    at = response.serverTimeMillis,
                    state = response.state,
                    deviceStatus = response.deviceStatus,
                )
                // A null license leaves the previously stored license in place.
                response.license?.let { store.writeLicense(it) }
                _availableUpdate.value = AppUpdatePolicy.resolve(
                    latestVersion = response.latestVersion,
                    downloadUrl = response.downloadUrl,
                    runningVersion = appVersion,
                )
                _requiredUpdate.value = AppUpdatePolicy.required(
                    minimumVersion = response.minimumVersion,
                    downloadUrl = response.downloadUrl,
                    runningVersion = appVersion,
                )
            }
            // Failed heartbeats keep the last update values and the stored snapshot, but the
            // refresh below still re-evaluates status.
            LicenseHeartbeatResult.Unauthenticated, LicenseHeartbeatResult.Unreachable -> Unit
        }
        // Runs after any store writes so status reflects data just received.
        refresh()
    }

    /** Fire-and-forget check-in. */
    fun checkInNow(): Job = appScope.launch { checkIn() }

    /**
     * Clears in-memory status. The persisted snapshot is left untouched.
     */
    fun reset() {
        // Does not cancel the job from start, so the next heartbeat repopulates these flows.
        _status.value = null
        _availableUpdate.value = null
        _requiredUpdate.value = null
    }

    private companion object {
        /**
         * 6 h × 3,600,000 ms = 21,600,000 ms between heartbeats.
         */
        const val HEARTBEAT_INTERVAL_MS = 6L * 60L * 60L * 1000L
    }
}
