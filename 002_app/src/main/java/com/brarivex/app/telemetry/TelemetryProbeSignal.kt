package com.brarivex.app.telemetry

/** A recognizable, non-crash signal so a recordHandled is still distinguishable in the stream. */
class TelemetryProbeSignal(message: String) : Exception(message)
