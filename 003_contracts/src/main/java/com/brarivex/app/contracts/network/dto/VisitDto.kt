/*
 * Carries one visit record that links a party and an employee at a timestamp, for
 * kotlinx.serialization.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.NoOrderReason
import com.brarivex.app.contracts.enums.VisitOutcome
import kotlinx.serialization.Serializable

/**
 * Outcome and noOrderReason are nullable, so a visit may be serialized without either one.
 */
@Serializable
data class VisitDto(
    val id: String,
    val partyId: String,
    val employeeId: String,
    val timestamp: Long,
    val outcome: VisitOutcome?,
    val noOrderReason: NoOrderReason?
)
