/*
 * Carries one collection record together with its party and employee names, with Room filling each
 * property from the query column named in its ColumnInfo. Readers can use hasProof to learn
 * whether a proof reference is present.
 */
package com.brarivex.app.database.entity

import androidx.room.ColumnInfo
import com.brarivex.app.contracts.enums.PaymentMode

/**
 * invoiceId alone defaults to null, so code that builds this class directly may leave it out.
 */
data class CollectionWithDetails(
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "partyId")
    val partyId: String,
    @ColumnInfo(name = "partyName")
    val partyName: String,
    @ColumnInfo(name = "employeeId")
    val employeeId: String,
    @ColumnInfo(name = "employeeName")
    val employeeName: String,
    @ColumnInfo(name = "amount")
    val amount: Double,
    @ColumnInfo(name = "paymentMode")
    val paymentMode: PaymentMode,
    @ColumnInfo(name = "timestamp")
    val timestamp: Long,
    @ColumnInfo(name = "isHandedOver")
    val isHandedOver: Boolean,
    @ColumnInfo(name = "notes")
    val notes: String?,
    @ColumnInfo(name = "proofImagePath")
    val proofImagePath: String?,
    @ColumnInfo(name = "proofObjectKey")
    val proofObjectKey: String?,
    @ColumnInfo(name = "reversedCollectionId")
    val reversedCollectionId: String?,
    @ColumnInfo(name = "invoiceId")
    val invoiceId: String? = null,
    @ColumnInfo(name = "isReversed")
    val isReversed: Boolean
) {
    /**
     * True when either proof reference is non-null, so a row with only proofObjectKey and no local
     * path still reports proof.
     */
    val hasProof: Boolean
        get() = proofObjectKey != null || proofImagePath != null
}
