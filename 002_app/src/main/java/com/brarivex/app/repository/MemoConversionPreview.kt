package com.brarivex.app.repository

/**
 * Preview of converting memos into an invoice: the memo count and total, the tax
 * to be added, the resulting invoice total, and why conversion is blocked, if it is.
 */
data class MemoConversionPreview(
    val memoCount: Int,
    val memoTotal: Double,
    val taxToBeAdded: Double,
    val invoiceTotal: Double,
    val blockedReason: String?,
)
