/*
 * Room table keyed by collection id alone, so each collection appears at most once.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pending_proof_uploads")
data class PendingProofUploadEntity(
    @PrimaryKey val collectionId: String
)
