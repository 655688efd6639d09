/*
 * Room table keyed by party id alone, so each party appears at most once.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pending_beat_sequences")
data class PendingBeatSequenceEntity(
    @PrimaryKey val partyId: String
)
