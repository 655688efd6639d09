/*
 * Shows the sales return (credit note) entry screen. It reads state from SalesReturnViewModel and
 * sends every user input back as a SalesReturnUiAction through onEvent. SalesReturnScreen collects
 * the state, sets the starting focus, wires the save-result snackbars and fills the shared
 * TransactionGridScaffold with a banner, a header and grid rows. SalesReturnHeader owns the
 * customer, credit note number and return date fields, plus an optional bill-link row. No state is
 * changed here: each change goes through the view model and comes back as a new uiState.
 */
package com.brarivex.app.ui.salesreturn

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel
import com.brarivex.app.ui.common.CompanyProfileWarningBanner
import com.brarivex.app.ui.common.EnterToAdvanceField
import com.brarivex.app.ui.common.ItemSearchField
import com.brarivex.app.ui.common.SaveSnackbarEffect
import com.brarivex.app.ui.common.TransactionGridScaffold
import com.brarivex.app.ui.common.DayMonthYearVisualTransformation
import com.brarivex.app.ui.common.rememberGridSpec
import com.brarivex.app.ui.common.sanitizeDateInput
import com.brarivex.app.ui.common.transactionShortcutHints

/**
 * Fill behind the top banner; SalesReturnOnBannerColor is drawn on top of it for the icon and all
 * banner text.
 */
private val SalesReturnBannerColor = Color(0xFFED6C02)
private val SalesReturnOnBannerColor = Color.White

/**
 * Entry composable; the view model comes from Koin by default, and a caller can pass one in
 * instead.
 */
@Composable
fun SalesReturnScreen(
    viewModel: SalesReturnViewModel = koinViewModel()
) {
    // Collection pauses while the lifecycle is below STARTED, so state only arrives while the
    // screen can be seen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    // Remembered so the same requester lives across recompositions; it is handed to the header's
    // customer field and used by the focus effect below.
    val customerFocusRequester = remember { FocusRequester() }
    // Keyed on Unit, so this runs once each time the screen enters composition, not on every state
    // change.
    LaunchedEffect(Unit) {
        // Waits one frame so the customer field has attached customerFocusRequester; calling
        // requestFocus before that throws in Compose.
        withFrameNanos { }
        // Checks state after the frame. With no customer chosen, focus goes to the customer field;
        // otherwise the view model is asked to focus the last grid row.
        if (uiState.selectedCustomer == null) customerFocusRequester.requestFocus()
        else viewModel.onEvent(SalesReturnUiAction.RequestFocusLastRow)
    }
    // The success text embeds savedNoteLabel. The dismiss callbacks send actions so the view model
    // can clear saveSuccess or saveError.
    SaveSnackbarEffect(
        snackbarHostState = snackbarHostState,
        saveSuccess = uiState.saveSuccess,
        saveError = uiState.saveError,
        successMessage = "Sales return saved — ${uiState.savedNoteLabel} generated",
        onDismissSuccess = { viewModel.onEvent(SalesReturnUiAction.DismissSaveSuccess) },
        onDismissError = { viewModel.onEvent(SalesReturnUiAction.DismissSaveError) }
    )

    // The save shortcut and the footer button send the same SaveSalesReturn action. Line keys use
    // line.id so row state follows the line, not its position. A line counts as filled once
    // selectedItem is set.
    TransactionGridScaffold(
        onSaveShortcut = { viewModel.onEvent(SalesReturnUiAction.SaveSalesReturn) },
        topBar = { SalesReturnBanner() },
        header = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                CompanyProfileWarningBanner(uiState.companyProfileIssues)
                // Gets the same customerFocusRequester as the effect above, so that effect focuses
                // the field drawn here.
                SalesReturnHeader(uiState, viewModel::onEvent, customerFocusRequester)
            }
        },
        linesError = uiState.linesError,
        gridHeader = { spec -> SalesReturnGridHeader(spec) },
        lines = uiState.lines,
        lineKey = { it.id },
        isLineFilled = { it.selectedItem != null },
        onAddLine = { viewModel.onEvent(SalesReturnUiAction.AddLine) },
        grandTotal = uiState.grandTotal,
        footerButtonText = if (uiState.isSaving) "Saving..." else "Save Sales Return",
        footerEnabled = !uiState.isSaving,
        onSave = { viewModel.onEvent(SalesReturnUiAction.SaveSalesReturn) },
        snackbarHostState = snackbarHostState,
        gridSpec = rememberGridSpec(SalesReturnGridConfig),
        row = { index, line, cols ->
            com.brarivex.app.ui.salesreturn.SalesReturnRow(line, index, cols, viewModel::onEvent)
        }
    )
}

/**
 * Top bar with a title group on the left and keyboard shortcut hints on the right.
 */
@Composable
internal fun SalesReturnBanner() {
    // SpaceBetween pushes the title group and the hint text to opposite ends of the full-width
    // row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(SalesReturnBannerColor, RoundedCornerShape(8.dp))
            .padding(horizontal = 20.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // No content description, because the bold title beside it carries the meaning.
            Icon(Icons.Default.Warning, contentDescription = null, tint = SalesReturnOnBannerColor)
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                "SALES RETURN / CREDIT NOTE",
                color = SalesReturnOnBannerColor,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall
            )
        }
        // Hints are drawn at 85% opacity so they sit behind the title.
        Text(transactionShortcutHints(), color = SalesReturnOnBannerColor.copy(alpha = 0.85f), style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Builds the header form. Each field change becomes one action for onEvent; Enter moves focus on
 * through focusManager.
 */
@Composable
private fun SalesReturnHeader(
    uiState: SalesReturnUiState,
    onEvent: (SalesReturnUiAction) -> Unit,
    customerFocusRequester: FocusRequester
) {
    val focusManager = LocalFocusManager.current
    // Local to the header and used only by the bill-link field, so it is created again if the
    // header leaves composition.
    val billFocusRequester = remember { FocusRequester() }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Row 1 — customer, credit note number and return date.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            // Suggestions come from filteredCustomers, which the view model updates from
            // customerQuery. Selecting one sends OnCustomerSelected.
            ItemSearchField(
                query = uiState.customerQuery,
                onQueryChange = { onEvent(SalesReturnUiAction.OnCustomerQueryUpdated(it)) },
                filteredItems = uiState.filteredCustomers,
                displayName = { it.name },
                onItemSelected = { onEvent(SalesReturnUiAction.OnCustomerSelected(it)) },
                label = "Customer (Shop)",
                isError = uiState.customerError,
                focusRequester = customerFocusRequester,
                focusManager = focusManager,
                modifier = Modifier.weight(1f)
            )
            // May be left blank; the placeholder shows that a CN- number is expected in that case.
            EnterToAdvanceField(
                value = uiState.creditNoteNumber,
                onValueChange = { onEvent(SalesReturnUiAction.OnCreditNoteNumberUpdated(it)) },
                label = "Credit Note No.",
                focusManager = focusManager,
                placeholder = "auto (CN-...)",
                modifier = Modifier.weight(1f)
            )
            // Input passes through sanitizeDateInput with maxDigits = 6 before it reaches the view
            // model, matching the DDMMYY placeholder. DayMonthYearVisualTransformation changes
            // only how the value is shown, not the value stored. With weights 1, 1 and 0.7, this
            // field gets 0.7 / 2.7, about 26%, of the row width left after spacing.
            EnterToAdvanceField(
                value = uiState.returnDate,
                onValueChange = { onEvent(SalesReturnUiAction.OnReturnDateUpdated(sanitizeDateInput(it, maxDigits = 6))) },
                label = "Return Date",
                focusManager = focusManager,
                placeholder = "DDMMYY",
                keyboardType = KeyboardType.Number,
                isError = uiState.returnDateError,
                visualTransformation = DayMonthYearVisualTransformation,
                modifier = Modifier.weight(0.7f)
            )
        }

        // Row 2 — optional "return against bill" link, shown only when there
        // are original invoices to pick from.
        if (uiState.originalInvoices.isNotEmpty()) {
            // This row is only composed when originalInvoices is non-empty, so billFocusRequester
            // has no attached field otherwise.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Unlike the customer field, no isError is passed, so linking a bill is never
                // marked as an error here.
                ItemSearchField(
                    query = uiState.originalInvoiceQuery,
                    onQueryChange = { onEvent(SalesReturnUiAction.OnOriginalInvoiceQueryUpdated(it)) },
                    filteredItems = uiState.filteredOriginalInvoices,
                    displayName = { it.label },
                    onItemSelected = { onEvent(SalesReturnUiAction.OnOriginalInvoiceSelected(it)) },
                    label = "Return against bill (optional)",
                    focusRequester = billFocusRequester,
                    focusManager = focusManager,
                    modifier = Modifier.weight(1f)
                )
                // A selected invoice id switches the caption to name the linked bill number. Any
                // quantity capping happens outside this composable.
                if (uiState.selectedOriginalInvoiceId != null) {
                    Text(
                        "🔗 Linked to ${uiState.selectedOriginalInvoiceNumber} — qty capped to billed",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.weight(1f)
                    )
                } else {
                    // With no bill linked, a hint explains the two modes: link a bill, or enter
                    // the return freely.
                    Text(
                        "Link a bill to pre-fill lines & cap the return, or leave blank for a free-entry return.",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
    }
}
