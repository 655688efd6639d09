package com.brarivex.app.beat

/**
 * One shop call: who, which shop, and the epoch day of the visit.
 */
data class CoverageVisit(
    val employeeId: String,
    val partyId: String,
    val epochDay: Long,
)
