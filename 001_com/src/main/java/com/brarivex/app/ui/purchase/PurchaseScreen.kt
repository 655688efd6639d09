/*
 * Renders the purchase entry screen from a Koin-provided PurchaseViewModel. The ViewModel holds
 * all the state. The composables read its uiState and report input back as PurchaseUiAction values
 * through onEvent. The header has a supplier search, an invoice number and an invoice date, and it
 * sits above a grid of line items. On first composition, focus goes to the supplier field if no
 * supplier is chosen, and to the last grid row otherwise. A snackbar reports save results.
 */
package com.brarivex.app.ui.purchase

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

import com.brarivex.app.ui.common.CompanyProfileWarningBanner
import com.brarivex.app.ui.common.SaveSnackbarEffect
import com.brarivex.app.ui.common.EnterToAdvanceField
import com.brarivex.app.ui.common.ItemSearchField
import com.brarivex.app.ui.common.TransactionGridScaffold
import com.brarivex.app.ui.common.rememberGridSpec
import com.brarivex.app.ui.common.DayMonthYearVisualTransformation
import com.brarivex.app.ui.common.sanitizeDateInput

@Composable
fun PurchaseScreen(viewModel: PurchaseViewModel = koinViewModel()) {
    // Collection pauses while the lifecycle is below STARTED, so state changes made in the
    // background are picked up on return.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    // The same FocusRequester is handed to the supplier field in PurchaseHeader, which lets the
    // startup effect below move focus there.
    val supplierFocusRequester = remember { FocusRequester() }

    // Keyed on Unit, so this runs once each time the screen enters composition, not on every state
    // change.
    LaunchedEffect(Unit) {
        // Wait one frame so the focus targets are attached before requesting focus.
        withFrameNanos {}
        // uiState is read after the frame wait, so the branch uses the state current at that
        // moment.
        if (uiState.selectedSupplier == null) {
            supplierFocusRequester.requestFocus()
        } else {
            viewModel.onEvent(PurchaseUiAction.RequestFocusLastRow)
        }
    }

    // The success and error values come from uiState, and each dismissal is sent back as its own
    // action.
    SaveSnackbarEffect(
        snackbarHostState = snackbarHostState,
        saveSuccess = uiState.saveSuccess,
        saveError = uiState.saveError,
        successMessage = "Purchase saved successfully",
        onDismissSuccess = { viewModel.onEvent(PurchaseUiAction.DismissSaveSuccess) },
        onDismissError = { viewModel.onEvent(PurchaseUiAction.DismissSaveError) }
    )

    // The arguments are positional, so their order must match TransactionGridScaffold's
    // parameters. Several lambdas share a type, and swapping them would still compile. Rows are
    // keyed by line id. The save label and the enabled flag both follow isSaving, so a second save
    // cannot be started mid-save.
    TransactionGridScaffold(
        { viewModel.onEvent(PurchaseUiAction.SavePurchase) },
        { Text("Purchase Entry") },
        {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                CompanyProfileWarningBanner(uiState.companyProfileIssues)
                PurchaseHeader(
                    uiState = uiState,
                    onEvent = viewModel::onEvent,
                    supplierFocusRequester = supplierFocusRequester
                )
            }
        },
        uiState.linesError,
        { columns -> PurchaseGridHeader(columns) },
        uiState.lines,
        { it.id },
        { it.selectedItem != null },
        { viewModel.onEvent(PurchaseUiAction.AddLine) },
        uiState.grandTotal,
        if (uiState.isSaving) "Saving..." else "Save Purchase",
        !uiState.isSaving,
        { viewModel.onEvent(PurchaseUiAction.SavePurchase) },
        snackbarHostState,
        rememberGridSpec(PurchaseGridConfig),
        uiState.mrpWarning
    ) { index, line, columns ->
        PurchaseRow(line, index, columns, viewModel::onEvent)
    }
}

@Composable
private fun PurchaseHeader(
    uiState: PurchaseUiState,
    onEvent: (PurchaseUiAction) -> Unit,
    supplierFocusRequester: FocusRequester
) {
    // A single focus manager is passed to all three fields so each can move focus onward.
    val focusManager = LocalFocusManager.current

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        // The supplier field and the invoice number field take equal widths, and the date field
        // takes 0.7 of that share.
        ItemSearchField(
            query = uiState.supplierQuery,
            onQueryChange = { onEvent(PurchaseUiAction.OnSupplierQueryUpdated(it)) },
            filteredItems = uiState.filteredSuppliers,
            displayName = { it.name },
            onItemSelected = { onEvent(PurchaseUiAction.OnSupplierSelected(it)) },
            focusRequester = supplierFocusRequester,
            focusManager = focusManager,
            modifier = Modifier.weight(1f),
            label = "Supplier",
            isError = uiState.supplierError
        )

        EnterToAdvanceField(
            value = uiState.invoiceNumber,
            onValueChange = { onEvent(PurchaseUiAction.OnInvoiceNumberUpdated(it)) },
            label = "Invoice Number",
            focusManager = focusManager,
            modifier = Modifier.weight(1f),
            isError = uiState.invoiceNumberError
        )

        EnterToAdvanceField(
            value = uiState.invoiceDate,
            onValueChange = { raw -> onEvent(PurchaseUiAction.OnInvoiceDateUpdated(sanitizeDateInput(raw, 6))) },
            label = "Invoice Date",
            focusManager = focusManager,
            modifier = Modifier.weight(0.7f),
            placeholder = "DDMMYY",
            keyboardType = KeyboardType.Number,
            isError = uiState.invoiceDateError,
            visualTransformation = DayMonthYearVisualTransformation
        )
    }
}
