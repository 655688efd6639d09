/*
 * Serializable download response holding a list of expense DTOs together with a Long value,
 * nextSince, carried alongside them.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.ExpenseDto
import kotlinx.serialization.Serializable

@Serializable
data class ExpensesSyncDownloadResponse(
    val expenses: List<ExpenseDto>,
    val nextSince: Long,
)
