/*
 * Holds one observePendingVisits result row: visit id, party name, timestamp.
 */
package com.brarivex.app.database.dao

data class VisitWithPartyName(
    val id: String,
    val partyName: String,
    val timestamp: Long,
)
