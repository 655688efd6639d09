/*
 * Wraps expense DTOs to upload in one serializable request object.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.ExpenseDto
import kotlinx.serialization.Serializable

@Serializable
data class ExpenseUploadRequest(
    val expenses: List<ExpenseDto>,
)
