package com.brarivex.app.telemetry

/**
 * Settings for crash reporting on one surface.
 */
data class TelemetryConfig(
    val dsn: String,
    val environment: String,
    val release: String,
    val surface: Surface,
    val tracesSampleRate: Double,
    val debug: Boolean,
) {
    /** On when a DSN is set and the environment reports, or when [debug] is set. */
    val enabled: Boolean get() = dsn.isNotBlank() && (environment in REPORTING_ENVIRONMENTS || debug)

    companion object {
        // The match is exact and case-sensitive: "Prod" or "production" does not report unless
        // debug is set.
        val REPORTING_ENVIRONMENTS = setOf("prod", "staging")
    }
}
