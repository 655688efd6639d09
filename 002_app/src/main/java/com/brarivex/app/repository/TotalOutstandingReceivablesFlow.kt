package com.brarivex.app.repository

import com.brarivex.app.database.entity.PartyEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits a new total of positive pending balances every time the party list changes. */
internal class TotalOutstandingReceivablesFlow(
    private val source: Flow<List<PartyEntity>>,
) : Flow<Double> {
    override suspend fun collect(collector: FlowCollector<Double>) {
        // Credit balances are dropped so they never offset dues. For example, balances 500, -200
        // and 0 emit 500.
        source.collect { parties ->
            collector.emit(parties.filter { it.pendingBalance > 0.0 }.sumOf { it.pendingBalance })
        }
    }
}
