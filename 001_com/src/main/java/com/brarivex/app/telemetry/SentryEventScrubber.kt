package com.brarivex.app.telemetry

import io.sentry.kotlin.multiplatform.SentryEvent

/**
 * Scrubs free-text (the message and exception values) out of outgoing Sentry events
 * before they leave the device. Runs as the SDK `beforeSend`. `user` is deliberately
 * left alone.
 */
object SentryEventScrubber {

    fun scrub(event: SentryEvent): SentryEvent {
        event.message?.let { message ->
            message.message = TelemetryScrubber.message(message.message)
            message.formatted = TelemetryScrubber.message(message.formatted)
        }
        // Only the value of each exception is rewritten; type and stack frames pass through as
        // they are.
        event.exceptions?.let { exceptions ->
            event.exceptions = exceptions.map { exception ->
                exception.copy(value = TelemetryScrubber.message(exception.value))
            }.toMutableList()
        }
        // Always returns the event, so scrubbing never drops an event.
        return event
    }
}
