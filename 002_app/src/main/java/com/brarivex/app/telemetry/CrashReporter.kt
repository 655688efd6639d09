package com.brarivex.app.telemetry

/**
 * The crash-reporting seam: leave a breadcrumb, record a failure we caught,
 * record a fatal, and set who is signed in. No SDK type appears in any
 * signature, so [NoOpCrashReporter] can stand in wherever reporting is off.
 */
interface CrashReporter {

    /**
     * Leave a breadcrumb describing [event].
     */
    fun breadcrumb(event: TelemetryEvent)

    /**
     * Report a failure we caught, together with the structured event that
     * describes it. The event supplies the tags; the throwable supplies the stack.
     */
    fun recordHandled(error: Throwable, event: TelemetryEvent)

    /**
     * Report the failure that takes the process down.
     */
    fun recordFatal(error: Throwable, event: TelemetryEvent)

    /**
     * Tie later reports to the signed-in actor, or clear it with `null`.
     */
    fun identify(identity: TelemetryIdentity?)
}
