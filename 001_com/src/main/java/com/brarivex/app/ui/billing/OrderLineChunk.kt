/*
 * Pairs a batch record with an integer base, compared by both.
 */
package com.brarivex.app.ui.billing

import com.brarivex.app.database.entity.BatchEntity

data class Chunk(
    val batch: BatchEntity,
    val base: Int,
)
