/*
 * Holds downloaded employee DTOs plus a Long nextSince value, serializable by
 * kotlinx.serialization.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.EmployeeDto
import kotlinx.serialization.Serializable

@Serializable
data class EmployeeSyncDownloadResponse(
    val employees: List<EmployeeDto>,
    val nextSince: Long,
)
