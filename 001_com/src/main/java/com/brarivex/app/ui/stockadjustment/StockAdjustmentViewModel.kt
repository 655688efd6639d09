/*
 * Runs a stock adjustment form. Every UI action goes through onEvent and updates one immutable
 * state held in a MutableStateFlow. filteredItems and filteredBatches are derived from that state
 * by its search queries. Choosing an item clears the earlier batch choice and loads that item's
 * batches in a coroutine. save checks the item, batch and quantity in turn, then sends a signed
 * adjustment to the repository and resets the form once it succeeds.
 */
package com.brarivex.app.ui.stockadjustment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.database.entity.AdjustmentEntity
import com.brarivex.app.repository.AdjustmentRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.ui.common.acceptedQtyEdit
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class StockAdjustmentViewModel(
    private val repository: AdjustmentRepository,
    private val sessionProvider: SessionProvider,
) : ViewModel() {

    private val _state = MutableStateFlow(StockAdjustmentUiState())
    val state = _state.asStateFlow()

    /**
     * Collection starts on first use and then runs for the life of viewModelScope, so
     * filteredItems recomputes whenever either the state or this list emits.
     */
    private val items = repository.getActiveItems()
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val filteredItems = combine(_state, items) { state, items ->
        val query = state.itemSearchQuery.trim()
        // Matching is a case-insensitive substring test on the trimmed query, so "  tab " matches
        // "Tablet", and a blank query keeps every item.
        if (query.isBlank()) items else items.filter { it.name.contains(query, ignoreCase = true) }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    val filteredBatches = _state
        .map { state ->
            val query = state.batchSearchQuery.trim()
            if (query.isBlank()) state.batches else state.batches.filter {
                it.batchNumber.contains(query, ignoreCase = true)
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun onEvent(action: StockAdjustmentAction) {
        when (action) {
            is StockAdjustmentAction.UpdateItemSearch -> _state.update { it.copy(itemSearchQuery = action.query) }
            is StockAdjustmentAction.SelectItem -> {
                // Batches, batch query and batch selection are cleared so that a batch of the
                // previous item cannot stay selected while the new item's batches load.
                _state.update {
                    it.copy(
                        selectedItem = action.item,
                        itemSearchQuery = action.item.name,
                        batches = emptyList(),
                        batchSearchQuery = "",
                        selectedBatchId = "",
                    )
                }
                loadBatches(action.item.id)
            }

            is StockAdjustmentAction.UpdateBatchSearch -> _state.update { it.copy(batchSearchQuery = action.query) }
            is StockAdjustmentAction.SelectBatch -> _state.update {
                it.copy(
                    selectedBatchId = action.batch.id,
                    batchSearchQuery = action.batch.batchNumber,
                )
            }

            is StockAdjustmentAction.SelectDirection -> _state.update {
                // The current reason is kept if the new direction allows it; otherwise the first
                // allowed reason is used, so allowedReasons must not be empty or first() throws.
                val allowed = action.direction.allowedReasons
                it.copy(
                    direction = action.direction,
                    reason = if (it.reason in allowed) it.reason else allowed.first(),
                )
            }
            is StockAdjustmentAction.SelectReason -> _state.update { it.copy(reason = action.reason) }
            is StockAdjustmentAction.UpdateQuantity -> _state.update { it.copy(quantity = acceptedQtyEdit(it.quantity, action.value)) }
            is StockAdjustmentAction.UpdateNotes -> _state.update { it.copy(notes = action.value) }
            StockAdjustmentAction.Save -> save()
            StockAdjustmentAction.DismissMessage -> _state.update { it.copy(message = null) }
        }
    }

    private fun loadBatches(itemId: String) {
        viewModelScope.launch {
            val loaded = repository.getBatchesForItem(itemId)
            // If another item was selected before this load finished, the stale result is dropped
            // rather than shown under the wrong item.
            _state.update { if (it.selectedItem?.id == itemId) it.copy(batches = loaded) else it }
        }
    }

    private fun save() {
        val state = _state.value
        // Empty, non-numeric or out-of-range Int text gives null, which the quantity check below
        // rejects.
        val qty = state.quantity.toIntOrNull()
        // Checks run in this order on one snapshot of the state, and only the first failure's
        // message is shown.
        if (state.selectedItem == null) {
            _state.update { it.copy(message = "Please select an item") }; return
        }
        if (state.selectedBatchId.isBlank()) {
            _state.update { it.copy(message = "Please select a batch") }; return
        }
        if (qty == null || qty <= 0) {
            _state.update { it.copy(message = "Please enter a valid quantity") }; return
        }

        _state.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            try {
                // DECREASE is stored as a negative quantity change.
                val delta = if (state.direction == AdjustmentDirection.DECREASE) -qty else qty
                // Example: a quantity of "5" with DECREASE gives deltaBase -5. Blank notes are
                // stored as null.
                val adjustment = AdjustmentEntity(
                    id = UUID.randomUUID().toString(),
                    adjustmentNumber = "ADJ-${System.currentTimeMillis()}",
                    batchId = state.selectedBatchId,
                    deltaBase = delta,
                    reason = state.reason,
                    notes = state.notes.ifBlank { null },
                    employeeId = sessionProvider.currentEmployeeId,
                    timestamp = System.currentTimeMillis(),
                )
                repository.saveAdjustment(adjustment)
                // The whole state is replaced by defaults, which clears the selections, inputs and
                // isSaving at once.
                _state.update { StockAdjustmentUiState(message = "Adjustment saved ✓") }
            } catch (e: Exception) {
                // On failure the user's inputs are kept and only isSaving and the message change,
                // so the save can be retried.
                _state.update { it.copy(isSaving = false, message = "Error: ${e.message}") }
            }
        }
    }
}
