package com.brarivex.app.ui.parties

import kotlinx.coroutines.flow.FlowCollector

class RepoDataCollector(private val viewModel: PartiesViewModel) : FlowCollector<PartiesViewModel.RepoData> {
    override suspend fun emit(value: PartiesViewModel.RepoData) {
        // Rebuilds the state until it is swapped in without a concurrent change.
        @Suppress("LoopWithTooManyJumpStatements")
        while (true) {
            val current = viewModel._uiState.value
            // Route names are fetched again on every retry, one repository call per party. The
            // selection is taken from the form, so it survives the rebuilt list.
            val newPartyStates = value.parties.map { viewModel.repository.getRouteNameByRouteId(it.routeId).let { rn -> it.toUiState(rn).copy(isSelected = it.id == current.formState.party.id) } }
            val newRouteStates = value.routes.map { it.toUiState() }
            val updated =
                current.copy(
                    parties = newPartyStates,
                    totalReceivables = value.balances.totalReceivables,
                    totalPayables = value.balances.totalPayables,
                    formState =
                        current.formState.copy(
                            routeState = current.formState.routeState.copy(
                                routes = newRouteStates,
                                filteredRoutes = viewModel.filterByName(current.formState.routeState.routeQuery, newRouteStates) { r -> r.name },
                            )
                        )
                )
            // If another writer changed the state after it was read, compareAndSet fails and the
            // loop rebuilds from the fresh value, keeping that change.
            if (viewModel._uiState.compareAndSet(current, updated)) return
        }
    }
}
