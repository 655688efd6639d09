package com.brarivex.app.ui.collectionregister

import com.brarivex.app.settlement.SettlementEngine
import com.brarivex.app.ui.voucher.formatMoney

/** One open bill as a row in the re-point picker. */
data class RepointBillRow(
    val bill: SettlementEngine.OpenBill,
    /** Amount the bill currently carries. */
    val current: Double,
    /** Remaining headroom on the bill. */
    val headroom: Double,
    /** Whether the bill is picked. */
    val selected: Boolean,
    /** Raw text the user typed. */
    val amountText: String,
    val isPinned: Boolean,
) {
    /**
     * Blank or unparsable text counts as 0.0 rather than throwing.
     */
    val amount: Double get() = amountText.toDoubleOrNull() ?: 0.0

    /** True when the typed amount is past the headroom. */
    val exceedsHeadroom: Boolean get() = amount > headroom + 0.005

    /**
     * Null unless current exceeds 0.005, so near-zero amounts show no label.
     */
    val currentLabel: String?
        get() = ("now \u20b9" + formatMoney(current)).takeIf { current > 0.005 }
}
