/*
 * Pairs an open bill with its row's selection state, pin flag and typed allocation amount.
 */
package com.brarivex.app.ui.voucher

import com.brarivex.app.settlement.SettlementEngine

data class BillAllocationRow(
    val bill: SettlementEngine.OpenBill,
    val selected: Boolean,
    val amountText: String,
    val isPinned: Boolean
) {
    val amount: Double get() = amountText.toDoubleOrNull() ?: 0.0
    /**
     * The 0.005 margin absorbs rounding, so 100.004 against 100.00 outstanding is not flagged.
     */
    val exceedsOutstanding: Boolean get() = amount > bill.outstanding + 0.005
}
