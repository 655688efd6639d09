/*
 * Handles the actions of the dialog that creates a new price tier and turns each one into an
 * update of the shared items screen state. Field edits are trimmed to a length limit and written
 * into the nested price tier form state through one update helper. Edits to margin, retail value
 * or wholesale value can also refill the tier name. Saving reads the form, passes it to the
 * repository, and then selects the returned tier on the item being edited. Closing or saving
 * clears the form back to its defaults.
 */
package com.brarivex.app.ui.items

import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.repository.ItemRepository
import com.brarivex.app.ui.common.suggestTierName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Writes all its changes into the state flow it is given, and launches saves in the given scope.
 */
internal class PriceTierHandler(
    private val repository: ItemRepository,
    private val state: MutableStateFlow<ItemsUiState>,
    private val scope: CoroutineScope,
) {

    /**
     * The save in progress, if any. It is kept so that a second save request can be ignored while
     * the first is still running.
     */
    private var addTierJob: Job? = null

    /**
     * Every branch changes only the form part of the state, except a finished save, which also
     * sets the item's tier and the tier query.
     */
    fun handle(action: ItemsUiAction.PriceTierAction) {
        when (action) {
            // Opens the dialog with the MRP field filled in from the item's current MRP per base,
            // so the user starts from that value.
            ItemsUiAction.ShowNewPriceTierDialog -> {
                state.update { current ->
                    current.copy(
                        formState = current.formState.copy(
                            priceTierFormState = current.formState.priceTierFormState.copy(
                                showNewTierDialog = true,
                                newTierMrp = current.formState.item.mrpPerBase,
                            ),
                        ),
                    )
                }
            }

            // Closing the dialog clears every field and the name-edited flag, so the next time it
            // opens the form starts empty.
            ItemsUiAction.DismissNewPriceTierDialog -> {
                state.update { current ->
                    current.copy(
                        formState = current.formState.copy(
                            priceTierFormState = current.formState.priceTierFormState.resetNewTier(show = false),
                        ),
                    )
                }
            }

            is ItemsUiAction.OnNewTierNameUpdated -> {
                // Names are cut to 40 characters. Setting the edited flag stops later margin or
                // scheme edits from overwriting the name the user typed.
                updateTierForm { tierForm ->
                    tierForm.copy(newTierName = action.name.take(40), newTierNameEdited = true)
                }
            }

            is ItemsUiAction.OnNewTierMarginUpdated -> updateTierForm { tierForm ->
                tierForm
                    .copy(newTierMargin = action.value.take(6))
                    .withSuggestedName()
            }

            is ItemsUiAction.OnNewTierMrpUpdated -> updateTierForm { tierForm ->
                tierForm.copy(newTierMrp = action.value.take(8))
            }

            is ItemsUiAction.OnNewTierTargetRateUpdated -> updateTierForm { tierForm ->
                tierForm.copy(newTierTargetRate = action.value.take(8))
            }

            is ItemsUiAction.OnNewTierRetailValueUpdated -> updateTierForm { tierForm ->
                tierForm
                    .copy(newTierRetailValue = action.value.take(6))
                    .withSuggestedName()
            }

            is ItemsUiAction.OnNewTierWholesaleValueUpdated -> updateTierForm { tierForm ->
                tierForm
                    .copy(newTierWholesaleValue = action.value.take(6))
                    .withSuggestedName()
            }

            is ItemsUiAction.OnNewTierRetailModeUpdated -> updateTierForm { tierForm ->
                tierForm.copy(newTierRetailMode = action.mode)
            }

            is ItemsUiAction.OnNewTierWholesaleModeUpdated -> updateTierForm { tierForm ->
                tierForm.copy(newTierWholesaleMode = action.mode)
            }

            is ItemsUiAction.OnNewTierMarginModeUpdated -> updateTierForm { tierForm ->
                tierForm.copy(newTierMarginMode = action.mode)
            }

            ItemsUiAction.AddNewPriceTier -> {
                // A save that is still active makes repeated taps do nothing. A finished or
                // cancelled job does not block a new save.
                if (addTierJob?.isActive == true) return
                addTierJob = scope.launch {
                    // The form is read when the coroutine runs, so it reflects the state at that
                    // moment rather than when the tap happened.
                    val form = state.value.formState.priceTierFormState
                    if (!form.canSave) return@launch
                    // Text that is blank or not a number is sent as 0.0; for example, a margin of
                    // "" is saved as 0.0. The MRP and target rate fields are not passed on.
                    val newTier = repository.addNewPriceTier(
                        name = form.newTierName.trim(),
                        marginValue = form.newTierMargin.toDoubleOrNull() ?: 0.0,
                        retailSchemeValue = form.newTierRetailValue.toDoubleOrNull() ?: 0.0,
                        wholesaleSchemeValue = form.newTierWholesaleValue.toDoubleOrNull() ?: 0.0,
                        retailSchemeMode = form.newTierRetailMode,
                        wholesaleSchemeMode = form.newTierWholesaleMode,
                        marginMode = form.newTierMarginMode,
                    )
                    // The new tier becomes the item's tier, the query shows its name, and the
                    // dialog closes with its fields reset.
                    state.update { current ->
                        current.copy(
                            formState = current.formState.copy(
                                item = current.formState.item.copy(priceTier = newTier.toUiState()),
                                priceTierQuery = newTier.name,
                                priceTierFormState = current.formState.priceTierFormState.resetNewTier(show = false),
                            ),
                        )
                    }
                }
            }
        }
    }

    // Fills in a tier name from the entered values unless the user has typed one.
    private fun PriceTierFormUiState.withSuggestedName(): PriceTierFormUiState {
        // Mode changes never call this, so changing a mode does not refresh a suggested name; only
        // value edits do.
        return if (newTierNameEdited) {
            this
        } else {
            copy(
                newTierName = suggestTierName(
                    margin = newTierMargin,
                    retail = newTierRetailValue,
                    wholesale = newTierWholesaleValue,
                ),
            )
        }
    }

    /**
     * MutableStateFlow.update can run the transform more than once if another write happens at the
     * same time, so transforms must have no side effects.
     */
    private inline fun updateTierForm(
        crossinline transform: (PriceTierFormUiState) -> PriceTierFormUiState,
    ) {
        state.update { current ->
            current.copy(
                formState = current.formState.copy(
                    priceTierFormState = transform(current.formState.priceTierFormState),
                ),
            )
        }
    }

    /**
     * The scheme values go back to "0" while margin, MRP and target rate go back to empty. All
     * modes return to percent.
     */
    private fun PriceTierFormUiState.resetNewTier(show: Boolean): PriceTierFormUiState =
        copy(
            showNewTierDialog = show,
            newTierName = "",
            newTierMargin = "",
            newTierMrp = "",
            newTierTargetRate = "",
            newTierRetailValue = "0",
            newTierWholesaleValue = "0",
            newTierRetailMode = RebateMode.PERCENT,
            newTierWholesaleMode = RebateMode.PERCENT,
            newTierMarginMode = RebateMode.PERCENT,
            newTierNameEdited = false,
        )
}
