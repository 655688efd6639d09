/*
 * Every call, including identify with null, returns Unit at once without reading its arguments, so
 * all events, throwables and identities are dropped.
 */
package com.brarivex.app.telemetry

/**
 * A reporter that does nothing.
 */
object NoOpCrashReporter : CrashReporter {
    override fun breadcrumb(event: TelemetryEvent) = Unit
    override fun recordHandled(error: Throwable, event: TelemetryEvent) = Unit
    override fun recordFatal(error: Throwable, event: TelemetryEvent) = Unit
    override fun identify(identity: TelemetryIdentity?) = Unit
}
