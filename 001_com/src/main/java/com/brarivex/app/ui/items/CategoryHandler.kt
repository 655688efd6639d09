/*
 * Routes category actions from the items screen into one shared MutableStateFlow of ItemsUiState,
 * and into ItemRepository for changes that must persist. Actions that touch the repository run in
 * coroutines launched on the given scope, and they write their results back into the form's
 * category state or the selected item. Dialog toggles and typed text update the state at once on
 * the calling thread. The manage dialog edits a copy of the category list, which is taken when the
 * dialog opens and dropped when it closes.
 */
package com.brarivex.app.ui.items

import com.brarivex.app.repository.ItemRepository
import com.brarivex.app.repository.MutationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CategoryHandler(
    private val repository: ItemRepository,
    private val state: MutableStateFlow<ItemsUiState>,
    private val scope: CoroutineScope
) {
    /**
     * The result is the launched Job for repository-backed actions and Unit for the direct state
     * updates, so callers have no single typed value to use; the when must list every
     * CategoryAction subtype to compile as an expression.
     */
    fun handle(action: ItemsUiAction.CategoryAction): Any =
        when (action) {
            is ItemsUiAction.AddNewCategory -> scope.launch {
                // The state changes only after this call returns; if it throws, the coroutine ends
                // before the update, and the dialog stays open with its typed name.
                val newCategory = repository.addNewCategory(action.name)
                // One atomic update closes the dialog, clears the typed name, shows the new name
                // in the query field and selects the new category on the item being edited.
                state.update { s ->
                    s.copy(
                        formState = s.formState.copy(
                            categoryState = s.formState.categoryState.copy(
                                showNewCategoryDialog = false,
                                newCategoryName = "",
                                categoryQuery = newCategory.name
                            ),
                            item = s.formState.item.copy(
                                category = newCategory.toUiState()
                            )
                        )
                    )
                }
            }
            is ItemsUiAction.UpdateCategoryName -> scope.launch {
                // Blank or whitespace-only names are ignored without any feedback or repository
                // call.
                if (action.newName.isNotBlank()) {
                    val result = repository.updateCategoryName(action.categoryId, action.newName)
                    // Only a Blocked result reaches the UI, as a saveError; every other result
                    // leaves the state untouched, including editingCategories.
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
            }
            is ItemsUiAction.OnEditingCategoryNameChanged -> {
                // A local edit to the manage dialog's copy only; nothing is saved until
                // UpdateCategoryName is sent.
                state.update { s ->
                    val updatedEdits = s.formState.categoryState.editingCategories.map {
                        // An id that is in no entry leaves the list unchanged, and every entry
                        // sharing the id is renamed.
                        if (it.id == action.categoryId) it.copy(name = action.newName) else it
                    }
                    s.copy(
                        formState = s.formState.copy(
                            categoryState = s.formState.categoryState.copy(
                                editingCategories = updatedEdits
                            )
                        )
                    )
                }
            }
            is ItemsUiAction.DeactivateCategory -> scope.launch {
                repository.deactivateCategory(action.categoryId)
                // The selection is cleared only when the item's current category has this id; an
                // item with no category never matches.
                if (state.value.formState.item.category?.id == action.categoryId) {
                    state.update { s ->
                        s.copy(
                            formState = s.formState.copy(
                                item = s.formState.item.copy(category = null)
                            )
                        )
                    }
                }
            }
            ItemsUiAction.ShowNewCategoryDialog -> state.update { s ->
                s.copy(
                    formState = s.formState.copy(
                        categoryState = s.formState.categoryState.copy(
                            showNewCategoryDialog = true
                        )
                    )
                )
            }
            // Unlike a successful add, dismissing keeps newCategoryName.
            ItemsUiAction.DismissNewCategoryDialog -> state.update { s ->
                s.copy(
                    formState = s.formState.copy(
                        categoryState = s.formState.categoryState.copy(
                            showNewCategoryDialog = false
                        )
                    )
                )
            }
            // Copies the current categories into editingCategories so that typing in the dialog
            // never changes the categories list itself.
            ItemsUiAction.ShowManageCategoriesDialog -> state.update { s ->
                s.copy(
                    formState = s.formState.copy(
                        categoryState = s.formState.categoryState.copy(
                            showManageCategoriesDialog = true,
                            editingCategories = s.formState.categoryState.categories
                        )
                    )
                )
            }
            // Dropping editingCategories discards any renames that were typed but not saved.
            ItemsUiAction.DismissManageCategoriesDialog -> state.update { s ->
                s.copy(
                    formState = s.formState.copy(
                        categoryState = s.formState.categoryState.copy(
                            showManageCategoriesDialog = false,
                            editingCategories = emptyList()
                        )
                    )
                )
            }
            is ItemsUiAction.OnNewCategoryNameUpdated -> state.update { s ->
                s.copy(
                    formState = s.formState.copy(
                        categoryState = s.formState.categoryState.copy(
                            newCategoryName = action.name
                        )
                    )
                )
            }
        }
}
