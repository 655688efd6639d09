/*
 * Turns each PartiesUiState from upstream into a PartyQueryParams, the type PartiesQueryTransform
 * takes, copying four filter fields and renaming selectedPartyType to type.
 */
package com.brarivex.app.ui.parties

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PartyParamsFlow(private val upstream: Flow<PartiesUiState>) : Flow<PartiesViewModel.PartyQueryParams> {
    /**
     * Emits one params object for every upstream state, even when none of the four filter fields
     * has changed.
     */
    override suspend fun collect(fc: FlowCollector<PartiesViewModel.PartyQueryParams>) =
        upstream.collect { s ->
            fc.emit(
                PartiesViewModel.PartyQueryParams(
                    showDeactivated = s.showDeactivated,
                    searchQuery = s.searchQuery,
                    type = s.selectedPartyType,
                    showMissingStateOnly = s.showMissingStateOnly
                )
            )
        }
}
