/*
 * Serializable record of one employee's identity, role, contact, login fields, mobile access flag
 * and optional lock time.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.EmployeeRole
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates its encoder and decoder, and lockedUntilMillis may be null.
 */
@Serializable
data class EmployeeDto(
    val id: String,
    val name: String,
    val role: EmployeeRole,
    val phone: String,
    val isActive: Boolean,
    val empCode: String,
    val pinHash: String,
    val mobileAccess: Boolean,
    val lockedUntilMillis: Long?
)
