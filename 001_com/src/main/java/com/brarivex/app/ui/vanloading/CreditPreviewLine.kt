package com.brarivex.app.ui.vanloading

/** Per-line credit breakdown */
data class CreditPreviewLine(
    val itemName: String,
    val batchNumber: String,
    val quantityLabel: String,
    val valueLabel: String,
    /** Non-null when this line has a reason it cannot be fully credited */
    val blockedReason: String? = null
)
