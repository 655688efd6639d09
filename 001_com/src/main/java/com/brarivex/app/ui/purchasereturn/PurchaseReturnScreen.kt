/*
 * Builds the purchase return (debit note) entry screen by collecting the view model's state and
 * sending every user input back as a PurchaseReturnUiAction through viewModel.onEvent. State flows
 * one way: the collected uiState is passed down into the header, the grid rows and the shared
 * transaction grid scaffold, and none of them change it directly. On first composition, focus goes
 * to the supplier search if no supplier is chosen; otherwise the view model is asked to focus the
 * last row. Save results come back as uiState flags, which SaveSnackbarEffect shows as snackbars
 * and clears by sending dismiss actions.
 */
package com.brarivex.app.ui.purchasereturn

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
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.ui.common.CompanyProfileWarningBanner
import com.brarivex.app.ui.common.EnterToAdvanceField
import com.brarivex.app.ui.common.ItemSearchField
import com.brarivex.app.ui.common.SaveSnackbarEffect
import com.brarivex.app.ui.common.TransactionGridScaffold
import com.brarivex.app.ui.common.DayMonthYearVisualTransformation
import com.brarivex.app.ui.common.rememberGridSpec
import com.brarivex.app.ui.common.sanitizeDateInput
import com.brarivex.app.ui.common.transactionShortcutHints
import org.koin.compose.viewmodel.koinViewModel

/**
 * The view model defaults to the instance Koin supplies, so callers normally pass nothing, though
 * a caller can hand in its own instance.
 */
@Composable
fun PurchaseReturnScreen(
    viewModel: PurchaseReturnViewModel = koinViewModel(),
) {
    // Collection pauses while the lifecycle is below started, so every child below reads from this
    // one snapshot of the latest emitted state while the screen is visible.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // remember keeps the same snackbar host and supplier focus target across recompositions;
    // recreating them would drop queued messages and detach the focus target from the supplier
    // field.
    val snackbarHostState = remember { SnackbarHostState() }
    val supplierFocusRequester = remember { FocusRequester() }

    LaunchedEffect(Unit) {
        // Wait one frame so the focus targets are attached before requesting focus.
        withFrameNanos { }
        // Keyed on Unit, this runs once when the screen enters composition, so the branch sees
        // uiState as it stands after the first frame; if a supplier is already set, the supplier
        // field is skipped and the view model is asked to focus the last grid row.
        if (uiState.selectedSupplier == null) {
            supplierFocusRequester.requestFocus()
        } else {
            viewModel.onEvent(PurchaseReturnUiAction.RequestFocusLastRow)
        }
    }

    // The success message is rebuilt on each recomposition from savedNoteLabel, so it names
    // whatever label is in state when shown; the dismiss callbacks are the only path here that
    // reports a shown message back to the view model.
    SaveSnackbarEffect(
        snackbarHostState = snackbarHostState,
        saveSuccess = uiState.saveSuccess,
        saveError = uiState.saveError,
        successMessage = "Purchase return saved — ${uiState.savedNoteLabel} generated",
        onDismissSuccess = { viewModel.onEvent(PurchaseReturnUiAction.DismissSaveSuccess) },
        onDismissError = { viewModel.onEvent(PurchaseReturnUiAction.DismissSaveError) },
    )

    // The keyboard save shortcut and the footer button both send SavePurchaseReturn; a line counts
    // as filled once it has a selected item, and lineKey uses each line's id so rows keep their
    // own composition state when lines are added or removed.
    TransactionGridScaffold(
        onSaveShortcut = { viewModel.onEvent(PurchaseReturnUiAction.SavePurchaseReturn) },
        lines = uiState.lines,
        lineKey = { it.id },
        isLineFilled = { it.selectedItem != null },
        grandTotal = uiState.grandTotal,
        linesError = uiState.linesError,
        snackbarHostState = snackbarHostState,
        gridSpec = rememberGridSpec(PurchaseReturnGridConfig),
        topBar = {
            PurchaseReturnBanner()
        },
        header = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Profile issues appear above the header inputs, spaced 12.dp from them by the
                // enclosing column.
                CompanyProfileWarningBanner(uiState.companyProfileIssues)
                // The header receives the screen-level supplier focus target, so the initial focus
                // request above lands on its supplier field.
                PurchaseReturnHeader(
                    uiState = uiState,
                    onEvent = viewModel::onEvent,
                    supplierFocusRequester = supplierFocusRequester,
                )
            }
        },
        gridHeader = { cols -> PurchaseReturnGridHeader(cols = cols) },
        onAddLine = { viewModel.onEvent(PurchaseReturnUiAction.AddLine) },
        footerButtonText = if (uiState.isSaving) "Saving..." else "Save Purchase Return",
        footerEnabled = !uiState.isSaving,
        onSave = { viewModel.onEvent(PurchaseReturnUiAction.SavePurchaseReturn) },
        row = { index, line, cols ->
            PurchaseReturnRow(
                line = line,
                rowIndex = index,
                cols = cols,
                onEvent = viewModel::onEvent,
            )
        },
    )
}

/**
 * Full-width error-coloured strip marking the screen as a return, with the title on the left and
 * shortcut hints pushed to the right by SpaceBetween.
 */
@Composable
internal fun PurchaseReturnBanner() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.error, RoundedCornerShape(8.dp))
            .padding(horizontal = 20.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon has a null content description because the title text beside it carries the
            // meaning.
            Icon(Icons.Default.Warning, null, tint = MaterialTheme.colorScheme.onError)
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = "PURCHASE RETURN / DEBIT NOTE",
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onError,
                fontWeight = FontWeight.Bold,
            )
        }
        // Hints use onError at 0.85 alpha so they read as secondary to the title on the same
        // background.
        Text(
            text = transactionShortcutHints(),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onError.copy(alpha = 0.85f),
        )
    }
}

/**
 * All edits are sent as actions, and every displayed value and error flag is read from uiState, so
 * the header holds no input state of its own beyond focus targets.
 */
@Composable
private fun PurchaseReturnHeader(
    uiState: PurchaseReturnUiState,
    onEvent: (PurchaseReturnUiAction) -> Unit,
    supplierFocusRequester: FocusRequester,
) {
    // One focus manager from the composition is shared by every input, so they all move focus
    // through the same manager.
    val focusManager = LocalFocusManager.current
    // Remembered so the bill search field keeps a stable focus target across recompositions.
    val billFocusRequester = remember { FocusRequester() }

    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Weights 1, 1 and 0.7 split the width left after the two 16.dp gaps, so the date field
        // gets 0.7 / 2.7, about 26%, and each other field about 37%.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            ItemSearchField(
                query = uiState.supplierQuery,
                onQueryChange = { onEvent(PurchaseReturnUiAction.OnSupplierQueryUpdated(it)) },
                filteredItems = uiState.filteredSuppliers,
                label = "Supplier",
                displayName = { it.name },
                onItemSelected = { onEvent(PurchaseReturnUiAction.OnSupplierSelected(it)) },
                modifier = Modifier.weight(1f),
                focusRequester = supplierFocusRequester,
                focusManager = focusManager,
                isError = uiState.supplierError,
            )
            // The number may stay blank; whatever is typed is sent to the view model unchanged,
            // with no sanitizing as the date gets.
            EnterToAdvanceField(
                value = uiState.debitNoteNumber,
                onValueChange = { onEvent(PurchaseReturnUiAction.OnDebitNoteNumberUpdated(it)) },
                label = "Debit Note No.",
                placeholder = "auto (DN-...)",
                modifier = Modifier.weight(1f),
                focusManager = focusManager,
            )
            // Each keystroke passes through sanitizeDateInput with 6 before the action is sent, so
            // the view model only receives sanitized text; DayMonthYearVisualTransformation
            // changes only how it is displayed, not the stored value.
            EnterToAdvanceField(
                value = uiState.returnDate,
                onValueChange = { onEvent(PurchaseReturnUiAction.OnReturnDateUpdated(sanitizeDateInput(it, 6))) },
                label = "Return Date",
                placeholder = "DDMMYY",
                modifier = Modifier.weight(0.7f),
                focusManager = focusManager,
                isError = uiState.returnDateError,
                visualTransformation = DayMonthYearVisualTransformation,
                keyboardType = KeyboardType.Number,
            )
        }

        // The whole bill-link row is left out when the state holds no bills, so neither the search
        // field nor the hint text appears.
        if (uiState.originalInvoices.isNotEmpty()) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ItemSearchField(
                    query = uiState.originalInvoiceQuery,
                    onQueryChange = { onEvent(PurchaseReturnUiAction.OnOriginalInvoiceQueryUpdated(it)) },
                    filteredItems = uiState.filteredOriginalInvoices,
                    label = "Return against supplier bill (optional)",
                    displayName = { it.label },
                    onItemSelected = { onEvent(PurchaseReturnUiAction.OnOriginalInvoiceSelected(it)) },
                    modifier = Modifier.weight(1f),
                    focusRequester = billFocusRequester,
                    focusManager = focusManager,
                )
                // Which text shows depends only on selectedOriginalInvoiceId; the bill number
                // shown comes from the separate selectedOriginalInvoiceNumber field.
                if (uiState.selectedOriginalInvoiceId != null) {
                    Text(
                        text = "🔗 Linked to ${uiState.selectedOriginalInvoiceNumber} — qty capped to purchased",
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelMedium,
                    )
                } else {
                    // With no bill linked, the same slot holds this hint at weight 1f, so the row
                    // layout doesn't shift between the linked and unlinked states.
                    Text(
                        text = "Link a bill to pre-fill lines & cap the return, or leave blank for a free-entry debit note.",
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}
