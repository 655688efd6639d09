package com.brarivex.app.database.dao

/** Per-item base-pcs qty. */
data class ItemBaseQtyRow(val itemId: String, val baseQty: Int)
