package com.brarivex.app.ui.reports

import com.brarivex.app.database.entity.BatchEntity

/** One batch row for the Batch Ledger report (display-ready). */
data class BatchLedgerRow(
    val batch: BatchEntity,
    val formattedQty: String,
    val valuation: Double,
    val isExpiringSoon: Boolean,
    val formattedExpiryDate: String
)
