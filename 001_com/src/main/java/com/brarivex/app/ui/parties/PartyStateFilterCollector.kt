/*
 * Forwards each party list from upstream to the downstream collector, first keeping only parties
 * with a null state when showMissingStateOnly is set.
 */
package com.brarivex.app.ui.parties

import com.brarivex.app.database.entity.PartyEntity

import kotlinx.coroutines.flow.FlowCollector

class PartyStateFilterCollector(
    private val downstream: FlowCollector<List<PartyEntity>>,
    private val params: PartiesViewModel.PartyQueryParams
) : FlowCollector<List<PartyEntity>> {
    override suspend fun emit(value: List<PartyEntity>) {
        // The flag comes from params fixed at construction and is read on every emission.
        val filtered = if (params.showMissingStateOnly) {
            value.filter { it.state == null }
        } else {
            value
        }
        downstream.emit(filtered)
    }
}
