package com.brarivex.app.telemetry

import com.brarivex.app.session.DesktopSessionManager
import com.brarivex.app.session.DesktopSessionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Wire the session manager into the reporter: on login set the user + distributor /
 * role / machine tags; on logout clear the user and drop those tags. Cancelling the
 * receiver scope ends the collection. `collectLatest` cancels a still-running
 * identify() when the session state changes again (e.g. a rapid login→logout), so a
 * logout can't be overtaken by a stale logged-in identify.
 *
 * `machine_code` is passed in once and is constant for the collection, not read per-event.
 */
fun CoroutineScope.bindDesktopTelemetryIdentity(
    sessionManager: DesktopSessionManager,
    crashReporter: CrashReporter,
    machineCode: String,
): Job = launch {
    // A missing distributor id is sent as an empty string rather than skipping identify, so the
    // employee id and role are still set.
    sessionManager.state.collectLatest { state ->
        when (state) {
            is DesktopSessionState.LoggedIn -> crashReporter.identify(
                TelemetryIdentity(
                    distributorId = sessionManager.distributorId().orEmpty(),
                    employeeId = state.employeeId,
                    role = state.employeeRole,
                    machineCode = machineCode,
                ),
            )
            // With SentryCrashReporter, null resets the user and removes the distributor, role and
            // machine tags, but the surface tag stays.
            DesktopSessionState.LoggedOut -> crashReporter.identify(null)
        }
    }
}
