/*
 * Wraps employee DTOs to upload in one kotlinx.serialization request object.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.EmployeeDto
import kotlinx.serialization.Serializable

@Serializable
data class EmployeeSyncUploadRequest(
    val employees: List<EmployeeDto>,
)
