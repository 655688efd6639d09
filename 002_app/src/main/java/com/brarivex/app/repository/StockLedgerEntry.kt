/*
 * Groups one item with its batches and an active stock total stored alongside them.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.ItemEntity

data class StockLedgerEntry(
    val item: ItemEntity,
    val batches: List<BatchEntity>,
    val totalActiveStock: Int
)
