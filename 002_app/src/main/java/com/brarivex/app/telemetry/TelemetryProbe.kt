package com.brarivex.app.telemetry

/**
 * Fires a probe event on whichever surface is running it: a breadcrumb followed by a handled
 * [TelemetryProbeSignal].
 */
object TelemetryProbe {
    fun fire(reporter: CrashReporter, surface: Surface, marker: String) {
        // The "/breadcrumb" suffix keeps the breadcrumb's marker distinct from the handled event's
        // marker.
        reporter.breadcrumb(TelemetryEvent.Probe(surface, "$marker/breadcrumb"))
        reporter.recordHandled(
            TelemetryProbeSignal("Distro telemetry probe $marker"),
            TelemetryEvent.Probe(surface, marker),
        )
    }
}
