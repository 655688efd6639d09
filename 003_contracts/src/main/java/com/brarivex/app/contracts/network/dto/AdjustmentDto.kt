/*
 * Describes one stock adjustment of a batch for serialization.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.StockAdjustmentReason
import kotlinx.serialization.Serializable

/**
 * Property names become serialized field names, so renaming one changes the wire format.
 */
@Serializable
data class AdjustmentDto(
    val id: String,
    val adjustmentNumber: String,
    val batchId: String,
    val deltaBase: Int,
    val reason: StockAdjustmentReason,
    val notes: String?,
    val employeeId: String,
    val timestamp: Long
)
