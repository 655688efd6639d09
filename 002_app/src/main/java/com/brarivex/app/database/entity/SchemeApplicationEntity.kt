package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.SyncStatus

/**
 * Deleting a scheme also deletes its applications. partyId and invoiceId are indexed but have no
 * foreign key, so they are not checked.
 */
@Entity(
    tableName = "scheme_applications",
    indices = [Index(value = ["schemeId"]), Index(value = ["partyId"]), Index(value = ["invoiceId"])],
    foreignKeys = [
        ForeignKey(
            entity = SchemeEntity::class,
            parentColumns = ["id"],
            childColumns = ["schemeId"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
/**
 * New rows default to PENDING. Rows mapped from a DTO set SYNCED instead.
 */
data class SchemeApplicationEntity(
    @PrimaryKey val id: String,
    val schemeId: String,
    val partyId: String,
    val invoiceId: String,
    val basisReached: Double,
    val rebateValue: Double,
    val appliedAt: Long,
    val syncStatus: SyncStatus = SyncStatus.PENDING
)
