/*
 * Holds a company's contact, tax, licence, bank, print and terms-acceptance details as one
 * serializable value with no behaviour of its own.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.IndianState
import kotlinx.serialization.Serializable

/**
 * No property has a default, so every key must come from the input; only state, lockDateMillis and
 * the three terms fields may be null.
 */
@Serializable
data class CompanyDto(
    val id: String,
    val name: String,
    val phone: String,
    val email: String,
    val addressLine1: String,
    val addressLine2: String,
    val gstin: String,
    val state: IndianState?,
    val fssaiNumber: String,
    val bankName: String,
    val accountNumber: String,
    val ifscCode: String,
    val authorisedSignatory: String,
    val declaration: String,
    val printSettings: String,
    val tradeLicenseNumber: String,
    val drugLicenseNumber: String,
    val lockDateMillis: Long?,
    val termsAcceptedVersion: String?,
    val termsAcceptedAt: Long?,
    val termsAcceptedBy: String?,
    val invoiceNumberPrefix: String,
)
