/*
 * Wraps an upstream flow of party lists so each collector gets it through a new
 * PartyStateFilterCollector; the upstream is only collected once collect is called.
 */
package com.brarivex.app.ui.parties

import com.brarivex.app.database.entity.PartyEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PartyStateFilterFlow(
    private val upstream: Flow<List<PartyEntity>>,
    private val params: PartiesViewModel.PartyQueryParams
) : Flow<List<PartyEntity>> {
    override suspend fun collect(collector: FlowCollector<List<PartyEntity>>) {
        upstream.collect(PartyStateFilterCollector(collector, params))
    }
}
