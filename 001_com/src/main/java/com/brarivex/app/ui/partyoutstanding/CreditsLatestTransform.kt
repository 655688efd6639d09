/*
 * For each UI state, pairs the repository's collections and payment allocations up to the as-of
 * date into one CustomerCredits value. It re-emits whenever either query emits, once both have
 * emitted at least once.
 */
package com.brarivex.app.ui.partyoutstanding

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll

internal class CreditsLatestTransform(private val viewModel: PartyOutstandingViewModel) : suspend (FlowCollector<PartyOutstandingViewModel.CustomerCredits>, PartyOutstandingUiState) -> Unit {
    override suspend fun invoke(collector: FlowCollector<PartyOutstandingViewModel.CustomerCredits>, s: PartyOutstandingUiState) {
        collector.emitAll(
            combine(
                viewModel.repository.getCollectionsUpToDate(s.asOfDate),
                viewModel.repository.getPaymentAllocationsUpToDate(s.asOfDate)
            ) { collections, allocations -> PartyOutstandingViewModel.CustomerCredits(collections, allocations) }
        )
    }
}
