/*
 * Maps each emitted list of batches to UI state and writes it into the view model's form state,
 * leaving the rest of the state unchanged.
 */
package com.brarivex.app.ui.items

import com.brarivex.app.database.entity.BatchEntity

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** Collector that maps batch entities to UI state and updates the form state. */
internal class BatchesUpdateCollector(
    private val viewModel: ItemsViewModel,
) : FlowCollector<List<BatchEntity>> {
    /**
     * Each emission replaces the whole batches list rather than merging, so an empty list clears
     * the form's batches.
     */
    override suspend fun emit(batches: List<BatchEntity>) {
        // update may rerun this lambda if another writer changes the state in between, so it must
        // stay free of side effects.
        viewModel._uiState.update { s ->
            s.copy(
                formState =
                    s.formState.copy(
                        batches =
                            batches.map { batch ->
                                batch.toBatchUiState()
                            },
                    ),
            )
        }
    }
}
