package com.brarivex.app.memo

/**
 * Derived state for one sales memo.
 *
 * Only base units are counted; `issuedBase - returnedBase` is what is still
 * out with the customer.
 */
data class MemoStatus(
    val state: MemoState,
    val issuedBase: Int,
    val returnedBase: Int,
    val returns: List<MemoReturn>,
) {
    /** What the customer still holds. Never negative. */
    val outstandingBase: Int get() = maxOf(0, issuedBase - returnedBase)

    /**
     * Only OPEN, meaning nothing has come back yet. A PART_RETURNED memo is false here but still
     * has goods out, so gate actions on hasGoodsOut.
     */
    val isOpen: Boolean get() = state == MemoState.OPEN

    /** True while any goods are still out with the customer and the memo is not converted. */
    val hasGoodsOut: Boolean get() = state != MemoState.CONVERTED && outstandingBase > 0

    /** A return is allowed only while something is still out to return. */
    val canReturn: Boolean get() = hasGoodsOut

    /** Conversion is allowed only while something is still out to keep. */
    val canConvert: Boolean get() = hasGoodsOut

    /** The first conversion line, if the memo has been converted. */
    val conversion: MemoReturn? get() = returns.firstOrNull { it.isConversion }
}
