package com.brarivex.app.ui.parties

import com.brarivex.app.database.entity.PartyEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class PartiesQueryTransform(private val viewModel: PartiesViewModel) : suspend (FlowCollector<List<PartyEntity>>, PartiesViewModel.PartyQueryParams) -> Unit {
    override suspend fun invoke(
        fc: FlowCollector<List<PartyEntity>>,
        p: PartiesViewModel.PartyQueryParams,
    ) {
        // Only showDeactivated, searchQuery and type reach the repository; the full params also go
        // to PartyStateFilterFlow.
        val partiesFlow = viewModel.repository.getParties(p.showDeactivated, p.searchQuery, p.type)
        fc.emitAll(PartyStateFilterFlow(partiesFlow, p))
    }
}
