package com.brarivex.app.memo

/**
 * Pure rules of the sales-memo lifecycle.
 */
object SalesMemoPolicy {

    fun resolve(
        issuedBase: Int,
        returns: List<MemoReturn>,
    ): MemoStatus {
        val returnedBase = returns.sumOf { it.returnedBase }
        val converted = returns.any { it.isConversion }
        // A conversion wins over any quantity arithmetic.
        val state = when {
            converted -> MemoState.CONVERTED
            returnedBase <= 0 -> MemoState.OPEN
            // Over-returning still counts as RETURNED: issued 10 with returns totalling 12 gives
            // RETURNED, and outstanding 0.
            returnedBase >= issuedBase -> MemoState.RETURNED
            else -> MemoState.PART_RETURNED
        }
        return MemoStatus(state, issuedBase, returnedBase, returns.sortedBy { it.timestamp })
    }
}
