/*
 * Renders the item management screen as a master list plus a detail form through
 * MasterDetailLayout, with both parts drawn from one ItemsUiState collected from ItemsViewModel.
 * User input is turned into ItemsUiAction values and passed to the view model's onEvent, and the
 * screen redraws from the state it emits back, so no form data is kept locally. The category,
 * brand, price tier and batch dialogs are shown or hidden only by flags in that state. One
 * FocusRequester is shared by the new-entry action, the master list and the name fields, so
 * starting a new entry can move focus to the name input.
 */
package com.brarivex.app.ui.items

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

import com.brarivex.app.ui.common.FormSectionHeader
import com.brarivex.app.ui.common.FormSubmitButtons
import com.brarivex.app.ui.common.SaveSnackbarEffect
import com.brarivex.app.ui.common.SimpleNameDialog
import com.brarivex.app.ui.components.MasterDetailLayout

@Composable
fun ItemsScreen(viewModel: ItemsViewModel = koinViewModel()) {
    // Collection pauses while the lifecycle is below STARTED, and each new state value recomposes
    // the screen from the top.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Kept with remember so the requester handed to the name fields stays the same one that the
    // new-entry callback later calls requestFocus on.
    val nameFocusRequester = remember { FocusRequester() }
    val snackbarHostState = remember { SnackbarHostState() }

    // The callbacks here and below are wrapped in remember keyed on the view model, so
    // recompositions hand children the same lambda instances instead of new ones. The dismiss
    // actions let the save flags be reset in the view model.
    SaveSnackbarEffect(
        snackbarHostState = snackbarHostState,
        saveSuccess = uiState.formState.saveSuccess,
        saveError = uiState.formState.saveError,
        successMessage = "Item saved successfully",
        onDismissSuccess = remember(viewModel) { { viewModel.onEvent(ItemsUiAction.DismissSaveSuccess) } },
        onDismissError = remember(viewModel) { { viewModel.onEvent(ItemsUiAction.DismissSaveError) } }
    )

    // The Box lets the snackbar host be layered over the layout and aligned to its bottom edge.
    Box(modifier = Modifier.fillMaxSize()) {
        MasterDetailLayout(
            onNewEntry = remember(viewModel) {
                {
                    // The selection is cleared before focus is requested, so focus moves to the
                    // name input of the form being reset for a new entry.
                    viewModel.onEvent(ItemsUiAction.ClearSelectedItem)
                    nameFocusRequester.requestFocus()
                }
            },
            masterContent = { modifier ->
                ItemsMasterList(
                    modifier = modifier,
                    onEvent = remember(viewModel) { viewModel::onEvent },
                    uiState = uiState,
                    nameFocusRequester = nameFocusRequester
                )
            },
            detailContent = { ItemForm(
                itemForm = uiState.formState.item,
                uiState = uiState,
                nameFocusRequester = nameFocusRequester,
                onEvent = remember(viewModel) { viewModel::onEvent }
            ) },
            onSave = remember(viewModel) { { viewModel.onEvent(ItemsUiAction.SaveItem) } },
            onClear = remember(viewModel) { { viewModel.onEvent(ItemsUiAction.ClearSelectedItem) } }
        )
        // Placed after the layout inside the Box, so it is drawn above it.
        SnackbarHost(
            hostState = snackbarHostState, 
            modifier = Modifier.align(Alignment.BottomCenter)
        )
    }
}

/**
 * Builds the detail form. itemForm is the item being edited, and the caller passes
 * uiState.formState.item for it. uiState provides the flags for dialogs, dropdowns and errors.
 */
@Composable
fun ItemForm(
    itemForm: ItemUiState,
    uiState: ItemsUiState,
    nameFocusRequester: FocusRequester,
    onEvent: (ItemsUiAction) -> Unit
) {
    // Each dialog below is composed only while its flag in the form state is true. Closing one is
    // done by sending an action that clears that flag.
    if (uiState.formState.categoryState.showManageCategoriesDialog) {
        ManageCategoriesDialog(
            categories = uiState.formState.categoryState.categories,
            editingCategories = uiState.formState.categoryState.editingCategories,
            onEvent = onEvent
        )
    }

    if (uiState.formState.categoryState.showNewCategoryDialog) {
        // onSave is keyed on uiState as well as onEvent, so the lambda is rebuilt whenever the
        // state changes and sends the current newCategoryName. If it were keyed on onEvent alone,
        // it would keep the name from when it was first created. The brand dialog below follows
        // the same rule.
        SimpleNameDialog(
            title = "New Category",
            label = "Category Name",
            value = uiState.formState.categoryState.newCategoryName,
            onValueChange = remember(onEvent) { { name -> onEvent(ItemsUiAction.OnNewCategoryNameUpdated(name)) } },
            onSave = remember(onEvent, uiState) { { onEvent(ItemsUiAction.AddNewCategory(uiState.formState.categoryState.newCategoryName)) } },
            onDismiss = remember(onEvent) { { onEvent(ItemsUiAction.DismissNewCategoryDialog) } }
        )
    }

    if (uiState.formState.brandState.showManageBrandsDialog) {
        ManageBrandsDialog(
            brands = uiState.formState.brandState.brands,
            editingBrands = uiState.formState.brandState.editingBrands,
            onEvent = onEvent
        )
    }

    if (uiState.formState.brandState.showNewBrandDialog) {
        SimpleNameDialog(
            title = "New Brand",
            label = "Brand Name",
            value = uiState.formState.brandState.newBrandName,
            onValueChange = remember(onEvent) { { name -> onEvent(ItemsUiAction.OnNewBrandNameUpdated(name)) } },
            onSave = remember(onEvent, uiState) { { onEvent(ItemsUiAction.AddNewBrand(uiState.formState.brandState.newBrandName)) } },
            onDismiss = remember(onEvent) { { onEvent(ItemsUiAction.DismissNewBrandDialog) } }
        )
    }

    if (uiState.formState.priceTierFormState.showNewTierDialog) {
        NewPriceTierDialog(
            form = uiState.formState.priceTierFormState,
            onEvent = onEvent
        )
    }

    // The base UOM display name is passed in so the batch dialog can label its quantities in that
    // unit.
    if (uiState.formState.batchFormState.showBatchDialog) {
        BatchDialog(
            batchForm = uiState.formState.batchFormState,
            baseUomName = itemForm.baseUom.displayName,
            onEvent = onEvent
        )
    }

    Column(modifier = Modifier.fillMaxSize().padding(24.dp)) {
        // weight(1f) makes the scrolling fields fill only the height that is left over, so the
        // spacer and submit buttons after this column stay at the bottom and do not scroll away.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            // An empty id marks an item that has not been saved yet, and this flag is passed to
            // the header.
            FormSectionHeader("Item", itemForm.id.isEmpty())

            // Shown above the fields whenever the form state reports invalid UOM conversions.
            if (uiState.formState.conversionError) {
                Text("Error: Invalid UOM Conversions.", color = MaterialTheme.colorScheme.error)
                Spacer(Modifier.height(8.dp))
            }

            ItemNameAndCategoryFields(
                itemForm = itemForm,
                formState = uiState.formState,
                nameFocusRequester = nameFocusRequester,
                onEvent = onEvent
            )

            Spacer(Modifier.height(16.dp))

            ItemBrandField(
                formState = uiState.formState,
                onEvent = onEvent
            )

            Spacer(Modifier.height(16.dp))

            ItemHsnAndBarcodeFields(
                itemForm = itemForm,
                formState = uiState.formState,
                onEvent = onEvent
            )

            Spacer(Modifier.height(16.dp))

            // This group receives only its own dropdown flag and expiry alert error, not the whole
            // form state.
            ItemGstAndStockFields(
                itemForm = itemForm,
                isGstDropdownExpanded = uiState.formState.isGstDropdownExpanded,
                expiryAlertError = uiState.formState.expiryAlertError,
                onEvent = onEvent
            )

            Spacer(Modifier.height(16.dp))

            ItemPricingFields(
                itemForm = itemForm,
                formState = uiState.formState,
                onEvent = onEvent
            )

            Spacer(Modifier.height(16.dp))

            ItemBaseUomField(
                itemForm = itemForm,
                isExpanded = uiState.formState.isBaseUomDropdownExpanded,
                onEvent = onEvent
            )

            Spacer(Modifier.height(16.dp))

            ItemMidUomFields(
                itemForm = itemForm,
                isExpanded = uiState.formState.isMidUomDropdownExpanded,
                onEvent = onEvent
            )

            Spacer(Modifier.height(16.dp))

            ItemTopUomFields(
                itemForm = itemForm,
                isExpanded = uiState.formState.isTopUomDropdownExpanded,
                onEvent = onEvent
            )

            // Batches are listed only for an item that is not a new entry.
            if (!itemForm.isNewEntry) {
                BatchSection(
                    batches = uiState.formState.batches,
                    baseUomName = itemForm.baseUom.displayName,
                    onEvent = onEvent
                )
            }
        }

        Spacer(Modifier.height(16.dp))
        // Whether the deactivate button appears is decided by the item's shouldShowDeactivate
        // flag. Save here sends the same SaveItem action as the layout's save callback.
        FormSubmitButtons(
            showDeactivate = itemForm.shouldShowDeactivate,
            onSave = remember(onEvent) { { onEvent(ItemsUiAction.SaveItem) } },
            onDeactivate = remember(onEvent) { { onEvent(ItemsUiAction.DeactivateItem) } }
        )
    }
}
