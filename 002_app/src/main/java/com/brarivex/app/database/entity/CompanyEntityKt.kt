@file:JvmName("CompanyEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.CompanyDto
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * Every field is copied as is, but syncStatus is not read from the DTO: the row is always stored
 * as SYNCED. A field added to CompanyEntity must also be added here and in toDto.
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
 * This is the reverse of toEntity. syncStatus is left out, so the DTO never carries the local sync
 * state.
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
