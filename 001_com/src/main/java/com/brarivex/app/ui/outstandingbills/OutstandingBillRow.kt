/*
 * Wraps a settlement engine open bill with its party and age in days; settled and outstanding are
 * read from the bill on each access.
 */
package com.brarivex.app.ui.outstandingbills

import com.brarivex.app.settlement.SettlementEngine

data class OutstandingBillRow(
    val partyId: String,
    val partyName: String,
    val bill: SettlementEngine.OpenBill,
    val ageDays: Long,
) {
    val settled    get() = bill.settled
    val outstanding get() = bill.outstanding
}
