/*
 * Carries one allocation's invoice number, party name, kind, amount and timestamp as a flat row.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.AllocationKind

data class PendingAllocationSummary(
    val id: String,
    val invoiceNumber: String,
    val partyName: String,
    val kind: AllocationKind,
    val amount: Double,
    val timestamp: Long
)
