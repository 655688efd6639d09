/*
 * Converts each emitted party list into one OverCreditLimitAlertsResult: the number of parties
 * over their credit limit and, for at most limit of them, their details.
 */
package com.brarivex.app.repository

import com.brarivex.app.credit.CreditLimitPolicy
import com.brarivex.app.database.entity.PartyEntity
import kotlinx.coroutines.flow.FlowCollector

internal class OverCreditLimitAlertsCollector(
    private val downstream: FlowCollector<OverCreditLimitAlertsResult>,
    private val limit: Int,
) : FlowCollector<List<PartyEntity>> {
    override suspend fun emit(value: List<PartyEntity>) {
        val overLimit =
            value
                .mapNotNull { party ->
                    val status =
                        CreditLimitPolicy.evaluate(
                            party.pendingBalance,
                            party.creditLimit,
                            0.0,
                        )
                    if (status.isOverLimit) {
                        PartyOverCreditLimit(party.id, party.name, status)
                    } else {
                        null
                    }
                }.sortedByDescending { it.status.overBy }
        // The count covers every over-limit party, while the kept list holds the largest overBy
        // values first.
        downstream.emit(OverCreditLimitAlertsResult(overLimit.size, overLimit.take(limit)))
    }
}
