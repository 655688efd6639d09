package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.enums.DocumentSeries
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.network.dto.CompanyDto
import kotlinx.serialization.Serializable

// ──────────────────────────────────────────────
//  AUTH
// ──────────────────────────────────────────────

@Serializable
data class LoginResponse(
    val token: String,
    val distributorId: String,
    val employeeId: String,
    val employeeName: String,
    val employeeRole: com.brarivex.app.contracts.enums.EmployeeRole,
    val empCode: String,
    val counterCode: String,
    val highestDocumentNumbers: Map<DocumentSeries, SeriesHighWater>,
    val company: CompanyDto?
)
