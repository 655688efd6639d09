package com.brarivex.app.telemetry

/**
 * The closed set of reportable events. Names and tag values are fixed
 * identifiers, enum names or status codes.
 */
sealed interface TelemetryEvent {
    /**
     * Tags are built again on every read, so each access returns a new map from the current
     * properties.
     */
    val name: String
    val tags: Map<String, String>

    /** A catch-all for exceptions that reach the default handler. */
    data class Unhandled(val surface: Surface) : TelemetryEvent {
        override val name: String get() = "unhandled_crash"
        override val tags: Map<String, String> get() = mapOf("surface" to surface.name)
    }

    data class SyncFailed(val phase: SyncPhase) : TelemetryEvent {
        override val name: String get() = "sync_failed"
        override val tags: Map<String, String> get() = mapOf("phase" to phase.name)
    }

    data class SyncUnreachable(val phase: SyncPhase) : TelemetryEvent {
        override val name: String get() = "sync_unreachable"
        override val tags: Map<String, String> get() = mapOf("phase" to phase.name)
    }

    /**
     * An order upload the server answered with a rejecting HTTP status. Only
     * the HTTP status travels.
     */
    data class OrderUploadRejected(val httpStatus: Int) : TelemetryEvent {
        override val name: String get() = "order_upload_rejected"
        /**
         * The status is sent as decimal text, so 422 becomes the tag value "422".
         */
        override val tags: Map<String, String> get() = mapOf("http_status" to httpStatus.toString())
    }

    /**
     * The license lock, carrying its reason code.
     */
    data class LicenseLocked(val reason: String) : TelemetryEvent {
        override val name: String get() = "license_locked"
        /**
         * The reason goes out unchanged, so it should be a fixed code rather than free text.
         */
        override val tags: Map<String, String> get() = mapOf("reason" to reason)
    }

    /**
     * A money/stock write that a guard refused, tagged with which guard.
     */
    data class MoneyGuardRefused(val guard: MoneyGuard) : TelemetryEvent {
        override val name: String get() = "money_guard_refused"
        override val tags: Map<String, String> get() = mapOf("guard" to guard.name)
    }

    /**
     * A synthetic event for checking that this surface's reports arrive,
     * identified by its marker.
     */
    data class Probe(val surface: Surface, val marker: String) : TelemetryEvent {
        override val name: String get() = "telemetry_probe"
        /**
         * The marker tells one probe's report apart from earlier probes on the same surface.
         */
        override val tags: Map<String, String> get() = mapOf("surface" to surface.name, "marker" to marker)
    }
}
