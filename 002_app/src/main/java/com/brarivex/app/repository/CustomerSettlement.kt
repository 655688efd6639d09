package com.brarivex.app.repository

import com.brarivex.app.settlement.SettlementEngine

/**
 * One customer with its pending balance and settlement.
 *
 * [pendingBalance] is kept separately from [settlement]; the two are not
 * required to agree.
 */
data class CustomerSettlement(
    val partyId: String,
    val partyName: String,
    val pendingBalance: Double,
    val settlement: SettlementEngine.Settlement,
) {
    /** Open bills from the settlement. */
    val openBills: List<SettlementEngine.OpenBill> get() = settlement.openBills
    /** Unapplied credit from the settlement. */
    val unappliedCredit: Double get() = settlement.unappliedCredit
}
