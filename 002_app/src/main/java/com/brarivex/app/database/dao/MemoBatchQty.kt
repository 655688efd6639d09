/*
 * Pairs one batch ID with its base quantity.
 */
package com.brarivex.app.database.dao

data class MemoBatchQty(val batchId: String, val baseQty: Int)
