/*
 * Draws a two-pane register of return documents for one ReturnRegisterKind: the left pane holds
 * the title with export, a date range, a party multi-select, a number search, a sortable column
 * header and the list of rows, and the right pane shows the selected invoice. Every user input
 * becomes a ReturnRegisterAction passed to viewModel.onEvent, and the whole screen redraws from
 * the single state flow it collects. One-off messages arrive separately on the effect flow and are
 * shown as snackbars. ReturnListHeader and ReturnRow use the same column weights (0.2, 0.3, 0.3,
 * 0.2), so header cells line up with row cells.
 */
package com.brarivex.app.ui.returnregister

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.ExportDropdownButton
import com.brarivex.app.ui.common.InvoiceDetailPanel
import com.brarivex.app.ui.common.MultiSelectDropdownField
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.SortDirection
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The view model is keyed by kind.name, so each kind gets its own instance instead of sharing one,
 * and parametersOf(kind) hands the kind to the Koin definition that builds it.
 */
@Composable
fun ReturnRegisterScreen(
    kind: ReturnRegisterKind,
    viewModel: ReturnRegisterViewModel = koinViewModel(key = kind.name) { parametersOf(kind) },
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED by
    // default, so state updates are not drawn while the screen is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // remember keeps one SnackbarHostState across recompositions; a new one each time would drop a
    // snackbar that is showing.
    val snackbarHostState = remember { SnackbarHostState() }
    val partyFocusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // Keyed on Unit, this collector starts once when the screen enters composition and is
    // cancelled when it leaves. showSnackbar suspends until the message is dismissed or times out,
    // so effects are shown one after another, never overlapping.
    LaunchedEffect(Unit) {
        viewModel.effect.collect { effect ->
            when (effect) {
                is ReturnRegisterEffect.ShowSnackbar ->
                    snackbarHostState.showSnackbar(effect.message)
            }
        }
    }

    // The Scaffold's insets are applied first and the fixed 16dp margin is added inside them.
    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The list pane takes 0.55 of the width left after the fixed 16dp spacer, and the
            // detail card takes the other 0.45.
            Column(
                modifier = Modifier
                    .weight(0.55f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Both labels come from the kind, so one screen serves every kind with its own
                // wording in the filters, header, empty text and detail panel.
                val partyLabel = kind.partyLabel
                val documentLabel = kind.documentLabel

                // Header
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = kind.title,
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Bold,
                    )
                    // The export format picked in the dropdown is passed on unchanged inside the
                    // Export action.
                    ExportDropdownButton(onExport = {
                        viewModel.onEvent(ReturnRegisterAction.Export(it))
                    })
                }

                Spacer(modifier = Modifier.height(12.dp))

                // Row 1: Date From + Date To
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each date field gets both the raw typed text and the parsed epoch value, and
                    // reports typing and picker choices as separate actions, so the view model
                    // decides how text and date stay in step.
                    DateInputField(
                        rawText = state.fromDateText,
                        onRawTextChange = { viewModel.onEvent(ReturnRegisterAction.UpdateFromDateText(it)) },
                        epochMillis = state.fromDate,
                        onDatePicked = { viewModel.onEvent(ReturnRegisterAction.PickFromDate(it)) },
                        label = "From",
                        modifier = Modifier.weight(1f),
                    )
                    DateInputField(
                        rawText = state.toDateText,
                        onRawTextChange = { viewModel.onEvent(ReturnRegisterAction.UpdateToDateText(it)) },
                        epochMillis = state.toDate,
                        onDatePicked = { viewModel.onEvent(ReturnRegisterAction.PickToDate(it)) },
                        label = "To",
                        modifier = Modifier.weight(1f),
                    )
                }

                Spacer(modifier = Modifier.height(8.dp))

                // Row: Party filter + Return number search
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Party multi-select dropdown with search
                    MultiSelectDropdownField(
                        label = partyLabel,
                        options = state.filteredPartyNames,
                        selected = state.selectedParties,
                        searchQuery = state.partySearchQuery,
                        onSearchQueryChange = {
                            viewModel.onEvent(ReturnRegisterAction.UpdatePartySearch(it))
                        },
                        onToggle = {
                            viewModel.onEvent(ReturnRegisterAction.TogglePartyFilter(it))
                        },
                        onClear = {
                            viewModel.onEvent(ReturnRegisterAction.ClearPartyFilter)
                        },
                        modifier = Modifier.weight(0.5f),
                    )

                    // Return number search
                    DistroTextField(
                        value = state.searchQuery,
                        onValueChange = { viewModel.onEvent(ReturnRegisterAction.UpdateSearch(it)) },
                        modifier = Modifier.weight(0.5f),
                        placeholder = { Text("Search $documentLabel No.") },
                        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                        singleLine = true,
                    )
                }

                Spacer(modifier = Modifier.height(12.dp))

                // Sorting state lives in the view model; the header only displays it and reports
                // which column was clicked.
                ReturnListHeader(
                    partyLabel = partyLabel,
                    documentLabel = documentLabel,
                    sortField = state.sortField,
                    sortDirection = state.sortDirection,
                    onToggleSort = { viewModel.onEvent(ReturnRegisterAction.ToggleSort(it)) },
                )

                HorizontalDivider()

                // Invoice list
                if (state.rows.isEmpty()) {
                    // With no rows, the list is replaced by a centred message built from the
                    // label, e.g. a label of "Return" gives "No returns found".
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            "No ${documentLabel.lowercase()}s found",
                            style = MaterialTheme.typography.bodyLarge,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                } else {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // Rows are keyed by invoice id, so scroll position and item state follow
                        // an invoice when sorting or filtering reorders the list; LazyColumn
                        // requires these keys to be unique. Selection is matched by id, so no row
                        // is highlighted while selectedInvoice is null.
                        items(
                            state.rows,
                            key = { it.invoice.id },
                        ) { row ->
                            ReturnRow(
                                row = row,
                                isSelected = row.invoice.id == state.selectedInvoice?.id,
                                onClick = {
                                    viewModel.onEvent(
                                        ReturnRegisterAction.SelectInvoice(row.invoice),
                                    )
                                },
                            )
                            // The divider sits inside each item, so it is added and removed
                            // together with its row.
                            HorizontalDivider()
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.width(16.dp))

            // Detail panel
            Card(modifier = Modifier.weight(0.45f).fillMaxHeight()) {
                // Until a row is clicked, the card shows a prompt instead of the detail panel.
                if (state.selectedInvoice == null) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            "Select a ${kind.documentLabel.lowercase()} to view details",
                            style = MaterialTheme.typography.bodyLarge,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                } else {
                    // state is a delegated property, so Kotlin cannot smart-cast it after the null
                    // check above; the check is what makes this non-null assertion hold.
                    val invoice = state.selectedInvoice!!
                    // The panel gets the selected invoice with its party name and line items;
                    // isLoading lets it show progress while the lines are fetched, and reprint
                    // goes back to the view model as an action.
                    InvoiceDetailPanel(
                        invoice = invoice,
                        customerName = state.selectedPartyName,
                        lines = state.selectedLines,
                        isLoading = state.isLoadingLines,
                        onReprint = { viewModel.onEvent(ReturnRegisterAction.Reprint) },
                        modifier = Modifier.fillMaxSize(),
                        documentLabel = kind.documentLabel,
                        partyLabel = kind.partyLabel,
                    )
                }
            }
        }
    }
}

/**
 * Only the Date and Total columns can be sorted; the number and party columns are plain labels.
 * The weights here must match ReturnRow's, or headers will drift from their columns.
 */
@Composable
private fun ReturnListHeader(
    partyLabel: String,
    documentLabel: String,
    sortField: ReturnSortField,
    sortDirection: SortDirection,
    onToggleSort: (ReturnSortField) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SortableHeaderCell(
            label = "Date",
            field = ReturnSortField.DATE,
            currentField = sortField,
            currentDirection = sortDirection,
            onToggle = onToggleSort,
            modifier = Modifier.weight(0.2f),
        )
        Text(
            text = "$documentLabel No",
            modifier = Modifier.weight(0.3f),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = partyLabel,
            modifier = Modifier.weight(0.3f),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold,
        )
        SortableHeaderCell(
            label = "Total",
            field = ReturnSortField.AMOUNT,
            currentField = sortField,
            currentDirection = sortDirection,
            onToggle = onToggleSort,
            modifier = Modifier.weight(0.2f),
            textAlign = TextAlign.End,
        )
    }
}

/**
 * A click always reports this cell's own field; choosing the direction or switching columns is
 * left to whoever handles onToggle. The cell is highlighted only when its field equals the current
 * sort field.
 */
@Composable
private fun SortableHeaderCell(
    label: String,
    field: ReturnSortField,
    currentField: ReturnSortField,
    currentDirection: SortDirection,
    onToggle: (ReturnSortField) -> Unit,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
) {
    val isActive = currentField == field
    // textAlign is not passed to the Text; it only picks the row arrangement, so End pushes the
    // label and arrow to the right edge above right-aligned totals.
    Row(
        modifier = modifier.clickable { onToggle(field) },
        horizontalArrangement = if (textAlign == TextAlign.End) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold,
            color = if (isActive) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
        )
        // Only the active column shows an arrow: DESC gives a down arrow, and any other direction
        // gives an up arrow with an "Ascending" description.
        if (isActive) {
            Icon(
                imageVector = if (currentDirection == SortDirection.DESC)
                    Icons.Default.ArrowDownward else Icons.Default.ArrowUpward,
                contentDescription = if (currentDirection == SortDirection.DESC) "Descending" else "Ascending",
                modifier = Modifier.size(14.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
        }
    }
}

/**
 * Shows one register line in four columns whose weights match ReturnListHeader, tinting the
 * background when selected and passing clicks to onClick.
 */
@Composable
internal fun ReturnRow(
    row: ReturnDisplayRow,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    val invoice = row.invoice
    // The selected row uses primaryContainer at 40% opacity so it stays readable over the surface;
    // other rows use the plain surface colour.
    val bgColor = if (isSelected) {
        MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.4f)
    } else {
        MaterialTheme.colorScheme.surface
    }

    // background and clickable come before padding, so both the tint and the click area cover the
    // padded space as well as the text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(bgColor)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The date column shows the invoice timestamp formatted by RegisterDateUtils.
        Text(
            text = RegisterDateUtils.formatDate(invoice.timestamp),
            modifier = Modifier.weight(0.2f),
            style = MaterialTheme.typography.bodySmall,
        )
        // Long numbers and party names are cut to one line with an ellipsis so every row keeps the
        // same height.
        Text(
            text = invoice.invoiceNumber,
            modifier = Modifier.weight(0.3f),
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Text(
            text = row.partyName,
            modifier = Modifier.weight(0.3f),
            style = MaterialTheme.typography.bodySmall,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // The total is formatted with the default locale and no grouping, e.g. 1234.5 becomes
        // "₹1234.50"; in locales that use a decimal comma it becomes "₹1234,50".
        Text(
            text = "₹%.2f".format(invoice.grandTotal),
            modifier = Modifier.weight(0.2f),
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
        )
    }
}
