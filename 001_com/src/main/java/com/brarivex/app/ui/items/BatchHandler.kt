/*
 * Drives the batch add/edit dialog for an item by turning each ItemsUiAction.BatchAction into a
 * change of the batchFormState nested in the shared MutableStateFlow. Every change goes through
 * state.update with copies of ItemsUiState, formState and batchFormState, so other holders of the
 * same flow see it. Field edits store raw text and clear that field's error flag. Saving parses
 * the text, flags every failing field together, and only then launches one coroutine in the given
 * scope to write a BatchEntity through the repository. A successful save resets the form to
 * defaults, which closes the dialog.
 */
package com.brarivex.app.ui.items

import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.repository.ItemRepository
import com.brarivex.app.repository.MutationResult
import com.brarivex.app.ui.common.parseMmYyToEpoch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Batch form operations: open, update, save. */
class BatchHandler(
    private val repository: ItemRepository,
    private val state: MutableStateFlow<ItemsUiState>,
    private val scope: CoroutineScope
) {
    /**
     * Holds the running save, so a second SaveBatch is ignored until the first one finishes.
     */
    private var saveJob: Job? = null

    fun handle(action: ItemsUiAction.BatchAction) {
        when (action) {
            ItemsUiAction.ShowAddBatchDialog -> state.update {
                it.copy(formState = it.formState.copy(batchFormState = BatchFormUiState(showBatchDialog = true)))
            }
            is ItemsUiAction.SelectBatchForEdit -> state.update {
                val batch = action.batch
                it.copy(formState = it.formState.copy(batchFormState = BatchFormUiState(
                    editingBatchId = batch.id,
                    isOpeningStock = batch.isOpeningStock,
                    batchNumber = batch.batchNumber,
                    expiryDate = batch.expiryDisplay.replace("/", ""),
                    openingStockBase = batch.openingStockBase.toString(),
                    purchasePricePerBase = batch.purchasePricePerBase.toString(),
                    mrpPerBase = batch.mrpPerBase.toString(),
                    showBatchDialog = true
                )))
            }
            // A fresh BatchFormUiState hides the dialog and drops the entered text, the editing id
            // and all error flags.
            ItemsUiAction.DismissBatchDialog -> state.update {
                it.copy(formState = it.formState.copy(batchFormState = BatchFormUiState()))
            }
            is ItemsUiAction.OnBatchNumberUpdated -> updateBatchForm {
                it.copy(batchNumber = action.number, batchNumberError = false)
            }
            is ItemsUiAction.OnExpiryDateUpdated -> updateBatchForm {
                it.copy(expiryDate = action.date, expiryError = false)
            }
            is ItemsUiAction.OnOpeningStockUpdated -> updateBatchForm {
                it.copy(openingStockBase = action.stock, stockError = false)
            }
            is ItemsUiAction.OnPurchasePriceUpdated -> updateBatchForm {
                it.copy(purchasePricePerBase = action.price, priceError = false)
            }
            is ItemsUiAction.OnMrpUpdated -> updateBatchForm {
                it.copy(mrpPerBase = action.mrp, mrpError = false)
            }
            ItemsUiAction.SaveBatch -> saveBatch()
        }
    }

    private fun saveBatch() {
        if (saveJob?.isActive == true) return
        val form = state.value.formState.batchFormState
        val itemId = state.value.formState.item.id
        // Without an item id, nothing is saved and no field error is shown.
        if (itemId.isBlank()) return
        // Every check below runs even after an earlier one fails, so all invalid fields are
        // flagged in one pass.
        var hasError = false
        if (form.batchNumber.isBlank()) { updateBatchForm { it.copy(batchNumberError = true) }; hasError = true }
        val expiryEpoch = parseMmYyToEpoch(form.expiryDate); if (expiryEpoch == null) { updateBatchForm { it.copy(expiryError = true) }; hasError = true }
        // Text that is not an integer counts as 0. That fails the check below unless the opening
        // quantity is locked, in which case 0 is saved.
        val stockVal = form.openingStockBase.toIntOrNull() ?: 0
        if (!form.isOpeningQtyLocked && stockVal <= 0) { updateBatchForm { it.copy(stockError = true) }; hasError = true }
        val costVal = form.purchasePricePerBase.toDoubleOrNull(); if (costVal == null || costVal <= 0) { updateBatchForm { it.copy(priceError = true) }; hasError = true }
        val mrpVal = form.mrpPerBase.toDoubleOrNull(); if (mrpVal == null || mrpVal <= 0) { updateBatchForm { it.copy(mrpError = true) }; hasError = true }
        if (hasError) return
        // The !! assertions hold because any null value set hasError and returned above. Current
        // stock starts equal to the opening stock.
        val batch = BatchEntity(id = form.editingBatchId, itemId = itemId, batchNumber = form.batchNumber, expiryDate = expiryEpoch!!, openingStockBase = stockVal, currentStockBase = stockVal, purchasePricePerBase = costVal!!, mrpPerBase = mrpVal!!, isOpeningStock = form.isOpeningStock)
        // form and batch are read before launch, so edits made while the save runs are not
        // included.
        saveJob = scope.launch {
            if (form.isEditing) {
                val result = repository.updateBatchDetails(batch)
                // A Blocked result keeps the dialog open and sets saveError instead of resetting
                // the form.
                if (result is MutationResult.Blocked) {
                    state.update {
                        it.copy(formState = it.formState.copy(
                            saveError = "Data is being synced. Please try again."
                        ))
                    }
                    return@launch
                }
            } else {
                repository.saveOpeningBatch(batch)
            }
            state.update { it.copy(formState = it.formState.copy(batchFormState = BatchFormUiState())) }
        }
    }

    /**
     * Applies block to the batch form read inside update, so other parts of the state that change
     * at the same time are kept.
     */
    private fun updateBatchForm(block: (BatchFormUiState) -> BatchFormUiState) {
        state.update { it.copy(formState = it.formState.copy(batchFormState = block(it.formState.batchFormState))) }
    }
}
