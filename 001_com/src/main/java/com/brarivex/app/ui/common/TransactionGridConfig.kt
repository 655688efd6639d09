package com.brarivex.app.ui.common

// ---- Per-screen config ----

/** Per-screen behaviour + labels for the grid; toggles column presence and header strings. */
data class TransactionGridConfig(
    val qtyLabel: String,
    val rateLabel: String,
    val expiryEditable: Boolean,
    val showAvailable: Boolean,
    val showMrp: Boolean,
    val showCondition: Boolean = false,
    val showReason: Boolean = false,
    val showDiscount: Boolean = false,
)
