package com.brarivex.app.repository

/**
 * Result of a release-seat request.
 *
 * - [Released]: the seat was released.
 * - [CannotReleaseSelf]: the operator tried to release their own seat.
 * - [Failed]: any other failure, with a human-readable reason.
 */
sealed interface ReleaseSeatOutcome {
    data object Released : ReleaseSeatOutcome
    /**
     * Separate from Failed, so callers can detect self-release without inspecting a message
     * string.
     */
    data object CannotReleaseSelf : ReleaseSeatOutcome
    data class Failed(val message: String) : ReleaseSeatOutcome
}
