/*
 * Holds one visit as a flat row, with the party's name beside its id.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.VisitOutcome

/**
 * The outcome may be null, so code reading these rows must handle visits without one.
 */
data class VisitActivityRow(
    val id: String,
    val employeeId: String,
    val partyId: String,
    val partyName: String,
    val timestamp: Long,
    val outcome: VisitOutcome?,
)
