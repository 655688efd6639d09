/*
 * Immutable value of one write-off; its reason may be null.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.WriteOffReason

data class DatedWriteOff(
    val timestamp: Long,
    val amount: Double,
    val reason: WriteOffReason?
)
