package com.brarivex.app.repository

/**
 * Result of a device reissue request.
 *
 * - [Reissued]: carries the old + new seat numbers.
 * - [Refused]: carries the reason as a message.
 */
sealed interface ReissueResult {
    /**
     * Sealed, so an exhaustive when must handle both Reissued and Refused.
     */
    data class Reissued(val oldNumber: String, val newNumber: String) : ReissueResult
    data class Refused(val message: String) : ReissueResult
}
