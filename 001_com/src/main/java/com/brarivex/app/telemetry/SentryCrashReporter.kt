package com.brarivex.app.telemetry

import io.sentry.kotlin.multiplatform.Sentry
import io.sentry.kotlin.multiplatform.SentryLevel
import io.sentry.kotlin.multiplatform.protocol.Breadcrumb
import io.sentry.kotlin.multiplatform.protocol.User

/**
 * A [CrashReporter] over the Sentry Kotlin Multiplatform SDK. When [TelemetryInstaller]
 * disables reporting it installs [NoOpCrashReporter] instead and this class is never
 * constructed.
 */
class SentryCrashReporter(private val surface: Surface) : CrashReporter {

    override fun breadcrumb(event: TelemetryEvent) = guarded {
        val crumb = Breadcrumb().apply {
            level = SentryLevel.INFO
            category = CATEGORY
            message = event.name
            // Copies the tags into a new map typed for Breadcrumb data, so the crumb does not hold
            // the event's own map.
            setData(mutableMapOf<String, Any>().apply { putAll(event.tags) })
        }
        Sentry.addBreadcrumb(crumb)
    }

    override fun recordHandled(error: Throwable, event: TelemetryEvent) =
        capture(error, event, SentryLevel.ERROR)

    override fun recordFatal(error: Throwable, event: TelemetryEvent) =
        capture(error, event, SentryLevel.FATAL)

    /**
     * The scope callback applies to this capture only, so the level and tags do not carry into
     * later events.
     */
    private fun capture(error: Throwable, event: TelemetryEvent, level: SentryLevel) = guarded {
        Sentry.captureException(error) { scope ->
            scope.level = level
            scope.setTag("event", event.name)
            // Event tags are applied after "event", so a tag keyed "event" overrides the event
            // name.
            event.tags.forEach { (key, value) -> scope.setTag(key, value) }
        }
    }

    override fun identify(identity: TelemetryIdentity?) = guarded {
        Sentry.configureScope { scope ->
            if (identity == null) {
                // An empty User replaces the prior one, so no employee id survives logout.
                scope.user = User()
                IDENTITY_TAGS.forEach(scope::removeTag)
            } else {
                scope.user = User().apply { id = identity.employeeId }
                scope.setTag(TAG_DISTRIBUTOR, identity.distributorId)
                scope.setTag(TAG_ROLE, identity.role)
                // Blank machine code: omit the tag rather than set an empty string.
                if (identity.machineCode.isNotBlank()) scope.setTag(TAG_MACHINE, identity.machineCode)
            }
            // Set on both login and logout, so this tag is never cleared.
            scope.setTag(TAG_SURFACE, surface.name)
        }
    }

    /**
     * Catches Throwable, so Errors raised inside the SDK call are swallowed too.
     */
    private inline fun guarded(block: () -> Unit) {
        try { block() } catch (_: Throwable) { /* never let telemetry crash the app */ }
    }

    private companion object {
        const val CATEGORY = "distro"
        const val TAG_DISTRIBUTOR = "distributor_id"
        const val TAG_ROLE = "role"
        const val TAG_MACHINE = "machine_code"
        const val TAG_SURFACE = "surface"

        // Cleared on logout so a later anonymous crash isn't stamped with the prior session.
        val IDENTITY_TAGS = listOf(TAG_DISTRIBUTOR, TAG_ROLE, TAG_MACHINE)
    }
}
