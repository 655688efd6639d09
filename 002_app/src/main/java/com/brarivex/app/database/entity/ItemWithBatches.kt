package com.brarivex.app.database.entity

import androidx.room.Embedded
import androidx.room.Relation

/** An item together with all of its batches. */
data class ItemWithBatches(
    @Embedded val item: ItemEntity,
    @Relation(parentColumn = "id", entityColumn = "itemId")
    val batches: List<BatchEntity>,
)
