/*
 * Turns brand actions from the items screen into changes on a shared ItemsUiState flow, calling
 * the item repository for anything that persists. The state flow and coroutine scope come from the
 * owner, so every update here lands in the same state the rest of the screen reads.
 * Repository-backed actions run in launched coroutines and return the Job, while plain form edits
 * update state at once and return Unit, which is why handle returns Any.
 */
package com.brarivex.app.ui.items

import com.brarivex.app.repository.ItemRepository
import com.brarivex.app.repository.MutationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BrandHandler(
    private val repository: ItemRepository,
    private val state: MutableStateFlow<ItemsUiState>,
    private val scope: CoroutineScope
) {
    fun handle(action: ItemsUiAction.BrandAction): Any =
        when (action) {
            is ItemsUiAction.AddNewBrand -> scope.launch {
                // The new brand becomes the item's brand and also fills brandQuery, so the search
                // field shows its name once the dialog closes; newBrandName is cleared so the next
                // dialog starts empty.
                val created = repository.addNewBrand(action.name)
                state.update { s ->
                    s.copy(
                        formState = s.formState.copy(
                            item = s.formState.item.copy(brand = created.toUiState()),
                            brandState = s.formState.brandState.copy(showNewBrandDialog = false, newBrandName = "", brandQuery = created.name)
                        )
                    )
                }
            }
            is ItemsUiAction.DeactivateBrand -> scope.launch {
                repository.deactivateBrand(action.brandId)
                // This is checked against state.value after the repository call returns, so the
                // form's brand is cleared only when it is the one just deactivated.
                if (state.value.formState.item.brand?.id == action.brandId) {
                    state.update { s -> 
                        s.copy(
                            formState = s.formState.copy(
                                item = s.formState.item.copy(brand = null)
                            )
                        )
                    }
                }
            }
            is ItemsUiAction.OnNewBrandNameUpdated -> {
                state.update { s ->
                    s.copy(
                        formState = s.formState.copy(
                            brandState = s.formState.brandState.copy(newBrandName = action.name)
                        )
                    )
                }
            }

            is ItemsUiAction.UpdateBrandName -> scope.launch {
                // A blank or whitespace-only name returns before the repository is called, so
                // nothing is saved and no error is shown.
                if (action.newName.isBlank()) return@launch
                val result = repository.updateBrandName(action.brandId, action.newName)
                // Only a Blocked result sets saveError; any other result leaves the state
                // unchanged here.
                if (result is MutationResult.Blocked) {
                    state.update { s ->
                        s.copy(
                            formState = s.formState.copy(
                                saveError = "Data is being synced. Please try again."
                            )
                        )
                    }
                }
            }
            is ItemsUiAction.OnEditingBrandNameChanged -> {
                state.update { s ->
                    s.copy(
                        formState = s.formState.copy(
                            brandState = s.formState.brandState.copy(
                                editingBrands = s.formState.brandState.editingBrands.map {
                                    // Only the local editingBrands copy changes, matched by id;
                                    // nothing is saved until UpdateBrandName is sent, and an
                                    // unknown id leaves the list as it was.
                                    if (it.id == action.brandId) it.copy(name = action.newName) else it
                                }
                            )
                        )
                    )
                }
            }
            ItemsUiAction.DismissNewBrandDialog -> {
                state.update { s ->
                    s.copy(formState = s.formState.copy(brandState = s.formState.brandState.copy(showNewBrandDialog = false)))
                }
            }
            ItemsUiAction.ShowNewBrandDialog -> {
                state.update { s ->
                    s.copy(formState = s.formState.copy(brandState = s.formState.brandState.copy(showNewBrandDialog = true)))
                }
            }
            ItemsUiAction.ShowManageBrandsDialog -> {
                // editingBrands is copied from brands each time the dialog opens, and dismissing
                // empties it, so unsaved name edits are dropped.
                state.update { s ->
                    s.copy(formState = s.formState.copy(brandState = s.formState.brandState.copy(
                        showManageBrandsDialog = true, 
                        editingBrands = s.formState.brandState.brands
                    )))
                }
            }
            ItemsUiAction.DismissManageBrandsDialog -> {
                state.update { s ->
                    s.copy(formState = s.formState.copy(brandState = s.formState.brandState.copy(showManageBrandsDialog = false, editingBrands = emptyList())))
                }
            }
        }
}
