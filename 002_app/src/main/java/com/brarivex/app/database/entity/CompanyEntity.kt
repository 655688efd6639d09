package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.SyncStatus

/**
 * Every field but id has a default, so a row can be built from id alone; syncStatus then starts as
 * PENDING.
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
     * Blank lines are dropped before joining, so "12 Main Rd" with an empty second line gives "12
     * Main Rd", and two blank lines give "".
     */
    val address: String get() = listOf(addressLine1, addressLine2).filter { it.isNotBlank() }.joinToString(", ")
}
