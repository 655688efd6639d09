package com.brarivex.app.sync

import com.brarivex.app.network.SessionEndedException
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase
import com.brarivex.app.telemetry.TelemetryEvent

import io.ktor.client.plugins.HttpRequestTimeoutException

import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Bounds cause-chain walks so a cyclic chain cannot loop forever. Deeper causes are ignored.
 */
private const val MAX_CAUSE_DEPTH = 8

/** Runs [block], reporting any non-cancellation failure and returning [onError] instead. */
suspend fun <T> safeApiCall(
    onError: T,
    reporter: CrashReporter,
    phase: SyncPhase,
    block: suspend () -> T,
): T {
    return try {
        block()
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of being reported and replaced by
        // onError.
        throw e
    } catch (e: Exception) {
        reportSyncFailure(reporter, phase, e)
        onError
    }
}

/**
 * Routes one sync failure to the right channel: transport failures and ended sessions become
 * breadcrumbs, everything else is recorded as a handled error.
 */
fun reportSyncFailure(
    reporter: CrashReporter,
    phase: SyncPhase,
    error: Exception,
) {
    // Ended sessions join transport failures, so neither is recorded as a handled error.
    if (isTransportFailure(error) || isSessionEnded(error)) {
        reporter.breadcrumb(TelemetryEvent.SyncUnreachable(phase))
    } else {
        reporter.recordHandled(error, TelemetryEvent.SyncFailed(phase))
    }
}

/**
 * True when the error or any cause in its chain is an [IOException] or a request timeout.
 * Depth-capped to bound the walk.
 */
fun isTransportFailure(error: Throwable): Boolean {
    var current: Throwable? = error
    // Inspects the error itself plus at most seven causes.
    repeat(MAX_CAUSE_DEPTH) {
        val node = current ?: return false
        if (node is IOException || node is HttpRequestTimeoutException) return true
        val next = node.cause
        // A throwable that is its own cause ends the walk.
        current = if (next === node) null else next
    }
    return false
}

/** True when the error or an ancestor in its chain is [SessionEndedException]. Depth-capped. */
fun isSessionEnded(error: Throwable): Boolean {
    var current: Throwable? = error
    repeat(MAX_CAUSE_DEPTH) {
        val node = current ?: return false
        if (node is SessionEndedException) return true
        val next = node.cause
        current = if (next === node) null else next
    }
    return false
}
