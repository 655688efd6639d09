package com.brarivex.app.ui.common

/** Columns available in the item grid. */
internal enum class GridColumn { NUMBER, ITEM, BATCH, EXPIRY, AVAILABLE, QTY, UOM, CONDITION, REASON, RATE, DISCOUNT, DISCOUNT_TOGGLE, MRP, TAX, TOTAL, DELETE }
