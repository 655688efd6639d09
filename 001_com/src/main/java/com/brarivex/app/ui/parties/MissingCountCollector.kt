package com.brarivex.app.ui.parties

import com.brarivex.app.database.entity.PartyEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class MissingCountCollector(private val viewModel: PartiesViewModel) : FlowCollector<List<PartyEntity>> {
    override suspend fun emit(value: List<PartyEntity>) {
        // Keeps only the list size; an empty list sets missingStateCount to zero.
        viewModel._uiState.update { it.copy(missingStateCount = value.size) }
    }
}
