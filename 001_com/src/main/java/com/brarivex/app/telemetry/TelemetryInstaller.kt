package com.brarivex.app.telemetry

import io.sentry.kotlin.multiplatform.Sentry

/**
 * Boot-time gate: turns the config into a [CrashReporter]. It never throws, so the rest
 * of the app can treat the result uniformly.
 *
 * **Privacy is enforced by configuration here:**
 * - `sendDefaultPii = false` — the SDK does not auto-attach default PII. Only the
 *   employee id we set explicitly in [SentryCrashReporter.identify] is sent.
 * - Every outgoing event is scrubbed by [SentryEventScrubber] in `beforeSend`.
 */
object TelemetryInstaller {

    fun install(config: TelemetryConfig): CrashReporter {
        // Returns before Sentry.init, so a disabled config never starts the SDK.
        if (!config.enabled) return NoOpCrashReporter
        return try {
            Sentry.init { options ->
                options.dsn = config.dsn
                options.environment = config.environment
                options.release = config.release
                options.sendDefaultPii = false
                options.debug = config.debug
                options.tracesSampleRate = config.tracesSampleRate
                // Scrub free-text before it leaves the device (see SentryEventScrubber).
                options.beforeSend = { event -> SentryEventScrubber.scrub(event) }
            }
            // Built only after init returns, so this reporter exists only when init did not throw.
            // Its surface is tagged on every identify call.
            SentryCrashReporter(config.surface)
        } catch (_: Throwable) {
            // Telemetry must never take the app down: a bad DSN or SDK failure leaves the
            // app running and reporting nothing rather than crashing at startup.
            NoOpCrashReporter
        }
    }
}
