/*
 * Holds a company's profile as a Room row and converts it to and from the network DTO. Converting
 * a DTO to an entity sets the sync status to synced, and converting back drops that status. A
 * helper also creates a random UUID string to use as the id.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.CompanyDto
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * Row in the companies table, keyed by id. Text fields default to empty strings rather than null.
 * New rows start as PENDING, and the invoice prefix defaults to "INV".
 */
@Entity(tableName = "companies")
data class CompanyEntity(
    @PrimaryKey val id: String,
    val name: String = "",
    val phone: String = "",
    val email: String = "",
    val addressLine1: String = "",
    val addressLine2: String = "",
    val gstin: String = "",
    val state: IndianState? = null,
    val fssaiNumber: String = "",
    val bankName: String = "",
    val accountNumber: String = "",
    val ifscCode: String = "",
    val authorisedSignatory: String = "",
    val declaration: String = "",
    val printSettings: String = "",
    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val tradeLicenseNumber: String = "",
    val drugLicenseNumber: String = "",
    val lockDateMillis: Long? = null,
    val termsAcceptedVersion: String? = null,
    val termsAcceptedAt: Long? = null,
    val termsAcceptedBy: String? = null,
    val invoiceNumberPrefix: String = "INV"
) {
    /**
     * Blank or whitespace-only lines are skipped before joining. For example, "12 Main St" and ""
     * give "12 Main St", two filled lines give "A, B", and two blank lines give "".
     */
    val address: String get() = listOf(addressLine1, addressLine2).filter { it.isNotBlank() }.joinToString(", ")
}

/**
 * Copies every field one to one and always sets the status to SYNCED. Storing the result over an
 * existing row replaces any PENDING status it had.
 */
fun CompanyDto.toEntity(): CompanyEntity = CompanyEntity(
    id = id,
    name = name,
    phone = phone,
    email = email,
    addressLine1 = addressLine1,
    addressLine2 = addressLine2,
    gstin = gstin,
    state = state,
    fssaiNumber = fssaiNumber,
    bankName = bankName,
    accountNumber = accountNumber,
    ifscCode = ifscCode,
    authorisedSignatory = authorisedSignatory,
    declaration = declaration,
    printSettings = printSettings,
    syncStatus = SyncStatus.SYNCED,
    tradeLicenseNumber = tradeLicenseNumber,
    drugLicenseNumber = drugLicenseNumber,
    lockDateMillis = lockDateMillis,
    termsAcceptedVersion = termsAcceptedVersion,
    termsAcceptedAt = termsAcceptedAt,
    termsAcceptedBy = termsAcceptedBy,
    invoiceNumberPrefix = invoiceNumberPrefix,
)

/**
 * The sync status is not copied to the DTO, so a round trip through toDto and then toEntity always
 * comes back as SYNCED.
 */
fun CompanyEntity.toDto(): CompanyDto = CompanyDto(
    id = id,
    name = name,
    phone = phone,
    email = email,
    addressLine1 = addressLine1,
    addressLine2 = addressLine2,
    gstin = gstin,
    state = state,
    fssaiNumber = fssaiNumber,
    bankName = bankName,
    accountNumber = accountNumber,
    ifscCode = ifscCode,
    authorisedSignatory = authorisedSignatory,
    declaration = declaration,
    printSettings = printSettings,
    tradeLicenseNumber = tradeLicenseNumber,
    drugLicenseNumber = drugLicenseNumber,
    lockDateMillis = lockDateMillis,
    termsAcceptedVersion = termsAcceptedVersion,
    termsAcceptedAt = termsAcceptedAt,
    termsAcceptedBy = termsAcceptedBy,
    invoiceNumberPrefix = invoiceNumberPrefix,
)

/** Generates a random company id. */
@OptIn(ExperimentalUuidApi::class)
fun newCompanyId(): String = Uuid.Companion.random().toString()
