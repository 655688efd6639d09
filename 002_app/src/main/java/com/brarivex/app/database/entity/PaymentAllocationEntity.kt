package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.AllocationKind
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.WriteOffReason

/**
 * Each index backs lookups and ordering by that column; allocations are read per party, invoice,
 * collection and by time.
 */
@Entity(
    tableName = "payment_allocations",
    indices = [
        Index("partyId"),
        Index("invoiceId"),
        Index("collectionId"),
        Index("timestamp")
    ]
)
/**
 * collectionId may be null. New rows default to PENDING until synced.
 */
data class PaymentAllocationEntity(
    @PrimaryKey val id: String,
    val partyId: String,
    val invoiceId: String,
    val collectionId: String?,
    val kind: AllocationKind,
    val amount: Double,
    val timestamp: Long,
    val employeeId: String,
    val notes: String?,
    val writeOffReason: WriteOffReason? = null,
    val syncStatus: SyncStatus = SyncStatus.PENDING
)
